/*
 * Downloads the FAQ list and shows it as question/answer rows in a RecyclerView. onCreateView
 * binds the title, list, empty-state text and the back and menu icons, clears the stored items,
 * then enqueues getFaqs without a token. On a successful reply, each array entry becomes a
 * NameValue and the adapter is attached. A non-successful HTTP reply shows the empty-state text,
 * while a parse or connection failure shows a server error.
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
import app.ui.adapter.FaqAdapter;
import app.api.ApiService;
import app.model.NameValue;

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

public class FaqFragment extends BaseFragment {

    public ImageView menuImage, backButton;

    public RecyclerView recyclerView;

    public TextView mainTitle, noDataText;

    /**
     * The list lives on the fragment instance, so it survives across view re-creations and must be
     * cleared before each load.
     */
    public ArrayList<NameValue> faqItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        menuImage = view.findViewById(R.id.menu_img);

        mainTitle = view.findViewById(R.id.main_title);
        // The title gets the app font in bold.
        mainTitle.setTypeface(AppLoader.mainApp.appFont, Typeface.BOLD);

        recyclerView = view.findViewById(R.id.recyclerView);
        noDataText = view.findViewById(R.id.noDataText);

        backButton = view.findViewById(R.id.back_title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (MainActivity.drawerLayout.m(Gravity.END))
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                else
                    MainActivity.drawerLayout.q(Gravity.END);
            }
        });

        // Without this clear, a view recreated on the same instance (for example after returning
        // from the back stack) would append the fetched entries to the old ones and show
        // duplicates.
        faqItems.clear();

        AppLoader.mainApp.showProgress(f(), "لطفا صبر کنید");

        // The request is asynchronous, so the list stays empty until onResponse fills it.
        ApiClient.getRetrofit().create(ApiService.class).getFaqs().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        // The reply must be an object holding a "faqs" array; if it is missing, a
                        // JSONException is thrown and the catch shows a server error.
                        JSONArray array = object.getJSONArray("faqs");

                        // Each entry needs an int "id" plus "question" and "answer";
                        // {"id":3,"question":"q","answer":"a"} becomes NameValue(3, "q", "a").
                        for (int i = 0; i < array.length(); i++) {

                            int id = array.getJSONObject(i).getInt("id");
                            String firstTitle = array.getJSONObject(i).getString("question");
                            String firstBody = array.getJSONObject(i).getString("answer");
                            faqItems.add(new NameValue(id, firstTitle,firstBody));
                        }

                        // The adapter is attached only after parsing finishes. An empty "faqs"
                        // array yields an empty list, and noDataText stays hidden in that case.
                        recyclerView.setHasFixedSize(true);
                        FaqAdapter faqAdapter = new FaqAdapter(f(), j(), faqItems);
                        recyclerView.setLayoutManager(new LinearLayoutManager(j()));
                        recyclerView.setAdapter(faqAdapter);
                        // Nested scrolling is turned off so the list does not take part in nested
                        // scrolling with an enclosing scrolling parent.
                        recyclerView.setNestedScrollingEnabled(false);

                        AppLoader.mainApp.dismissProgress();

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        AppLoader.mainApp.dismissProgress();
                        AppLoader.mainApp.showServerError(f());
                    }

                } else {
                    AppLoader.mainApp.dismissProgress();

                    // An HTTP error reply shows the empty-state text rather than an error dialog,
                    // unlike a parse or connection failure.
                    noDataText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLoader.mainApp.dismissProgress();
                AppLoader.mainApp.showServerError(f());
            }
        });


        return view;
    }
}
