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

import androidx.appcompat.app.AlertController;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import c.b.a.h_2;
import c.b.a.q;
import c.x.t;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.ixnerel.app.Utils.AppLoader;
import com.ixnerel.app.Utils.CustomTypefaceSpan;

import app.ui.handlers.ProfileLoadCallback;
import app.api.ApiService;
import app.fragments.HomeFragment;
import app.ui.MainApplication;

import d.h.a.a.e_2;
import d.h.a.a.f_2;
import d.h.a.a.g_2;

import j.i0;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import l.a0;
import l.d_2;

import likestan.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the drawer, the bottom navigation and the content container. The static fields
 * outlive any one instance and are reassigned each time onCreate runs. paymentManager and
 * paymentRequest stay null until a settings response has arrived at least once.
 */
public class MainActivity extends h_2 {

    public static NavigationView navigationView;
    public static DrawerLayout drawerLayout;
    public static BottomNavigationView bottomNavigation;
    public static g_2 paymentManager;
    public static f_2 paymentRequest;


    public BottomNavigationView.b_2 bottomNavListener = new BottomNavigationView.b_2() {


    };


    @Override

    public void onBackPressed() {
        // A null list counts as zero entries. Only exactly one entry opens the quit dialog; zero
        // or several fall through to l().X().
        ArrayList<c.l.a.a> list = l().d_4;
        int count = list != null ? list.size() : 0;
        if (count - 1 == 0) {
            c.b.a.g_2.a builder = new c.b.a.g_2.a(MainActivity.this);
            builder.a.f = "آیا مایل به خروج کامل از اپلیکیشن هستید ؟";
            builder.a.g = "بله";
            builder.a.h = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // System.exit(0) ends the whole process after finish(), so every static field
                    // here is dropped as well.
                    finish();
                    System.exit(0);

                }
            };
            builder.a.k = false;
            builder.a.i = "خیر";
            builder.a.j = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            };

            q dialog = builder.f();
            // android.R.id.button1 is the positive button and button2 the negative one in the
            // platform alert layout; each gets the app font.
            TextView messageText = dialog.findViewById(android.R.id.message);
            TextView noButton = dialog.findViewById(android.R.id.button1);
            TextView yesButton = dialog.findViewById(android.R.id.button2);
            messageText.setTypeface(MainApplication.appFont);
            noButton.setTypeface(MainApplication.appFont);
            yesButton.setTypeface(MainApplication.appFont);
        } else
            l().X();
    }

    /**
     * Order matters: navigationView is assigned before its header and menu are read, and the
     * listeners are attached before the first fragment is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navigationView = findViewById(R.id.nav_view);
        // The menu_name view is looked up inside the first child of navigationView.n.f.
        TextView headerName = navigationView.n.f.getChildAt(0).findViewById(R.id.menu_name);
        // With the LOGIN flag set, the header name is filled by ProfileLoadCallback once the
        // profile call returns. Otherwise the fixed name below is shown at once.
        if (AppLoader.appPreferences.preferences.getBoolean("LOGIN", false)) {
            ApiService profileService = t.J().b(ApiService.class);
            // A stored token "abc" is sent as "Bearer abc". With no TOKEN stored, the header is
            // just "Bearer ".
            String token = "Bearer " + AppLoader.appPreferences.preferences.getString("TOKEN", "");
            profileService.getProfile(token).V(new ProfileLoadCallback(MainActivity.this, headerName));

        } else {
            headerName.setText("ستاره");
        }
        Menu m = navigationView.getMenu();
        // Only one level of submenus is walked. Sub-items get the font before their parent item.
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
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView.setNavigationItemSelectedListener(new NavigationListener(MainActivity.this));


        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(bottomNavListener);

        // HomeFragment is always the first content, with both params set to empty strings.
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", "");
        bundle.putString("param2", "");
        fragment.s0(bundle);
        showFragment(fragment);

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

        bottomNavigation.setOnNavigationItemReselectedListener(new BottomNavigationView.a() {
        });
        // Settings, payment setup and the update check all run only when the network is reported
        // available. Offline, the payment fields keep their previous values.
        if (MainApplication.isNetworkAvailable(getApplicationContext())) {
            ApiService plansService = t.J().b(ApiService.class);
            plansService.getSettings().V(new l.f_2<i0>() {
                @Override
                public void a(d_2<i0> call, a0<i0> response) {
                    if (response.a()) {
                        try {
                            // Only the first element of "settings" is read. A missing array,
                            // element or "zarinpal_merchant" key throws JSONException, which is
                            // caught below, and payment setup is skipped.
                            JSONObject obj = new JSONObject(response.b.p());
                            JSONArray jsonArray = obj.getJSONArray("settings");
                            String merchantId = jsonArray.getJSONObject(0).getString("zarinpal_merchant");
                            Context applicationContext = getApplicationContext();
                            // g_2.a is created only once and built from the application context,
                            // so the stored instance does not hold this activity.
                            if (g_2.a == null) {
                                g_2.a = new g_2(applicationContext);
                            }
                            paymentManager = g_2.a;
                            paymentRequest = new f_2();
                            paymentRequest.a = merchantId;
                            paymentRequest.f = true;
                            paymentRequest.d = "newappdemo://app";
                            // The launching intent's data URI is handed on as is; it is null when
                            // the activity was started without one.
                            Uri data = getIntent().getData();
                            Context redirectContext = getApplicationContext();
                            if (g_2.a == null) {
                                g_2.a = new g_2(redirectContext);
                            }
                            g_2.a.b(data, new e_2() {
                                // On success, the purchase record is rebuilt from the LAST_*
                                // preference values. txnCode is sent as both "token" and
                                // "bazaartoken".
                                public void a(boolean success, String txnCode, f_2 request) {
                                    if (success) {
                                        MainApplication.showProgress(MainActivity.this, "لطفا صبر کنید");
                                        final ApiService submitService = t.J().b(ApiService.class);
                                        d.d.e.q payload = new d.d.e.q();
                                        payload.b("text", AppLoader.appPreferences.preferences.getString("LAST_TEXT", ""));
                                        payload.b("token", txnCode);
                                        payload.b("price", AppLoader.appPreferences.preferences.getString("LAST_PRICE", ""));
                                        payload.b("date", t.Q());
                                        payload.b("gate", "زرین پال");
                                        payload.b("type", "واریز به کیف پول");
                                        payload.b("sku", AppLoader.appPreferences.preferences.getString("LAST_PRICE", ""));
                                        payload.b("bazaartoken", txnCode);
                                        payload.b("developerpayload", AppLoader.appPreferences.preferences.getString("LAST_GENTOK", ""));
                                        payload.b("gift", AppLoader.appPreferences.preferences.getString("LAST_GIFT", ""));
                                        // Same "Bearer " + TOKEN form as the profile call.
                                        String token = "Bearer " + AppLoader.appPreferences.preferences.getString("TOKEN", "");
                                        submitService.submitPayment(token, payload).V(new l.f_2<i0>() {
                                            @Override
                                            public void a(d_2<i0> call, a0<i0> response) {
                                                // The progress indicator is dismissed first on every
                                                // response, success or error.
                                                MainApplication.dismissProgress();
                                                if (response.a()) {
                                                    try {
                                                        // Only a body of exactly "SUBMITTED" counts as
                                                        // credited. Any other successful body shows nothing.
                                                        if (response.b.p().equals("SUBMITTED")) {


                                                            c.b.a.g_2.a builder = new c.b.a.g_2.a(MainActivity.this);
                                                            int amount = Integer.parseInt(AppLoader.appPreferences.preferences.getString("LAST_AMOUNT", ""));
                                                            // DecimalFormat("###,###,###") groups by thousands:
                                                            // 1500000 becomes "1,500,000" under a locale with
                                                            // comma grouping, before toPersianDigits runs.
                                                            builder.a.f = MainApplication.toPersianDigits("خرید شما با موفقیت انجام شد و مبلغ " + new DecimalFormat("###,###,###").format(amount) + " تومان به اعتبار کیف پول شما افزوده شد");
                                                            builder.a.g = "تایید";
                                                            builder.a.h = new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // CLEAR_TOP | NEW_TASK plus finish() restart the app
                                                                    // from StartActivity, which routes by the LOGIN flag
                                                                    // again.
                                                                    Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    startActivity(intent);
                                                                    finish();

                                                                }
                                                            };
                                                            builder.a.k = false;

                                                            q dialog = builder.f();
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
                                                        // The error body is matched exactly: "WRONG" or
                                                        // "FAILED" shows one message and "PAYED_BEFORE"
                                                        // another. Any other error body shows nothing.
                                                        if (response.c.p().equals("WRONG") || response.c.p().equals("FAILED")) {
                                                            MainApplication.dismissProgress();
                                                            MainApplication.showMessage(MainActivity.this, "خرید شما معتبر نیست !");
                                                        } else if (response.c.p().equals("PAYED_BEFORE")) {
                                                            MainApplication.dismissProgress();
                                                            MainApplication.showMessage(MainActivity.this, "اعتبار این خرید قبلا به شما پرداخت شده است !");
                                                        }

                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void b(d_2<i0> call, Throwable throwable) {
                                                MainApplication.dismissProgress();
                                            }
                                        });
                                    } else {
                                        // When b reports no success, no submit call is made; only
                                        // the failure message appears.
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
                public void b(d_2<i0> call, Throwable throwable) {
                    // A failed settings call shows the server error, and no payment objects are
                    // created.
                    MainApplication.showServerError(MainActivity.this);
                }
            });
            // "main" never shows the up-to-date message; only "menu" does.
            checkForUpdate("main");
        }

    }


    /**
     * The title is wrapped in a span covering its full length, so every character uses appFont. An
     * empty title gets a zero-length span.
     */
    public final void setMenuItemFont(MenuItem item) {
        navigationView.n.f.getChildAt(0);
        CustomTypefaceSpan titleTypeFaceSpan = new CustomTypefaceSpan("", MainApplication.appFont);
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(titleTypeFaceSpan, 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }


    /**
     * Each call builds and commits a new transaction on l() for R.id.container.
     */
    public void showFragment(Fragment fragment) {
        c.l.a.q futurePersonFragmentStoreFragmentManager = l();
        c.l.a.a fragmentTransaction = new c.l.a.a(futurePersonFragmentStoreFragmentManager);
        fragmentTransaction.f(R.id.container, fragment);
        fragmentTransaction.c(null);
        fragmentTransaction.d();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The same base-context wrapping is used in RegisterActivity and StartActivity.
        super.attachBaseContext(f.a.a.a.f_2.a(newBase));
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
     * Same font wrapping as setMenuItemFont, applied to bottom navigation titles.
     */
    public final void setBottomMenuItemFont(MenuItem item) {
        CustomTypefaceSpan titleTypeFaceSpan = new CustomTypefaceSpan("", MainApplication.appFont);
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(titleTypeFaceSpan, 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }

    /**
     * where selects the reporting mode: only "menu" reports an up-to-date version. where must be
     * non-null once that branch is reached.
     */
    public void checkForUpdate(final String where) {
        ApiService updateService = t.J().b(ApiService.class);
        updateService.getVersion().V(new l.f_2<i0>() {

            @Override
            public void a(d_2<i0> call, a0<i0> response) {
                if (response.a()) {
                    try {
                        JSONObject obj = new JSONObject(response.b.p());
                        JSONArray jsonArray = obj.getJSONArray("version");
                        String versionName = jsonArray.getJSONObject(0).getString("version_name");
                        boolean focrceUpdate = jsonArray.getJSONObject(0).getBoolean("force_update");
                        boolean enabled = jsonArray.getJSONObject(0).getBoolean("enabled");
                        // The local side is the fixed string "1.0.0", not the installed
                        // versionName. The update branches run only when this d check against
                        // version_name returns true.
                        if ( (new d.g.a.a("1.0.0", 1).d(new d.g.a.a(versionName,1)))) {
                            // With enabled false, nothing is shown, not even the up-to-date
                            // message.
                            if (enabled) {
                                if (focrceUpdate) {
                                    c.b.a.g_2.a builder = new c.b.a.g_2.a(MainActivity.this);
                                    builder.a.f = "کاربر گرامی برای اپلیکیشن بروزرسانی اجباری جدیدی منتشر شده است . لطفا اقدام به بروزرسانی اپلیکیشن کنید .";
                                    builder.a.g = "بروزرسانی";
                                    // h stays null; the store link is attached to
                                    // alertController.o after the dialog is built.
                                    builder.a.h = null;
                                    builder.a.k = false;
                                    final c.b.a.g_2 dialog = builder.f();

                                    TextView messageText = dialog.findViewById(android.R.id.message);
                                    TextView noButton = dialog.findViewById(android.R.id.button1);
                                    messageText.setTypeface(MainApplication.appFont);
                                    noButton.setTypeface(MainApplication.appFont);
                                    AlertController alertController = dialog.g;
                                    Objects.requireNonNull(alertController);
                                    alertController.o.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                            // The store page is built from this app's own package
                                            // name.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    });
                                } else {
                                    if (focrceUpdate == false) {
                                        c.b.a.g_2.a builder = new c.b.a.g_2.a(MainActivity.this);
                                        builder.a.f = "کاربر گرامی برای اپلیکیشن بروزرسانی جدیدی منتشر شده است . لطفا اقدام به بروزرسانی اپلیکیشن کنید .";
                                        builder.a.g = "بروزرسانی";
                                        builder.a.h = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        };
                                        // The optional prompt sets k to true, while the forced
                                        // prompt and the quit dialog set it to false.
                                        builder.a.k = true;
                                        builder.a.i = "لغو";
                                        builder.a.j = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        };

                                        q dialog = builder.f();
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
                            if (where.equals("menu"))
                                MainApplication.showMessage(MainActivity.this, "نسخه اپلیکیشن شما بروز می باشد .");
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void b(d_2<i0> call, Throwable throwable) {
                // A failure only dismisses any progress indicator, with no message.
                MainApplication.dismissProgress();
            }
        });
    }

}
