/*
 * Opens TutorialDetailFragment for the tapped tutorial in R.id.container and puts the transaction
 * on the back stack, so Back returns to the list. param1 carries the item's imageUrl, which is the
 * field the list shows as the title, and param2 carries its subtitle.
 */
package app.ui.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.TutorialDetailFragment;
import app.model.SliderItem;

import likestan.app.R;

public class TutorialClickListener implements View.OnClickListener {
    public final SliderItem tutorial;
    public final TutorialAdapter adapter;

    public TutorialClickListener(TutorialAdapter adapter, SliderItem tutorial) {
        this.adapter = adapter;
        this.tutorial = tutorial;
    }

    @Override
    public void onClick(View v) {

        // The adapter's context must be a FragmentActivity, or this cast throws.
        FragmentActivity activity = (FragmentActivity) adapter.context;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new TutorialDetailFragment();
        Bundle args = new Bundle();
        args.putString("param1", tutorial.imageUrl);
        args.putString("param2", tutorial.subtitle);
        fragment.setArguments(args);
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commit();

    }
}
