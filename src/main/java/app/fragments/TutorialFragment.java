/*
 * Lists the available tutorials fetched from the server. onCreateView wires the title, back and
 * menu buttons, clears the tutorials field and calls getTutorials asynchronously behind a progress
 * dialog. The callback reads the "tutorials" array into SliderItem objects and shows them in a
 * vertical RecyclerView through TutorialAdapter. Every path dismisses the dialog. A non-2xx status
 * reveals noDataText, while parse, read or network errors show the server error dialog. The
 * arguments read in onCreate are not kept.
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
import app.model.SliderItem;
import app.ui.MainApplication;
import app.ui.adapter.TutorialAdapter;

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

public class TutorialFragment extends BaseFragment {

    public TextView titleText, noDataText;
    public ImageView menuButton, backButton;

    /**
     * This field keeps its contents across view recreation, which is why it is cleared before each
     * request.
     */
    public ArrayList<SliderItem> tutorials = new ArrayList<>();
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

        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);

        menuButton = (ImageView) view.findViewById(R.id.menu_img);

        titleText = (TextView) view.findViewById(R.id.main_title);
        titleText.setTypeface(MainApplication.appFont, Typeface.BOLD);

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
                // Closes the end drawer when m(Gravity.END) is true on the static drawerLayout,
                // otherwise calls q with that gravity.
                if(MainActivity.drawerLayout.m(Gravity.END)) {
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                } else {
                    MainActivity.drawerLayout.q(Gravity.END);
                }
            }
        });

        tutorials.clear();
        AppLoader.mainApplication.showProgress(f(), "لطفا صبر کنید");
        // enqueue returns immediately, and the callbacks below run later on the Android main
        // thread.
        ApiClient.getRetrofit().create(ApiService.class).getTutorials().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    try {
                        String stringJson = response.body().string();
                        JSONObject mainObject = new JSONObject(stringJson);
                        // Each element must carry id, image, text, title and preview; any missing
                        // key throws JSONException, skips the adapter setup and shows the server
                        // error.
                        JSONArray mainArray = mainObject.getJSONArray("tutorials");
                        for(int i = 0 ; i < mainArray.length() ; i++) {
                            JSONObject object = mainArray.getJSONObject(i);
                            int id = object.getInt("id");
                            String image = object.getString("image");
                            String text = object.getString("text");
                            String title = object.getString("title");
                            String preview = object.getString("preview");

                            // The constructor takes title, preview and text in that order, which
                            // differs from the order the keys are read. All three are strings, so
                            // a swap here would compile and silently mix the fields.
                            tutorials.add(new SliderItem(id, image, title, preview, text));
                        }

                        recyclerView.setHasFixedSize(true);
                        TutorialAdapter tutorialAdapter = new TutorialAdapter(f(), j(), tutorials);
                        // A vertical list; the adapter is attached only after the whole array has
                        // been read.
                        recyclerView.setLayoutManager(new LinearLayoutManager(j()));
                        recyclerView.setAdapter(tutorialAdapter);
                        recyclerView.setNestedScrollingEnabled(false);
                        AppLoader.mainApplication.dismissProgress();

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        AppLoader.mainApplication.dismissProgress();
                        AppLoader.mainApplication.showServerError(f());
                    }
                } else {
                    AppLoader.mainApplication.dismissProgress();
                    // Only a non-2xx reply shows the no-data text; an empty "tutorials" array
                    // leaves it hidden and shows an empty list.
                    noDataText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLoader.mainApplication.dismissProgress();
                // Called when no HTTP response was received, as with a connection or timeout
                // error.
                AppLoader.mainApplication.showServerError(f());
            }
        });

        return view;
    }
}
