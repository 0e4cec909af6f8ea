package app.ui.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.fragments.SubCategoryFragment;
import app.model.ItemEntry;

import likestan.app.R;

/**
 * Always opens SubCategoryFragment with no network call. It passes the same param1/param2 keys as
 * CategoryClickListener, and adapter.context must be a c.l.a.d_2.
 */
public class SubmitOrderClickListener implements View.OnClickListener {
    public final ItemEntry category;
    public final SubmitOrderParentsAdapter adapter;

    public SubmitOrderClickListener(SubmitOrderParentsAdapter adapter, ItemEntry category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        c.l.a.d_2 activity = (c.l.a.d_2) adapter.context;
        c.l.a.q fm = activity.l();
        c.l.a.a ft = new c.l.a.a(fm);
        Fragment fragment = new SubCategoryFragment();
        Bundle args = new Bundle();
        args.putString("param1", String.valueOf(category.id));
        args.putString("param2", category.imageUrl);
        fragment.s0(args);
        ft.f(R.id.container, fragment);
        ft.c(null);
        ft.d();

    }
}
