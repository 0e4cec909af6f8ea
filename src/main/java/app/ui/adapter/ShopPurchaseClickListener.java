package app.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import c.x.t;

import app.api.ApiService;
import app.model.VersionInfo;
import app.ui.MainApplication;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.Utils.AppLoader;

import j.i0;

import java.io.IOException;

import l.a0;

/**
 * Handles a click on one shop offer. It builds a confirmation dialog, and the payment request is
 * sent only from inside the h listener, so nothing goes out until that dialog button is pressed.
 */
public class ShopPurchaseClickListener implements View.OnClickListener {
    public final VersionInfo item;
    public final ShopAdapter adapter;

    public ShopPurchaseClickListener(ShopAdapter adapter, VersionInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        final c.b.a.g_2.a alertDialog = new c.b.a.g_2.a(adapter.activity);
        alertDialog.a.f = "کاربر گرامی\n" +
                "جهت جلوگیری از بروز خطا در پرداخت ، در صورت فعال بودن فیلترشکن تان آن را غیرفعال نمایید ." + "\n" +
                "جهت پرداخت ، به مرورگر گوشی خودتان هدایت خواهید شد .";
        alertDialog.a.g = "پرداخت";


        alertDialog.a.h = (dialog, which) -> {

            // This is a one-element array so the anonymous callback can assign the token. Lambdas
            // and inner classes can only capture effectively final locals.
            final String[] TOKEN = new String[1];
            AppLoader.application.showProgress(adapter.activity, "لطفا صبر کنید");
            ApiService service = t.J().b(ApiService.class);
            d.d.e.q map = new d.d.e.q();
            map.b("id", String.valueOf(item.major));
            l.d_2<i0> call = service.requestPayment("Bearer " + AppLoader.appPreferences.preferences.getString("TOKEN", ""), map);
            call.V(new l.f_2<i0>() {
                public void a(l.d_2<i0> call, a0<i0> response) {
                    AppLoader.application.dismissProgress();
                    if (response.a()) {
                        try {
                            TOKEN[0] = response.b.p();


                            // The LAST_* values are written before the payment manager is called,
                            // so they are already stored when the external activity starts.
                            AppLoader.appPreferences.putValue("LAST_SKU", item.versionName);
                            AppLoader.appPreferences.putValue("LAST_AMOUNT", String.valueOf(item.build));
                            // item.minor and item.build are embedded here without formatPrice, so
                            // no thousands grouping is applied, unlike the list row.
                            AppLoader.appPreferences.putValue("LAST_TEXT", String.valueOf(AppLoader.application.toPersianDigits("پرداخت مبلغ " + item.minor + " تومان\n" + "به ازای دریافت " + item.build + " تومان اعتبار")));
                            AppLoader.appPreferences.putValue("LAST_PRICE", String.valueOf(item.minor));
                            AppLoader.appPreferences.putValue("LAST_GIFT", adapter.gift);
                            AppLoader.appPreferences.putValue("LAST_GENTOK", TOKEN[0]);

                            // MainActivity.paymentRequest is static and shared. Each purchase
                            // overwrites its b and c before passing it on, so the latest click
                            // determines what is sent.
                            MainActivity.paymentRequest.b = item.minor;
                            MainActivity.paymentRequest.c = String.valueOf(AppLoader.application.toPersianDigits("پرداخت مبلغ " + item.minor + " تومان\n" + "به ازای دریافت " + item.build + "  تومان اعتبار"));

                            MainActivity.paymentManager.a(MainActivity.paymentRequest, new d.h.a.a.d_2() {
                                @Override
                                public void a(int statusCode, String billId, Uri bankPageUrl, Intent extraData) {

                                    // Only status 100 launches extraData as an activity. Any other
                                    // status is logged under the tag "STS" and shown to the user
                                    // as a payment-service error.
                                    if (statusCode == 100) {
                                        adapter.activity.startActivity(extraData);

                                    } else {

                                        Log.e("STS", String.valueOf(statusCode));
                                        AppLoader.application.showMessage(adapter.activity, "خطا در اجرای سرویس پرداخت !");

                                    }

                                }
                            });

                        } catch (IOException e) {
                            // If reading the body fails, nothing is stored or launched. The
                            // progress was already dismissed and no message is shown.
                            e.printStackTrace();
                        }
                    } else {
                        AppLoader.application.dismissProgress();
                        AppLoader.application.showServerError(adapter.activity);
                    }

                }

                // A transport failure gets the same handling as a response that fails the a()
                // check: progress is dismissed and the server error is shown.
                public void b(l.d_2<i0> call, Throwable t) {
                    AppLoader.application.dismissProgress();
                    AppLoader.application.showServerError(adapter.activity);
                }
            });

        };


        alertDialog.a.k = false;

        alertDialog.a.i = "لغو";
        alertDialog.a.j = (dialog, which) -> {

        };


        // Fonts are applied to the views of the dialog returned by f(). If any of these lookups
        // returns null, setTypeface throws NullPointerException.
        final c.b.a.q dialog = alertDialog.f();

        TextView titleTxt = (TextView) dialog.findViewById(android.R.id.message);
        TextView b = (TextView) dialog.findViewById(android.R.id.button1);
        TextView c = (TextView) dialog.findViewById(android.R.id.button2);
        titleTxt.setTypeface(MainApplication.appFont);
        b.setTypeface(MainApplication.appFont);
        c.setTypeface(MainApplication.appFont);

    }
}
