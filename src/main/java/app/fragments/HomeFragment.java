/*
 * Builds the home screen: it fills a profile header and then, from server settings, decides which
 * optional sections appear. onCreateView binds the widgets, shows a progress indicator and starts
 * up to two independent requests: a profile request when the stored LOGIN flag is set, and a
 * settings request when the network is available. The settings reply is stored in static fields,
 * sets which navigation items are visible, and then starts separate slider, discount and tutorial
 * requests, each of which fills its list, builds a pager adapter and shows its section. Retrofit
 * delivers these callbacks on the main thread by default on Android, and they write straight to
 * this fragment's views and to MainActivity's static drawer and bottom navigation.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.StartActivity;
import com.ixnerel.app.Utils.AppLoader;
import com.ixnerel.app.Utils.RtlViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import app.api.ApiService;
import app.home.adapters.DiscountPagerAdapter;
import app.home.adapters.SliderPagerAdapter;
import app.home.adapters.TutorialPagerAdapter;
import app.model.CredentialPair;
import app.model.ProductInfo;
import app.model.SliderItem;

import core.network.ApiClient;

import likestan.app.R;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment
{
    /**
     * walletText shows the formatted wallet balance from the profile reply; walletText and
     * walletTitle are hidden or shown again by the submitOrderShow setting.
     */
    public TextView nameText, walletText, walletTitle;

    public ImageView menuImg;

    public ViewPager sliderPager;
    public SliderPagerAdapter sliderAdapter;
    /**
     * Filled by the slider reply and passed to SliderPagerAdapter; it is cleared before each
     * settings-driven load, so a re-created view does not add duplicate slides.
     */
    public ArrayList<CredentialPair> sliderItems = new ArrayList<CredentialPair>();
    public RelativeLayout profileLayout;
    public CardView orderCard;

    public RelativeLayout discountsLayout;
    public TextView discountsTitle;
    public RtlViewPager discountsPager;
    public DiscountPagerAdapter discountsAdapter;
    /**
     * Filled by the discounts reply and cleared before each load, for the same reason as
     * sliderItems.
     */
    public ArrayList<ProductInfo> discountItems = new ArrayList<ProductInfo>();

    public RelativeLayout tutorialsLayout;
    public RtlViewPager tutorialsPager;
    public TutorialPagerAdapter tutorialsAdapter;
    /**
     * Filled by the tutorials reply and cleared before each load, for the same reason as
     * sliderItems.
     */
    public ArrayList<SliderItem> tutorialItems = new ArrayList<SliderItem>();
    public TextView showAllTutorials;

    /**
     * Static values copied from the first element of the settings array. They stay null until a
     * settings reply parses, and because they are static they keep the last received values after
     * this fragment is gone.
     */
    public static String sliderShow, submitOrderShow, discountShow, tutorialShow, phone, zarinpalMerchant;

    /**
     * The fragment framework needs a public no-argument constructor to re-create the fragment, so
     * any input must come through setArguments.
     */
    public HomeFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.fragment_home, container, false);

        menuImg = layout.findViewById(R.id.menu_img);

        profileLayout = layout.findViewById(R.id.homeProfileLayout);
        CircleImageView profileAvatar = layout.findViewById(R.id.userAvatar);
        nameText = layout.findViewById(R.id.home_name);
        walletTitle = layout.findViewById(R.id.home_wallet_title);
        walletText = layout.findViewById(R.id.home_wallet);

        sliderPager = layout.findViewById(R.id.viewPagerSlider);

        orderCard = layout.findViewById(R.id.doOrderImage);

        discountsLayout = layout.findViewById(R.id.layoutDiscounts);
        discountsTitle = layout.findViewById(R.id.discountsTitle);
        discountsPager = layout.findViewById(R.id.viewPagerDiscounts);
        discountsTitle.setTypeface(AppLoader.application.appFont, Typeface.BOLD);

        tutorialsLayout = layout.findViewById(R.id.layoutTutorials);
        tutorialsPager = layout.findViewById(R.id.viewPagerTutorials);
        showAllTutorials  = layout.findViewById(R.id.showAllTutorials);

        // One service instance serves every request below, including the nested slider, discount
        // and tutorial calls that the callbacks capture.
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        // The progress indicator is dismissed by the settings callback on every path, and by the
        // profile callback when the profile request gets a non-2xx reply.
        AppLoader.application.showProgress(getActivity(), "لطفا صبر کنید");

        // LOGIN is read with a false default, so a fresh install takes the guest branch below.
        if (AppLoader.appPreferences.prefs.getBoolean("LOGIN", false))
        {
            // The stored TOKEN is sent as a Bearer authorization value.
            apiService.getProfile("Bearer "+AppLoader.appPreferences.prefs.getString("TOKEN", "")).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // isSuccessful means an HTTP status in 200–299. Any other status is treated as
                    // an expired login and leads to the re-login dialog below.
                    if (response.isSuccessful())
                    {
                        try {
                            // string() reads and consumes the body stream, so the body is read
                            // only once and then parsed.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            nameText.setText(jsonObject.getString("first_name")+" "+jsonObject.getString("last_name"));

                            walletTitle.setText("اعتبار : ");
                            // Example: wallet "1234567" is parsed to an int and formatted with
                            // "###,###,###" to "1,234,567", using the default locale's grouping
                            // symbol. The currency suffix is added, and toPersianDigits converts
                            // the whole string.
                            walletText.setText(AppLoader.application.toPersianDigits(new DecimalFormat("###,###,###").format(Integer.parseInt(jsonObject.getString("wallet"))) + " تومان"));

                            // The header is shown only after both the name and the wallet are set;
                            // if parsing fails, this line is never reached.
                            profileLayout.setVisibility(View.VISIBLE);
                        }
                        catch (JSONException | IOException e) {
                            // A parse failure is only logged here. The progress indicator is left
                            // for the settings callback to dismiss.
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // The indicator is dismissed first so that it does not stay over the
                        // dialog.
                        AppLoader.application.dismissProgress();

                        // A screen left before the reply has no activity to show the dialog on.
                        if (getActivity() == null) return;
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        dialogBuilder.setMessage("اعتبار ورود شما منقضی شده است\nلطفا مجددا اقدام به ورود به اپلیکیشن نمایید");
                        dialogBuilder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The stored preferences are cleared through appPreferences before
                                // the app returns to StartActivity.
                                AppLoader.appPreferences.clear();

                                Intent intent = new Intent(getContext(), StartActivity.class);
                                // NEW_TASK with CLEAR_TOP, followed by finishing the host
                                // activity, keeps Back from returning to this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                        // Because the dialog cannot be cancelled, the confirm button is the only
                        // way to close it.
                        dialogBuilder.setCancelable(false);

                        // The dialog's message and button views exist only once it is shown, so
                        // the lookups and font changes must come after show().
                        AlertDialog alertDialog = dialogBuilder.show();

                        TextView messageText = alertDialog.findViewById(android.R.id.message);
                        TextView buttonText = alertDialog.findViewById(android.R.id.button1);
                        messageText.setTypeface(AppLoader.application.appFont);
                        buttonText.setTypeface(AppLoader.application.appFont);
                    }
                }

                // A network failure on the profile call does nothing, so the header keeps the
                // state the layout gives it.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
        else
        {
            // In the guest branch a fixed name is shown and the wallet views are not filled.
            nameText.setText("اپ نمونه");
            profileLayout.setVisibility(View.VISIBLE);
        }

        // The menu icon toggles the shared drawer on the END side, which is right in left-to-right
        // layouts and left in right-to-left layouts.
        menuImg.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (MainActivity.drawerLayout.isDrawerOpen(Gravity.END)) {
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                } else {
                    MainActivity.drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        // Settings are requested only when isNetworkAvailable reports a connection. Otherwise a
        // connection error is shown, and no section request is made.
        if (AppLoader.application.isNetworkAvailable(getContext()))
        {
            apiService.getSettings().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful())
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // Only the first element of "settings" is read. An empty array makes
                            // getJSONObject(0) throw, and the outer catch then shows a server
                            // error.
                            JSONArray settingsArray = jsonObject.getJSONArray("settings");

                            sliderShow = settingsArray.getJSONObject(0).getString("slider_show");
                            submitOrderShow = settingsArray.getJSONObject(0).getString("submitorder_show");
                            discountShow = settingsArray.getJSONObject(0).getString("discount_show");
                            tutorialShow = settingsArray.getJSONObject(0).getString("tutorial_show");
                            phone = settingsArray.getJSONObject(0).getString("phone");

                            // getString throws when a key is missing, so every key read here is
                            // required. One missing key skips all the section setup below and goes
                            // to the outer catch.
                            String discountRegPercent = settingsArray.getJSONObject(0).getString("discount_register_percentage");

                            String discountTotalPurchaseToman = settingsArray.getJSONObject(0).getString("discount_total_purchase_toman");
                            String discountTotalPurchasePercent = settingsArray.getJSONObject(0).getString("discount_total_purchase_percentage");
                            String discountPanelChargeCount = settingsArray.getJSONObject(0).getString("discount_panel_charge_count");
                            String discountPanelChargePercent = settingsArray.getJSONObject(0).getString("discount_panel_charge_percentage");

                            zarinpalMerchant = settingsArray.getJSONObject(0).getString("zarinpal_merchant");

                            // Only "no" and "yes" change anything. Any other value leaves the
                            // cart, submit and wallet items and the wallet views as they were.
                            if (submitOrderShow.equals("no"))
                            {
                                MainActivity.bottomNavigation.getMenu().findItem(R.id.bottom_cart).setVisible(false);
                                MainActivity.bottomNavigation.getMenu().findItem(R.id.bottom_submit).setVisible(false);
                                MainActivity.bottomNavigation.getMenu().findItem(R.id.bottom_wallet).setVisible(false);
                                walletText.setVisibility(View.GONE);
                                walletTitle.setVisibility(View.GONE);
                            }
                            else if (submitOrderShow.equals("yes"))
                            {
                                MainActivity.bottomNavigation.getMenu().findItem(R.id.bottom_cart).setVisible(true);
                                MainActivity.bottomNavigation.getMenu().findItem(R.id.bottom_submit).setVisible(true);
                                MainActivity.bottomNavigation.getMenu().findItem(R.id.bottom_wallet).setVisible(true);
                                walletText.setVisibility(View.VISIBLE);
                                walletTitle.setVisibility(View.VISIBLE);
                            }

                            Log.e("MERCHANT", zarinpalMerchant);

                            // The list is cleared whether or not the slider is shown, so entries
                            // from an earlier view never carry over.
                            sliderItems.clear();
                            Log.e("SldierShow : ", sliderShow);
                            if (sliderShow.equals("yes")) {
                                // This request runs on its own after the settings are parsed. The
                                // discount and tutorial requests start right after it without
                                // waiting, so the three replies may arrive in any order.
                                apiService.getSlider().enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                JSONObject rootObject = new JSONObject(response.body().string());
                                                JSONArray sliderArray = rootObject.getJSONArray("slider");

                                                for (int i = 0; i < sliderArray.length(); i++) {
                                                    JSONObject jsonObject1 = sliderArray.getJSONObject(i);

                                                    int id = jsonObject1.getInt("id");
                                                    String image = jsonObject1.getString("image");
                                                    String title = jsonObject1.getString("title");
                                                    String url = jsonObject1.getString("url");

                                                    sliderItems.add(new CredentialPair(id, image, title, url));
                                                }

                                                // A new adapter is built on every load and wraps the
                                                // shared sliderItems list.
                                                sliderAdapter = new SliderPagerAdapter(getActivity(), sliderItems);
                                                sliderPager.setAdapter(sliderAdapter);
                                                sliderPager.setClipToPadding(false);
                                                // Padding is in pixels. With clipToPadding false, 80
                                                // px on each side lets the neighbouring slides show
                                                // at the edges of the current one.
                                                sliderPager.setPadding(80, 0, 80, 0);

                                                // Example: with 3 slides the pager starts on index
                                                // 1, the middle one, with a neighbour visible on
                                                // each side. With 0 or 1 slide it stays on index 0.
                                                if (sliderAdapter.getCount() > 1)
                                                    sliderPager.setCurrentItem(1);

                                                sliderPager.setVisibility(View.VISIBLE);
                                            }
                                            catch (JSONException | IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else
                                        {
                                            // A non-2xx reply hides the slider without any
                                            // message. A network failure, below, also shows the
                                            // server error dialog.
                                            sliderPager.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        AppLoader.application.showServerError(getActivity());

                                        sliderPager.setVisibility(View.GONE);
                                    }
                                });
                            }
                            else if (sliderShow.equals("no"))
                            {
                                sliderPager.setVisibility(View.GONE);
                            }

                            // The order card switches the bottom navigation selection to the
                            // submit item.
                            if (submitOrderShow.equals("yes")) {
                                orderCard.setVisibility(View.VISIBLE);
                                orderCard.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_submit);
                                    }
                                });
                            }
                            else if (submitOrderShow.equals("no"))
                            {
                                orderCard.setVisibility(View.GONE);
                            }

                            discountItems.clear();
                            // Only "yes" starts the request and only "no" hides the section. Any
                            // other value leaves the section as the layout defines it.
                            if (discountShow.equals("yes")) {
                                apiService.getDiscounts().enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                JSONObject rootObject = new JSONObject(response.body().string());
                                                JSONArray discountArray = rootObject.getJSONArray("discounts");

                                                for (int i = 0; i < discountArray.length(); i++) {
                                                    JSONObject jsonObject1 = discountArray.getJSONObject(i);

                                                    int id = jsonObject1.getInt("id");
                                                    String quantity = jsonObject1.getString("quantity");
                                                    String smart_panel_service_id = jsonObject1.getString("smart_panel_service_id");
                                                    String image = jsonObject1.getString("image");
                                                    String text = jsonObject1.getString("text");
                                                    String price_before = jsonObject1.getString("price_before");
                                                    String price_after = jsonObject1.getString("price_after");
                                                    String discount_percentage = jsonObject1.getString("discount_percentage");
                                                    String service_hint = jsonObject1.getString("service_hint");
                                                    String input_hint = jsonObject1.getString("input_hint");
                                                    String below_input_hint = jsonObject1.getString("below_input_hint");
                                                    String submit_to_smart_panel = jsonObject1.getString("submit_to_smart_panel");
                                                    String smartpanel_id = jsonObject1.getString("smartpanel_id");

                                                    // The ProductInfo constructor takes quantity and
                                                    // smart_panel_service_id after below_input_hint, not
                                                    // in the order the fields are read above, so keep
                                                    // that order if either side changes.
                                                    discountItems.add(new ProductInfo(id, image, text, price_before, price_after, discount_percentage, service_hint, input_hint, below_input_hint, quantity, smart_panel_service_id, submit_to_smart_panel, smartpanel_id));
                                                }

                                                discountsAdapter = new DiscountPagerAdapter(getActivity(), discountItems);
                                                // Nested scrolling is turned off for the pager
                                                // inside the scrolling home layout.
                                                discountsPager.setNestedScrollingEnabled(false);
                                                discountsPager.setAdapter(discountsAdapter);
                                                discountsPager.setClipToPadding(false);
                                                // The 140 px padding on each side is wider than the
                                                // slider's 80 px, so the centred discount card is
                                                // narrower and more of its neighbours shows.
                                                discountsPager.setPadding(140, 0, 140, 0);
                                                discountsLayout.setVisibility(View.VISIBLE);
                                            }
                                            catch (JSONException | IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else
                                        {
                                            discountsLayout.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        AppLoader.application.showServerError(getActivity());

                                        discountsLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                            else if (discountShow.equals("no"))
                            {
                                discountsLayout.setVisibility(View.GONE);
                            }

                            tutorialItems.clear();
                            // The tutorials follow the same yes/no rule as discounts, and their
                            // item list is cleared before each load.
                            if (tutorialShow.equals("yes")) {
                                apiService.getTutorials().enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                JSONObject rootObject = new JSONObject(response.body().string());
                                                JSONArray tutorialArray = rootObject.getJSONArray("tutorials");

                                                for (int i = 0; i < tutorialArray.length(); i++) {
                                                    JSONObject jsonObject1 = tutorialArray.getJSONObject(i);

                                                    int id = jsonObject1.getInt("id");
                                                    String image = jsonObject1.getString("image");
                                                    String text = jsonObject1.getString("text");
                                                    String title = jsonObject1.getString("title");
                                                    String preview = jsonObject1.getString("preview");

                                                    // The SliderItem constructor takes title and preview
                                                    // before text, which is not the order the fields are
                                                    // read in.
                                                    tutorialItems.add(new SliderItem(id, image, title, preview, text));
                                                }

                                                tutorialsAdapter = new TutorialPagerAdapter(getActivity(), tutorialItems);
                                                tutorialsPager.setNestedScrollingEnabled(false);
                                                tutorialsPager.setAdapter(tutorialsAdapter);
                                                tutorialsPager.setClipToPadding(false);
                                                // The padding is uneven, 50 px at the start and 360
                                                // px at the end, so the current card sits near one
                                                // edge and much of the next card shows.
                                                tutorialsPager.setPadding(50, 0, 360, 0);
                                                tutorialsLayout.setVisibility(View.VISIBLE);
                                                // The "show all" listener is attached only after the
                                                // tutorials load successfully, so until then a tap
                                                // does nothing.
                                                showAllTutorials.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        FragmentManager manager = getActivity().getSupportFragmentManager();
                                                        FragmentTransaction transaction = manager.beginTransaction();

                                                        // The tutorial screen gets empty param1 and param2
                                                        // values and replaces the contents of
                                                        // R.id.container.
                                                        Fragment fragment = new TutorialFragment();
                                                        Bundle args = new Bundle();
                                                        args.putString("param1", "");
                                                        args.putString("param2", "");
                                                        fragment.setArguments(args);

                                                        transaction.replace(R.id.container, fragment);
                                                        // Because the transaction is on the back stack, Back
                                                        // returns here and onCreateView runs again, which
                                                        // repeats every request. The list clear() calls keep
                                                        // that from duplicating items.
                                                        transaction.addToBackStack(null);
                                                        transaction.commit();
                                                    }
                                                });
                                            }
                                            catch (JSONException | IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else
                                        {
                                            tutorialsLayout.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        AppLoader.application.showServerError(getActivity());

                                        tutorialsLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                            else if (tutorialShow.equals("no"))
                            {
                                tutorialsLayout.setVisibility(View.GONE);
                            }

                            // The progress indicator is dismissed once the settings are handled,
                            // before the slider, discount and tutorial replies arrive; those show
                            // their own errors.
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
                        // A non-2xx settings reply leaves every section in its layout state and
                        // shows a server error.
                        AppLoader.application.dismissProgress();
                        AppLoader.application.showServerError(getActivity());
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLoader.application.dismissProgress();
                    AppLoader.application.showServerError(getActivity());
                }
            });
        }
        else
        {
            AppLoader.application.showConnectionError(getActivity());
        }

        // The view is returned at once, and its content fills in later as the callbacks arrive.
        return layout;
    }
}
