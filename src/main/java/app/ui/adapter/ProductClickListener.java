/*
 * Opens SendOrderFragment for one UserProfile. It fills a Bundle with the profile's fields under
 * the keys written beside them, marks the request as a "normal_order", and replaces the container
 * while adding a back-stack entry.
 */
package app.ui.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.SendOrderFragment;
import app.model.UserProfile;

import likestan.app.R;

public class ProductClickListener implements View.OnClickListener {

    public final ProductAdapter adapter;
    public final UserProfile item;

    public ProductClickListener(ProductAdapter productAdapter, UserProfile item) {
        this.adapter = productAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Fragment sendOrder = new SendOrderFragment();
        Bundle bundle = new Bundle();
        // Keys are paired with fields as written here, e.g. item.level under "parent_id" and
        // item.email under "text".
        bundle.putString("id", String.valueOf(item.userId));
        bundle.putString("parent_id", String.valueOf(item.level));
        bundle.putString("service_count", item.nationalCode);
        // The price is the only value stored as an int; every other value is stored as a string.
        bundle.putInt("service_price", item.points);
        bundle.putString("smartpanel_service_id", item.name);
        bundle.putString("text", String.valueOf(item.email));
        bundle.putString("service_hint", String.valueOf(item.phone));
        bundle.putString("input_hint", String.valueOf(item.avatar));
        bundle.putString("below_input_hint", String.valueOf(item.gender));
        // Fixed type marker, the same for every product card.
        bundle.putString("type", "normal_order");
        bundle.putString("submit_to_smart_panel", item.birthDate);
        bundle.putString("smartpanel_id", item.token);
        sendOrder.setArguments(bundle);
        // The adapter context must be a FragmentActivity or this cast throws.
        FragmentManager fragmentManager = ((FragmentActivity) adapter.context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, sendOrder);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
