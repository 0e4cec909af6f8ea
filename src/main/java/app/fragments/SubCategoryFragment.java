/*
 * Lists the child categories of one parent category. onCreate takes the parent id and screen title
 * from the "param1" and "param2" arguments. onCreateView wires the title, back and menu buttons,
 * then requests getChildCategories for that id. The Retrofit callback parses the "first_level"
 * array into ItemEntry objects, stores them in the categories field and binds them to a vertical
 * RecyclerView through CategoryAdapter. The progress dialog shown before the request is dismissed
 * on each outcome. An unsuccessful HTTP status reveals the no-data text, while unreadable JSON or
 * a network failure shows the server error.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.x.t;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.Utils.AppLoader;

import app.api.ApiService;
import app.model.ItemEntry;
import app.ui.MainApplication;
import app.ui.adapter.CategoryAdapter;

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

public class SubCategoryFragment extends BaseFragment {

    /**
     * Both stay null when the fragment has no arguments; categoryId is then sent to the request as
     * is.
     */
    public String categoryId, categoryTitle;
    public TextView titleText, noDataText;
    public ImageView menuButton, backButton;

    public ArrayList<ItemEntry> categories = new ArrayList<>();
    public RecyclerView recyclerView;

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
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_subcategory, container, false);

        menuButton = (ImageView) view.findViewById(R.id.menu_img);
        titleText = (TextView) view.findViewById(R.id.main_title);
        titleText.setTypeface(MainApplication.appFont, Typeface.BOLD);
        titleText.setText(categoryTitle);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noDataText = (TextView) view.findViewById(R.id.noDataText);

        backButton = (ImageView) view.findViewById(R.id.back_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                if (MainActivity.drawerLayout.m(Gravity.END)) {
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                } else {
                    MainActivity.drawerLayout.q(Gravity.END);
                }

            }
        });

        // The list is a field that outlives the view, so clearing it before each request keeps a
        // recreated view from listing every entry twice.
        categories.clear();
        AppLoader.mainApplication.showProgress(f(), "لطفا صبر کنید");
        // enqueue returns at once, and the view below is returned before any data arrives.
        // Retrofit later calls onResponse or onFailure on the Android main thread, which is why
        // the callbacks can touch views directly.
        ApiClient.getRetrofit().create(ApiService.class).getChildCategories(categoryId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 2xx codes count as successful; any other code skips parsing and goes
                // to the else branch.
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and may throw IOException. Every element
                        // needs id, parent_id, img_url, title and desc; a missing or mistyped key
                        // throws JSONException, and the adapter is never attached.
                        String stringJson = response.body().string();
                        JSONObject mainObject = new JSONObject(stringJson);
                        JSONArray mainArray = mainObject.getJSONArray("first_level");
                        // An empty array yields an empty list without making noDataText visible.
                        for (int i = 0; i < mainArray.length(); i++) {
                            int id = mainArray.getJSONObject(i).getInt("id");
                            int parentId = mainArray.getJSONObject(i).getInt("parent_id");
                            String imgUrl = mainArray.getJSONObject(i).getString("img_url");
                            String title = mainArray.getJSONObject(i).getString("title");
                            String desc = mainArray.getJSONObject(i).getString("desc");
                            categories.add(new ItemEntry(id, parentId, imgUrl, title, desc));
                        }

                        recyclerView.setHasFixedSize(true);
                        CategoryAdapter categoryAdapter = new CategoryAdapter(f(), j(), categories);
                        LinearLayoutManager tgl = new LinearLayoutManager(j());
                        recyclerView.setLayoutManager(tgl);
                        recyclerView.setAdapter(categoryAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        // The dialog is dismissed only after the adapter is attached, so it stays
                        // up for the whole parse.
                        AppLoader.mainApplication.dismissProgress();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        AppLoader.mainApplication.dismissProgress();
                        AppLoader.mainApplication.showServerError(f());
                    }
                } else {
                    // A reply without a 2xx code shows the no-data text rather than the server
                    // error dialog.
                    AppLoader.mainApplication.dismissProgress();
                    noDataText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLoader.mainApplication.dismissProgress();
                // Reached when no HTTP response arrives at all, for example on connection errors.
                AppLoader.mainApplication.showServerError(f());
            }
        });

        return view;
    }
}
