/*
 * Opens OrderDetailFragment for one OrderRecord. It packs the record's fields into string
 * arguments, then replaces the container with the detail fragment and adds a back-stack entry.
 */
package app.ui.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.OrderDetailFragment;
import app.model.OrderRecord;

import likestan.app.R;

public class OrderDetailClickListener implements View.OnClickListener {

    public final OrderHistoryAdapter adapter;
    public final OrderRecord item;

    public OrderDetailClickListener(OrderHistoryAdapter orderHistoryAdapter, OrderRecord item) {
        this.adapter = orderHistoryAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Fragment orderDetail = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        // Each value goes under the key written beside it rather than one named after its field,
        // e.g. item.total is stored as "order_status" and item.quantity as "order_price".
        bundle.putString("order_desc", String.valueOf(item.orderId));
        bundle.putString("order_date", String.valueOf(item.date));
        bundle.putString("order_target", String.valueOf(item.status));
        bundle.putString("order_status", String.valueOf(item.total));
        bundle.putString("quantity", String.valueOf(item.paymentMethod));
        bundle.putString("order_price", String.valueOf(item.quantity));
        // These three fields are put as they are, without String.valueOf.
        bundle.putString("submit_to_smart_panel", item.trackingCode);
        bundle.putString("smartpanel_order_id", item.address);
        bundle.putString("our_order_id", item.note);
        orderDetail.setArguments(bundle);
        // The adapter's context must be a FragmentActivity, otherwise this cast throws
        // ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity) adapter.mContext).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, orderDetail);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
