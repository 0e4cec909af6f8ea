/*
 * Shows the top-level categories a user can order from. onCreateView styles the title, wires the
 * menu button to MainActivity's drawer, then requests getParentCategories, which takes no
 * parameter. The Retrofit callback turns each "first_level" element into an ItemEntry in the
 * categories field. It then shows that list as a two-column grid through
 * SubmitOrderParentsAdapter. Every result path closes the progress dialog first. A non-2xx
 * response reveals noDataText, while a JSON or read error, or a transport failure, shows the
 * server error dialog. This screen has no back button.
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

import c.x.t;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.Utils.AppLoader;

import app.api.ApiService;
import app.model.ItemEntry;
import app.ui.MainApplication;
import app.ui.adapter.SubmitOrderParentsAdapter;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import likestan.app.R;

import core.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderFragment extends BaseFragment {

    public TextView titleText, noDataText;
    public ImageView menuButton;

    public ArrayList<ItemEntry> categories = new ArrayList<>();
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String categoryId = getArguments().getString("param1");
            String categoryTitle = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_submitorder, container, false);

        menuButton = (ImageView) view.findViewById(R.id.menu_img);

        titleText = (TextView) view.findViewById(R.id.main_title);
        titleText.setTypeface(MainApplication.appFont, Typeface.BOLD);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        noDataText = (TextView) view.findViewById(R.id.noDataText);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Closes the end drawer when m(Gravity.END) is true, otherwise calls q with that
                // gravity on the static drawerLayout.
                if(MainActivity.drawerLayout.m(Gravity.END)) {
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                } else {
                   MainActivity.drawerLayout.q(Gravity.END);
                }
            }
        });

        // Clears the list field before refilling it, because the list survives view recreation and
        // each new view would otherwise append a second copy.
        categories.clear();
        AppLoader.mainApplication.showProgress(f(), "لطفا صبر کنید");
        // The request runs asynchronously, and its callbacks arrive on the Android main thread
        // after this method has returned the view.
        ApiClient.getRetrofit().create(ApiService.class).getParentCategories().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    try {
                        // The body can be read only once. A missing key in any element throws
                        // JSONException, so no grid is shown and the server error appears instead.
                        String stringJson = response.body().string();
                        JSONObject mainObject = new JSONObject(stringJson);
                        JSONArray mainArray = mainObject.getJSONArray("first_level");

                        for(int i = 0 ; i < mainArray.length() ; i++) {
                            int id = mainArray.getJSONObject(i).getInt("id");
                            int parentId = mainArray.getJSONObject(i).getInt("parent_id");
                            String imgUrl = mainArray.getJSONObject(i).getString("img_url");
                            String title = mainArray.getJSONObject(i).getString("title");
                            String desc = mainArray.getJSONObject(i).getString("desc");
                            categories.add(new ItemEntry(id, parentId, imgUrl, title, desc));
                        }

                        recyclerView.setHasFixedSize(true);
                        SubmitOrderParentsAdapter categoryAdapter = new SubmitOrderParentsAdapter(f(), j(), categories);
                        // Items fill the grid row by row, so five categories take three rows and
                        // the last row holds one.
                        recyclerView.setLayoutManager(new GridLayoutManager(j(), 2));
                        recyclerView.setAdapter(categoryAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        AppLoader.mainApplication.dismissProgress();

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        AppLoader.mainApplication.dismissProgress();
                        AppLoader.mainApplication.showServerError(f());
                    }
                } else {
                    // Any status outside 2xx is treated as no data; the body is not read.
                    AppLoader.mainApplication.dismissProgress();
                    noDataText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers requests that got no HTTP response at all, such as connection or timeout
                // errors.
                AppLoader.mainApplication.dismissProgress();
                AppLoader.mainApplication.showServerError(f());
            }
        });


        return view;
    }
}
