/*
 * Shows the purchasable wallet packages and lets the user apply a gift code that raises their
 * earnings. loadItems fetches the shop list and rebuilds the RecyclerView, while the check button
 * first validates the typed code with a second request and, if it is valid and unexpired, calls
 * loadItems again with the code's percentage. Both requests are asynchronous Retrofit calls that
 * share a progress dialog: each call shows it and every branch of its callback dismisses it. The
 * views are bound in onCreateView, and both flows need them, so loadItems must not run before
 * that.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.x.t;

import com.google.android.material.textfield.TextInputLayout;
import com.ixnerel.app.MainActivity;
import com.ixnerel.app.Utils.AppLoader;

import app.api.ApiService;
import app.model.VersionInfo;
import app.ui.MainApplication;
import app.ui.adapter.ShopAdapter;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import likestan.app.R;

import core.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddWalletFragment extends BaseFragment {

    public ImageView backImage,menuImage;
    public EditText codeInput;
    public TextView giftPercentText,resetText;
    public AppCompatButton checkButton;
    /**
     * Holds the packages shown in the list; loadItems swaps in a new list on each call, and the
     * adapter built from it then holds that same list.
     */
    public ArrayList<VersionInfo> items = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Parses the gift's expiration as year-month-day; parsing yields midnight at the start of that
     * day in the default time zone.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("y-M-d");


    public AddWalletFragment() {
    }

    /**
     * Stores the two strings under "param1" and "param2"; onCreate reads them back but keeps
     * neither value.
     */
    public static AddWalletFragment newInstance(String param1, String param2) {
        AddWalletFragment fragment = new AddWalletFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    /**
     * A gift of 0 means no code is applied; any other value is a whole percentage added to the
     * earnings of non-VIP packages.
     */
    public void loadItems(int gift) {
        // Cleared before the request so that a reload replaces the list rather than appending to
        // it: a new list, as the adapter on screen still holds the old one.
        items = new ArrayList<>();
        // The reset link is offered only while a gift is applied, since its click handler reloads
        // with gift 0.
        if (gift == 0) {
            resetText.setVisibility(View.GONE);
        } else {
            resetText.setVisibility(View.VISIBLE);
        }
        MainApplication.showProgress(f(),"لطفا صبر کنید");
        ApiClient.getRetrofit().create(ApiService.class).getShop().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body must be a JSON object holding a "shop" array; if the key is
                        // missing or the body can't be read, the catch below dismisses the dialog
                        // and shows a server error.
                        JSONArray jArray = new JSONObject(response.body().string()).getJSONArray("shop");

                        for (int i = 0; i < jArray.length(); i++) {
                            // Every element needs all five keys with the right types, or
                            // getInt/getString throws and the whole load goes to the server-error
                            // path, leaving the earlier list on screen.
                            int shop_id = jArray.getJSONObject(i).getInt("id");
                            int shop_price = jArray.getJSONObject(i).getInt("shop_price");
                            int shop_earn = jArray.getJSONObject(i).getInt("shop_earn");
                            String shop_sku = jArray.getJSONObject(i).getString("shop_sku");
                            String shop_vip = jArray.getJSONObject(i).getString("shop_vip");

                            if (gift == 0){
                                items.add(new VersionInfo(shop_id,shop_price,shop_earn,shop_sku,shop_vip));
                            }else {
                                // the gift percentage is added to the earnings of non-VIP packages only
                                if (shop_vip.equals("no")){
                                    // Integer arithmetic: with gift 20 and shop_earn 150 this adds
                                    // 20 * 150 / 100 = 30, giving 180; with gift 15 and shop_earn
                                    // 10 it adds 150 / 100 = 1, giving 11.
                                    int newShopEarn = shop_earn + (gift * shop_earn / 100);
                                    items.add(new VersionInfo(shop_id, shop_price, newShopEarn, shop_sku, shop_vip));
                                }else {
                                    items.add(new VersionInfo(shop_id, shop_price, shop_earn, shop_sku, shop_vip));
                                }
                            }
                        }
                        recyclerView.setHasFixedSize(true);

                        ShopAdapter adapter;
                        // With a gift applied, the adapter also gets the typed code in Latin
                        // digits; without one it gets an empty string.
                        if (gift == 0){
                            adapter = new ShopAdapter(f(), j(), items, "");
                        }else {
                            adapter = new ShopAdapter(f(), j(), items, MainApplication.toLatinDigits(codeInput.getText().toString()));
                        }
                        recyclerView.setLayoutManager(new LinearLayoutManager(j()));
                        recyclerView.setAdapter(adapter);
                        recyclerView.setNestedScrollingEnabled(false);

                        if (gift == 0){
                            giftPercentText.setVisibility(View.GONE);
                        }else {
                            // The gift percentage is built into the message first, so its digits
                            // are converted to Persian digits along with the rest.
                            giftPercentText.setText(MainApplication.toPersianDigits("کد هدیه " + gift + " درصدی بر روی تمامی بسته ها اعمال شد"));
                            giftPercentText.setVisibility(View.VISIBLE);
                        }

                        MainApplication.dismissProgress();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        MainApplication.dismissProgress();
                        MainApplication.showServerError(f());
                    }

                } else {
                    // On a non-success status, only the dialog is dismissed; the adapter is not
                    // replaced, so the screen keeps showing the previous list.
                    MainApplication.dismissProgress();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MainApplication.dismissProgress();
                MainApplication.showServerError(f());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views below must be bound before loadItems(0) runs, because loadItems reads
        // resetText and its callback uses recyclerView, giftPercentText and codeInput.
        View view = inflater.inflate(R.layout.fragment_addwallet, container, false);

        menuImage = view.findViewById(R.id.menu_img);
        backImage = view.findViewById(R.id.back_title);
        TextInputLayout inputCodeLayout = view.findViewById(R.id.code_layout);
        codeInput = view.findViewById(R.id.input_code);
        checkButton = view.findViewById(R.id.checkCodeBtn);
        giftPercentText = view.findViewById(R.id.giftPercentage);
        resetText = view.findViewById(R.id.resetTv);
        // Adds the underline flag while keeping the existing paint flags.
        resetText.setPaintFlags(resetText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the code before reloading matters, because loadItems passes codeInput's
                // text to the adapter whenever the gift is non-zero.
                codeInput.setText(null);
                loadItems(0);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (MainActivity.drawerLayout.m(Gravity.END)) {
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                } else {
                    MainActivity.drawerLayout.q(Gravity.END);
                }
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        TextView noData = view.findViewById(R.id.noDataText);
        // The first load shows the packages without a gift.
        loadItems(0);

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when the field holds some text; otherwise the else
                // branch asks the user to enter a code.
                if (!codeInput.getText().toString().equals("") && !codeInput.getText().toString().equals(null)) {
                    MainApplication.showProgress(f(), "لطفا صبر کنید");
                    ApiService service = ApiClient.getRetrofit().create(ApiService.class);
                    JsonObject jsonPayload = new JsonObject();
                    // The code is sent with Latin digits, so a code typed with Persian digits
                    // matches its Latin form.
                    jsonPayload.addProperty("giftcode", MainApplication.toLatinDigits(codeInput.getText().toString()));
                    // The token comes from preferences; if none is stored, the header is just
                    // "Bearer ".
                    service.checkGiftCode("Bearer " + AppLoader.appPreferences.preferences.getString("TOKEN", ""), jsonPayload).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // The dialog is dismissed at once, because the valid-code path calls
                            // loadItems, which shows its own dialog.
                            MainApplication.dismissProgress();
                            if (response.isSuccessful()) {
                                try {
                                    // Only the first element of "gift" is read; an empty array
                                    // throws JSONException, which is only printed, so the user
                                    // sees no message.
                                    JSONArray jArray = new JSONObject(response.body().string()).getJSONArray("gift");
                                    String giftValid = jArray.getJSONObject(0).getString("valid");
                                    jArray.getJSONObject(0).getString("extra");
                                    String giftDiscount = jArray.getJSONObject(0).getString("discount_percentage");
                                    String expiration = jArray.getJSONObject(0).getString("expiration");

                                    // Only the exact string "no" counts as invalid; any other
                                    // value goes on to the expiry check.
                                    if (giftValid.equals("no")) {
                                        MainApplication.showMessage(j(), "کد هدیه وارد شده معتبر نیست یا قبلا آن را مصرف کرده اید !");
                                    } else {
                                        try {
                                            Date toDay = new Date();
                                            Date giftExpiration = dateFormat.parse(expiration);
                                            // days left until expiration, the current day included
                                            int remainingDays = 0;
                                            if (giftExpiration != null) {
                                                // The millisecond difference is divided into whole
                                                // days, truncating toward zero, and then 1 is added.
                                                // Expiring today at 00:00 when it is now 12:00 gives
                                                // -0.5 day, which becomes 0, then 1, so the code is
                                                // still valid. Expiring yesterday at 00:00 gives
                                                // -1.5 days, which becomes -1, then 0, so the code
                                                // has expired.
                                                remainingDays = (int) ((giftExpiration.getTime() - toDay.getTime()) / 86400000) + 1;
                                            }
                                            Log.e("RemainingDays", String.valueOf(remainingDays));
                                            if (remainingDays <= 0) {
                                                MainApplication.showMessage(f(), "تاریخ انقضا کد هدیه وارد شده به پایان رسیده و کد هدیه معتبر نیست !");
                                            } else {
                                                // The discount string must be a plain integer, since
                                                // Integer.parseInt throws NumberFormatException
                                                // otherwise and neither catch block here handles it.
                                                loadItems(Integer.parseInt(giftDiscount));
                                            }
                                        } catch (ParseException e) {
                                            // An unparseable expiration is only printed; no
                                            // message is shown and the list stays unchanged.
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException | IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A non-success status is reported to the user as an incorrect
                                // code.
                                MainApplication.dismissProgress();
                                MainApplication.showMessage(j(), "کد هدیه وارد شده صحیح نمی باشد !");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            MainApplication.dismissProgress();
                            MainApplication.showServerError(f());
                        }
                    });
                } else {
                    MainApplication.showMessage(f(), "کد هدیه مورد نظر را وارد کنید");
                }
            }
        });
        return view;
    }
}
