/*
 * Shows the user's order history in a list. onCreateView binds the views, sets the title texts and
 * starts an asynchronous request for all orders. CartOrdersCallback handles the response: it
 * writes into this fragment's public orders list and views, fills the RecyclerView and dismisses
 * the progress dialog that onCreateView opened.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import c.x.t;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.Utils.AppLoader;

import app.api.ApiService;
import app.model.OrderRecord;
import app.ui.MainApplication;

import java.util.ArrayList;

import core.network.ApiClient;

import likestan.app.R;

public class CartFragment extends BaseFragment {

    public ImageView menuImage;
    /**
     * noDataText and recyclerLayout are toggled by CartOrdersCallback to show either the list or
     * the empty-state text.
     */
    public TextView mainTitle,noDataText,orderTypeText;
    public RecyclerView recyclerView;
    public RelativeLayout recyclerLayout;
    /**
     * CartOrdersCallback appends to this list and hands it to the adapter, so it lives as long as
     * the fragment instance rather than the view.
     */
    public ArrayList<OrderRecord> orders = new ArrayList<>();

    public CartFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        menuImage = view.findViewById(R.id.menu_img);
        mainTitle = view.findViewById(R.id.main_title);
        mainTitle.setTypeface(MainApplication.appFont, Typeface.BOLD);

        recyclerView = view.findViewById(R.id.recyclerView);
        noDataText = view.findViewById(R.id.noDataText);
        orderTypeText = view.findViewById(R.id.orderType);
        orderTypeText.setTypeface(MainApplication.appFont, Typeface.BOLD);
        recyclerLayout = view.findViewById(R.id.layoutRecyclerView);

        menuImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (MainActivity.drawerLayout.m(Gravity.END)) {
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                }
                else {
                    MainActivity.drawerLayout.q(Gravity.END);
                }
            }
        });

        // onCreateView can run again on the same instance, for example when the fragment comes
        // back from the back stack, so the list is cleared first to keep orders from being added
        // twice.
        orders.clear();
        orderTypeText.setText("همه سفارشات");
        MainApplication.showProgress(f(),"لطفا صبر کنید");
        // The callback keeps this fragment and fills its views when the response arrives, which is
        // why those views are bound above before the request starts.
        ApiClient.getRetrofit().create(ApiService.class).getOrderHistory("Bearer " + AppLoader.appPreferences.preferences.getString("TOKEN", "")).enqueue(new CartOrdersCallback(this));
        return view;
    }
}
