/*
 * Hosts the main screen, where drawer and bottom-bar choices swap fragments into one container and
 * each swap is pushed onto the back stack. Back walks back through those entries and asks before
 * leaving at the first one. On creation it fills the drawer header name, sets the app font on
 * every menu title and shows the home fragment. When a network is available it fetches settings,
 * prepares the payment fields and hands the launching intent's data to g_2.a. On a reported
 * success it posts the saved purchase details to the server. It also starts a version check that
 * the drawer's update item reuses.
 */
package com.ixnerel.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import android.widget.Button;
import com.ixnerel.app.Utils.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import c.x.t;

import com.google.gson.JsonObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.ixnerel.app.Utils.AppLoader;
import app.ui.TypefaceSpan2;

import app.ui.handlers.ProfileLoadCallback;
import app.api.ApiService;
import app.fragments.HomeFragment;
import app.ui.MainApplication;
import app.fragments.CartFragment;
import app.fragments.ProfileFragment;
import app.fragments.SubmitOrderFragment;
import app.fragments.WalletFragment;
import core.network.ApiClient;

import d.h.a.a.e_2;
import d.h.a.a.f_2;
import d.h.a.a.g_2;

import okhttp3.ResponseBody;

import io.github.g00fy2.versioncompare.Version;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import likestan.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {

    public static NavigationView navigationView;
    /**
     * Read statically by NavigationListener to close the drawer after each choice; it stays null
     * until onCreate assigns it.
     */
    public static DrawerLayout drawerLayout;
    public static BottomNavigationView bottomNavigation;
    /**
     * Assigned only inside a successful settings response, so both stay null offline or when that
     * request fails or its JSON does not parse.
     */
    public static g_2 paymentManager;
    public static f_2 paymentRequest;


    /**
     * Each selection builds a new fragment and goes through showFragment, so every tab switch,
     * even back to a tab seen before, adds one more back-stack entry. Returning true keeps the
     * tapped item shown as selected.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener = new BottomNavigationView.OnNavigationItemSelectedListener() {


        // Each tab shows its screen; an item id that is none of the others is the home tab.
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.bottom_submit) {
                showFragment(new SubmitOrderFragment());
            } else if (id == R.id.bottom_cart) {
                showFragment(new CartFragment());
            } else if (id == R.id.bottom_wallet) {
                showFragment(new WalletFragment());
            } else if (id == R.id.profile) {
                showFragment(new ProfileFragment());
            } else {
                showFragment(new HomeFragment());
            }
            return true;
        }
    };


    @Override

    public void onBackPressed() {
        // The back-stack size decides what happens. With exactly one entry (the home fragment from
        // onCreate when nothing else was shown) Back asks before leaving; with more it pops one.
        // Example: home then cart gives 2 entries, so the first Back pops cart, and the second
        // finds 1 entry and shows the dialog.
        ArrayList<FragmentManager.BackStackEntry> list = backStackEntries();
        int count = list != null ? list.size() : 0;
        if (count - 1 == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("آیا مایل به خروج کامل از اپلیکیشن هستید ؟");
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirming finishes the activity and then ends the whole process.
                    finish();
                    System.exit(0);

                }
            };
            builder.setPositiveButton("بله", positiveListener);
            // Not cancelable, so a back press or outside tap can't close it; only a button can.
            builder.setCancelable(false);
            // The negative choice only closes the dialog and leaves the current fragment on
            // screen.
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            };
            builder.setNegativeButton("خیر", negativeListener);

            AlertDialog dialog = builder.show();
            // These views exist only after show(), which is why the font is applied after the
            // dialog appears.
            TextView messageText = dialog.findViewById(android.R.id.message);
            TextView noButton = dialog.findViewById(android.R.id.button1);
            TextView yesButton = dialog.findViewById(android.R.id.button2);
            messageText.setTypeface(MainApplication.appFont);
            noButton.setTypeface(MainApplication.appFont);
            yesButton.setTypeface(MainApplication.appFont);
        } else
            getSupportFragmentManager().popBackStack();
    }

    /**
     * The fragment back stack as a list, oldest entry first.
     */
    public ArrayList<FragmentManager.BackStackEntry> backStackEntries() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ArrayList<FragmentManager.BackStackEntry> entries = new ArrayList<>();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            entries.add(fragmentManager.getBackStackEntryAt(i));
        }
        return entries;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navigationView = findViewById(R.id.nav_view);
        // The header's name view goes to the profile callback so the view can be filled when the
        // response arrives; the header must sit at index 0.
        TextView headerName = navigationView.getHeaderView(0).findViewById(R.id.menu_name);
        // The stored LOGIN flag chooses between a profile request and a fixed name. The token
        // stored under TOKEN is sent with a Bearer prefix.
        if (AppLoader.appPreferences.preferences.getBoolean("LOGIN", false)) {
            ApiService profileService = ApiClient.getRetrofit().create(ApiService.class);
            String token = "Bearer " + AppLoader.appPreferences.preferences.getString("TOKEN", "");
            profileService.getProfile(token).enqueue(new ProfileLoadCallback(MainActivity.this, headerName));

        } else {
            headerName.setText("ستاره");
        }
        Menu m = navigationView.getMenu();
        // Styles each top-level drawer item, after first styling every item of its submenu. Only
        // one level of nesting is visited.
        for (int k = 0; k < m.size(); k++) {
            MenuItem mi = m.getItem(k);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    setMenuItemFont(subMenuItem);
                }
            }
            setMenuItemFont(mi);
        }
        // Set before the drawer listener is attached on the next line, since that listener closes
        // this drawer after each choice.
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView.setNavigationItemSelectedListener(new NavigationListener(MainActivity.this));


        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(bottomNavListener);

        // The first fragment also goes through showFragment, so it becomes back-stack entry one:
        // the entry at which onBackPressed asks to exit. Both arguments are empty strings.
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", "");
        bundle.putString("param2", "");
        fragment.setArguments(bundle);
        showFragment(fragment);

        // The same one-level font pass as the drawer, using the bottom-bar variant.
        Menu menu = bottomNavigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    setBottomMenuItemFont(subMenuItem);
                }
            }
            setBottomMenuItemFont(menuItem);
        }

        bottomNavigation.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            // Reselecting the tab that is shown does nothing.
            @Override
            public void onNavigationItemReselected(MenuItem item) {
            }
        });
        // The settings fetch and the version check start only when a network is available.
        // Offline, the screen still works, but without payment setup and without an update prompt.
        if (MainApplication.isNetworkAvailable(getApplicationContext())) {
            ApiService settingsService = ApiClient.getRetrofit().create(ApiService.class);
            settingsService.getSettings().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An unsuccessful status is ignored; only a transport failure reaches
                    // onFailure and shows the server error.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject obj = new JSONObject(response.body().string());
                            // Expects a settings array whose first object holds the merchant
                            // value. A missing key or an empty array throws JSONException, which
                            // is only printed, so the payment fields stay unset.
                            JSONArray jsonArray = obj.getJSONArray("settings");
                            String merchantId = jsonArray.getJSONObject(0).getString("zarinpal_merchant");
                            Context applicationContext = getApplicationContext();
                            // g_2.a is created only while it is null, so a value already there is
                            // reused; the same check repeats before its second use.
                            if (g_2.a == null) {
                                g_2.a = new g_2(applicationContext);
                            }
                            paymentManager = g_2.a;
                            // Rebuilt on every successful settings response, combining the
                            // merchant value with fixed settings.
                            paymentRequest = new f_2();
                            paymentRequest.a = merchantId;
                            paymentRequest.f = true;
                            paymentRequest.d = "newappdemo://app";
                            // The Uri of the intent that launched this activity, or null if it had
                            // none, goes to g_2.a.b together with the callback below.
                            Uri data = getIntent().getData();
                            Context redirectContext = getApplicationContext();
                            if (g_2.a == null) {
                                g_2.a = new g_2(redirectContext);
                            }
                            g_2.a.b(data, new e_2() {
                                public void a(boolean success, String txnCode, f_2 request) {
                                    // On success the progress dialog opens and a wallet top-up is
                                    // posted. Otherwise the progress is closed and a failure
                                    // message is shown.
                                    if (success) {
                                        MainApplication.showProgress(MainActivity.this, "لطفا صبر کنید");
                                        final ApiService submitService = ApiClient.getRetrofit().create(ApiService.class);
                                        // The payload takes values saved under the LAST_* keys
                                        // plus the txnCode given to the callback, which fills both
                                        // token and bazaartoken; gate and type are fixed labels.
                                        JsonObject payload = new JsonObject();
                                        payload.addProperty("text", AppLoader.appPreferences.preferences.getString("LAST_TEXT", ""));
                                        payload.addProperty("token", txnCode);
                                        payload.addProperty("price", AppLoader.appPreferences.preferences.getString("LAST_PRICE", ""));
                                        payload.addProperty("date", t.Q());
                                        payload.addProperty("gate", "زرین پال");
                                        payload.addProperty("type", "واریز به کیف پول");
                                        payload.addProperty("sku", AppLoader.appPreferences.preferences.getString("LAST_SKU", ""));
                                        payload.addProperty("bazaartoken", txnCode);
                                        payload.addProperty("developerpayload", AppLoader.appPreferences.preferences.getString("LAST_GENTOK", ""));
                                        payload.addProperty("gift", AppLoader.appPreferences.preferences.getString("LAST_GIFT", ""));
                                        String token = "Bearer " + AppLoader.appPreferences.preferences.getString("TOKEN", "");
                                        // The request carries the same Bearer token as the profile
                                        // request.
                                        submitService.increaseGooglePlay(token, payload).enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                // Progress is closed first on every response,
                                                // whether it succeeded or not.
                                                MainApplication.dismissProgress();
                                                if (response.isSuccessful()) {
                                                    try {
                                                        // Only the exact body SUBMITTED counts as credited;
                                                        // any other successful body shows neither a dialog
                                                        // nor a message.
                                                        if (response.body().string().equals("SUBMITTED")) {


                                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                                            // LAST_AMOUNT must hold a whole number. It is
                                                            // grouped in threes, so 1500000 becomes 1,500,000
                                                            // where the locale separates groups with commas, and
                                                            // then the digits are converted by toPersianDigits.
                                                            int amount = Integer.parseInt(AppLoader.appPreferences.preferences.getString("LAST_AMOUNT", ""));
                                                            builder.setMessage(MainApplication.toPersianDigits("خرید شما با موفقیت انجام شد و مبلغ " + new DecimalFormat("###,###,###").format(amount) + " تومان به اعتبار کیف پول شما افزوده شد"));
                                                            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // Confirming restarts at StartActivity with
                                                                    // CLEAR_TOP and NEW_TASK and finishes this screen,
                                                                    // so the splash runs its routing again.
                                                                    Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    startActivity(intent);
                                                                    finish();

                                                                }
                                                            };
                                                            builder.setPositiveButton("تایید", positiveListener);
                                                            // Not cancelable, so the confirm button is the only
                                                            // way out.
                                                            builder.setCancelable(false);

                                                            AlertDialog dialog = builder.show();
                                                            TextView messageText = dialog.findViewById(android.R.id.message);
                                                            TextView noButton = dialog.findViewById(android.R.id.button1);
                                                            messageText.setTypeface(MainApplication.appFont);
                                                            noButton.setTypeface(MainApplication.appFont);
                                                        }
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

                                                } else {
                                                    MainApplication.dismissProgress();
                                                    try {
                                                        // The error body text selects the message: WRONG or
                                                        // FAILED means the purchase is invalid, and
                                                        // PAYED_BEFORE means it was already credited. Any
                                                        // other text closes the progress and shows no
                                                        // message.
                                                        String errorText = response.errorBody().string();
                                                        if (errorText.equals("WRONG") || errorText.equals("FAILED")) {
                                                            MainApplication.dismissProgress();
                                                            MainApplication.showMessage(MainActivity.this, "خرید شما معتبر نیست !");
                                                        } else if (errorText.equals("PAYED_BEFORE")) {
                                                            MainApplication.dismissProgress();
                                                            MainApplication.showMessage(MainActivity.this, "اعتبار این خرید قبلا به شما پرداخت شده است !");
                                                        }

                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                                                // A transport failure only closes the progress
                                                // dialog.
                                                MainApplication.dismissProgress();
                                            }
                                        });
                                    } else {
                                        MainApplication.dismissProgress();
                                        MainApplication.showMessage(MainActivity.this, "خرید شما انجام نشد !");
                                    }

                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    MainApplication.showServerError(MainActivity.this);
                }
            });
            // "main" keeps the up-to-date case silent; the drawer calls this with "menu" instead.
            checkForUpdate("main");
        }

    }


    /**
     * Wraps the whole title in a span that carries the app font. INCLUSIVE_INCLUSIVE extends the
     * span over text inserted at either edge.
     */
    public final void setMenuItemFont(MenuItem item) {
        navigationView.getHeaderView(0);
        TypefaceSpan2 titleTypeFaceSpan = new TypefaceSpan2(MainApplication.appFont);
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(titleTypeFaceSpan, 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }


    /**
     * Every call replaces what is in R.id.container and pushes an unnamed entry, so onBackPressed
     * can pop one fragment at a time and count the entries.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * The same full-title font span as setMenuItemFont, used for bottom-bar titles.
     */
    public final void setBottomMenuItemFont(MenuItem item) {
        TypefaceSpan2 titleTypeFaceSpan = new TypefaceSpan2(MainApplication.appFont);
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(titleTypeFaceSpan, 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }

    /**
     * where matters only when no newer version exists: "menu" then shows an up-to-date message,
     * and any other value stays silent.
     */
    public void checkForUpdate(final String where) {
        ApiService updateService = ApiClient.getRetrofit().create(ApiService.class);
        updateService.getVersions().enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        // Reads only the first entry of the version array. A missing key throws,
                        // the exception is only printed, and no dialog appears.
                        JSONArray jsonArray = obj.getJSONArray("version");
                        String versionName = jsonArray.getJSONObject(0).getString("version_name");
                        boolean focrceUpdate = jsonArray.getJSONObject(0).getBoolean("force_update");
                        boolean enabled = jsonArray.getJSONObject(0).getBoolean("enabled");
                        // Compares the server's version_name with the fixed string 1.0.0. Example:
                        // 1.0.1 is higher, so the update branch runs; 1.0.0 is not lower, so the
                        // up-to-date branch runs.
                        if ( (new Version("1.0.0").isLowerThan(new Version(versionName)))) {
                            // A disabled entry suppresses both dialogs, and because it sits inside
                            // the newer-version branch it also suppresses the up-to-date message.
                            if (enabled) {
                                // Forced case: the dialog is not cancelable, and its button gets a
                                // view click listener after show(). That listener replaces the
                                // dialog's own dismissing handler, so tapping opens the store page
                                // and the dialog stays up.
                                if (focrceUpdate) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    builder.setMessage("کاربر گرامی برای اپلیکیشن بروزرسانی اجباری جدیدی منتشر شده است . لطفا اقدام به بروزرسانی اپلیکیشن کنید .");
                                    builder.setPositiveButton("بروزرسانی", null);
                                    builder.setCancelable(false);
                                    final AlertDialog dialog = builder.show();

                                    TextView messageText = dialog.findViewById(android.R.id.message);
                                    TextView noButton = dialog.findViewById(android.R.id.button1);
                                    messageText.setTypeface(MainApplication.appFont);
                                    noButton.setTypeface(MainApplication.appFont);
                                    Button alertController = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    // getButton returns the button only once the dialog is shown;
                                    // this line makes a missing button fail immediately.
                                    Objects.requireNonNull(alertController);
                                    alertController.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Opens the store listing for this app's package name.
                                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    });
                                } else {
                                    if (focrceUpdate == false) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                        builder.setMessage("کاربر گرامی برای اپلیکیشن بروزرسانی جدیدی منتشر شده است . لطفا اقدام به بروزرسانی اپلیکیشن کنید .");
                                        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        };
                                        builder.setPositiveButton("بروزرسانی", positiveListener);
                                        // Optional case: the dialog is cancelable and has a cancel
                                        // button that only dismisses it, so the user can carry on.
                                        builder.setCancelable(true);
                                        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        };
                                        builder.setNegativeButton("لغو", negativeListener);

                                        AlertDialog dialog = builder.show();
                                        TextView messageText = dialog.findViewById(android.R.id.message);
                                        TextView noButton = dialog.findViewById(android.R.id.button1);
                                        TextView yesButton = dialog.findViewById(android.R.id.button2);
                                        messageText.setTypeface(MainApplication.appFont);
                                        noButton.setTypeface(MainApplication.appFont);
                                        yesButton.setTypeface(MainApplication.appFont);
                                    }
                                }
                            }
                        } else {
                            // Reached when the server version is not higher, and the message is
                            // shown only for the drawer's request.
                            if (where.equals("menu"))
                                MainApplication.showMessage(MainActivity.this, "نسخه اپلیکیشن شما بروز می باشد .");
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                MainApplication.dismissProgress();
            }
        });
    }

}
