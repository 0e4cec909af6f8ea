/*
 * Shows the products of one category as a two-column grid. The category id and title come from the
 * param1 and param2 arguments read in onCreate, so they must be set before the fragment is
 * created. onCreateView sets the title, wires the back and menu buttons, and requests the products
 * for that id. Each element of the reply's "products" array becomes a UserProfile item, and the
 * list is given to ProductAdapter only after the whole array has parsed.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.Utils.AppLoader;

import java.io.IOException;
import java.util.ArrayList;

import app.api.ApiService;
import app.model.UserProfile;
import app.ui.adapter.ProductAdapter;

import core.network.ApiClient;

import likestan.app.R;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductsFragment extends Fragment
{
    public ArrayList<UserProfile> productItems = new ArrayList<UserProfile>();
    public TextView titleText, emptyText;
    public ImageView menuImg, backImg;
    public RecyclerView recyclerView;
    /**
     * categoryId is read from param1 and categoryTitle from param2. Without arguments both stay
     * null, and setText(null) shows an empty title.
     */
    public String categoryId, categoryTitle;

    public ProductsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("param1");
            categoryTitle = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_products, container, false);

        menuImg = layout.findViewById(R.id.menu_img);
        titleText = layout.findViewById(R.id.main_title);
        titleText.setTypeface(AppLoader.application.appFont, Typeface.BOLD);

        recyclerView = layout.findViewById(R.id.recyclerView);
        emptyText = (TextView) layout.findViewById(R.id.noDataText);

        titleText.setText(categoryTitle);

        backImg = layout.findViewById(R.id.back_title);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the top back-stack entry, which returns to the screen that added this
                // fragment with addToBackStack.
                getFragmentManager().popBackStack();
            }
        });
        menuImg.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (MainActivity.drawerLayout.isDrawerOpen(Gravity.END))
                {
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                }
                else
                {
                    MainActivity.drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        // The list is cleared because onCreateView runs again when the fragment comes back from
        // the back stack, and the list would otherwise collect duplicates.
        productItems.clear();

        AppLoader.application.showProgress(getActivity(), "لطفا صبر کنید");

        ApiClient.getRetrofit().create(ApiService.class).getProductsByParent(categoryId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray productArray = jsonObject.getJSONArray("products");

                        // A missing key or an unconvertible number in any element throws
                        // JSONException. The whole list is then dropped, and the catch below shows
                        // a server error.
                        for (int i=0; i<productArray.length(); i++)
                        {
                            int id = productArray.getJSONObject(i).getInt("id");
                            int parent_id = productArray.getJSONObject(i).getInt("parent_id");
                            String serviceCount = productArray.getJSONObject(i).getString("service_count");
                            int servicePrice = productArray.getJSONObject(i).getInt("service_price");
                            String smartPanelServiceId = productArray.getJSONObject(i).getString("smartpanel_service_id");
                            String text = productArray.getJSONObject(i).getString("text");
                            String serviceHint = productArray.getJSONObject(i).getString("service_hint");
                            String inputHint = productArray.getJSONObject(i).getString("input_hint");
                            String belowInputHint = productArray.getJSONObject(i).getString("below_input_hint");
                            String submit_to_smart_panel = productArray.getJSONObject(i).getString("submit_to_smart_panel");
                            String smartpanelId = productArray.getJSONObject(i).getString("smartpanel_id");

                            // The UserProfile constructor takes serviceCount and servicePrice near
                            // the end, not in the order they are read above.
                            productItems.add(new UserProfile(id, parent_id, smartPanelServiceId, text, serviceHint, inputHint, belowInputHint, submit_to_smart_panel, serviceCount, servicePrice, smartpanelId));
                        }

                        recyclerView.setHasFixedSize(true);
                        // The adapter is created only after the loop, so it always gets the
                        // complete list.
                        ProductAdapter adapter = new ProductAdapter(getActivity(), getContext(), productItems);
                        // GridLayoutManager with a span count of 2 puts the products in two
                        // columns.
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        recyclerView.setAdapter(adapter);
                        recyclerView.setNestedScrollingEnabled(false);

                        AppLoader.application.dismissProgress();
                    }
                    catch (JSONException | IOException e) {
                        e.printStackTrace();
                        AppLoader.application.dismissProgress();
                        AppLoader.application.showServerError(getActivity());
                    }
                }
                else
                {
                    // Only a non-2xx reply shows the empty-data text. A successful reply with an
                    // empty array shows an empty grid, and the text stays hidden.
                    AppLoader.application.dismissProgress();
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure dismisses the progress indicator and shows the server error,
                // and the grid stays empty.
                AppLoader.application.dismissProgress();
                AppLoader.application.showServerError(getActivity());
            }
        });

        return layout;
    }
}
