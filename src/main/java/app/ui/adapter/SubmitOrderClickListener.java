/*
 * Opens a SubCategoryFragment for the tapped category right away, with no server call. It replaces
 * R.id.container and adds the transaction to the back stack, so Back returns to the list. The
 * arguments use the same keys that CategoryClickListener sends: param1 is the id as text and
 * param2 is the entry's imageUrl.
 */
package app.ui.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.SubCategoryFragment;
import app.model.ItemEntry;

import likestan.app.R;

public class SubmitOrderClickListener implements View.OnClickListener {
    public final ItemEntry category;
    public final SubmitOrderParentsAdapter adapter;

    public SubmitOrderClickListener(SubmitOrderParentsAdapter adapter, ItemEntry category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be a FragmentActivity, or this cast throws.
        FragmentActivity activity = (FragmentActivity) adapter.context;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new SubCategoryFragment();
        Bundle args = new Bundle();
        args.putString("param1", String.valueOf(category.id));
        args.putString("param2", category.imageUrl);
        fragment.setArguments(args);
        ft.replace(R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commit();

    }
}
