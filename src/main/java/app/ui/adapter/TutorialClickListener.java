package app.ui.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.fragments.TutorialDetailFragment;
import app.model.SliderItem;

import likestan.app.R;

/**
 * Opens TutorialDetailFragment with param1 = imageUrl and param2 = subtitle. TutorialAdapter shows
 * imageUrl as the row title, so param1 carries that title.
 */
public class TutorialClickListener implements View.OnClickListener {
    public final SliderItem tutorial;
    public final TutorialAdapter adapter;

    public TutorialClickListener(TutorialAdapter adapter, SliderItem tutorial) {
        this.adapter = adapter;
        this.tutorial = tutorial;
    }

    @Override
    public void onClick(View v) {

        c.l.a.d_2 activity = (c.l.a.d_2) adapter.context;
        c.l.a.q fm = activity.l();
        c.l.a.a ft = new c.l.a.a(fm);
        Fragment fragment = new TutorialDetailFragment();
        Bundle args = new Bundle();
        args.putString("param1", tutorial.imageUrl);
        args.putString("param2", tutorial.subtitle);
        fragment.s0(args);
        ft.f(R.id.container, fragment);
        ft.c(null);
        ft.d();

    }
}
