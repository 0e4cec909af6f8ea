/*
 * Handles the order-history response for CartFragment. It parses the "ordershistoryall" array into
 * OrderRecord objects, appends them to the fragment's orders list and shows them through an
 * OrderHistoryAdapter. On success it shows the list; on a non-success status it shows the
 * empty-state text; on a parse or read error or a network failure it shows a server error. Every
 * path dismisses the progress dialog that CartFragment showed before sending the request.
 */
package app.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.OrderRecord;
import app.ui.MainApplication;
import app.ui.adapter.OrderHistoryAdapter;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartOrdersCallback implements Callback<ResponseBody> {
    /**
     * The fragment whose list and views this callback fills; its views must already be bound when
     * the response arrives.
     */
    public final CartFragment fragment;

    public CartOrdersCallback(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // The body must be a JSON object holding the "ordershistoryall" array; if that key
                // is missing, the catch below treats it as a server error.
                JSONArray jArray = new JSONObject(response.body().string()).getJSONArray("ordershistoryall");
                for (int i = 0; i < jArray.length(); i++) {
                    // Every element needs all fifteen keys, with id, customer_id, product_id and
                    // order_price as integers. One bad element throws JSONException, which stops
                    // the loop, and any records already added stay in the orders list without
                    // being shown.
                    int id = jArray.getJSONObject(i).getInt("id");
                    int customer_id = jArray.getJSONObject(i).getInt("customer_id");
                    int product_id = jArray.getJSONObject(i).getInt("product_id");
                    String smartpanel_service_id = jArray.getJSONObject(i).getString("smartpanel_service_id");
                    int order_price = jArray.getJSONObject(i).getInt("order_price");
                    String smartpanel_order_id = jArray.getJSONObject(i).getString("smartpanel_order_id");
                    String price_bargashti = jArray.getJSONObject(i).getString("price_bargashti");
                    String quantity = jArray.getJSONObject(i).getString("quantity");
                    String customer_mobile = jArray.getJSONObject(i).getString("customer_mobile");
                    String order_desc = jArray.getJSONObject(i).getString("order_desc");
                    String order_target = jArray.getJSONObject(i).getString("order_target");
                    String order_date = jArray.getJSONObject(i).getString("order_date");
                    String order_status = jArray.getJSONObject(i).getString("order_status");
                    String our_order_id = jArray.getJSONObject(i).getString("our_order_id");
                    String submit_to_smart_panel = jArray.getJSONObject(i).getString("submit_to_smart_panel");

                    // The constructor takes these values in a different order than they are read:
                    // the mobile, description, target, date and status come right after
                    // product_id, and our_order_id comes last.
                    fragment.orders.add(new OrderRecord(id,customer_id,product_id,customer_mobile,order_desc,order_target,order_date,order_status
                            ,smartpanel_service_id,order_price,smartpanel_order_id,price_bargashti,quantity,submit_to_smart_panel,our_order_id));
                }
                fragment.recyclerView.setHasFixedSize(true);

                // The "all" argument matches the "همه سفارشات" label that CartFragment sets for
                // this list.
                OrderHistoryAdapter adapter = new OrderHistoryAdapter(fragment.f(), fragment.j(), fragment.orders , "all");
                LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.j());
                fragment.recyclerView.setLayoutManager(layoutManager);
                fragment.recyclerView.setAdapter(adapter);
                fragment.recyclerView.setNestedScrollingEnabled(false);
                MainApplication.dismissProgress();
                // The list is shown and the empty-state text hidden even when the array has zero
                // orders.
                fragment.recyclerLayout.setVisibility(View.VISIBLE);
                fragment.noDataText.setVisibility(View.GONE);
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                MainApplication.dismissProgress();
                MainApplication.showServerError(fragment.f());
            }
        } else {
            MainApplication.dismissProgress();
            // A non-success status is treated as no data rather than as a server error.
            fragment.recyclerLayout.setVisibility(View.GONE);
            fragment.noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A network failure leaves both the list and the empty-state text as they were and shows a
        // server error.
        MainApplication.dismissProgress();
        MainApplication.showServerError(fragment.f());
    }
}
