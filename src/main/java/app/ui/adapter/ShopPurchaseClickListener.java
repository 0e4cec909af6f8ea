/*
 * Starts the purchase for one shop card in steps. A dialog that can't be cancelled asks the user
 * to confirm, and its positive button posts the item's major as "id" to submitMiddleware, with the
 * stored TOKEN as a Bearer header. On success the response body is kept, the purchase details are
 * written to appPreferences under LAST_* keys, and the shared MainActivity payment objects are
 * filled in and handed to MainActivity.paymentManager. A status of 100 in that callback launches
 * the returned intent, and any other status shows an error message. A failure at the request stage
 * dismisses the progress and shows the server error.
 */
package app.ui.adapter;

import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import core.network.ApiClient;

import c.x.t;

import app.api.ApiService;
import app.model.VersionInfo;
import app.ui.MainApplication;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.Utils.AppLoader;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class ShopPurchaseClickListener implements View.OnClickListener {
    public final VersionInfo item;
    public final ShopAdapter adapter;

    public ShopPurchaseClickListener(ShopAdapter adapter, VersionInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The builder is made on the adapter's activity, which provides the window the dialog is
        // shown in.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(adapter.activity);
        CharSequence message = "کاربر گرامی\n" +
                "جهت جلوگیری از بروز خطا در پرداخت ، در صورت فعال بودن فیلترشکن تان آن را غیرفعال نمایید ." + "\n" +
                "جهت پرداخت ، به مرورگر گوشی خودتان هدایت خواهید شد .";
        alertDialog.setMessage(message);


        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {

            // A one-element array, so that the anonymous callback can assign the body text to a
            // variable declared outside it.
            final String[] TOKEN = new String[1];
            AppLoader.application.showProgress(adapter.activity, "لطفا صبر کنید");
            ApiService service = ApiClient.getRetrofit().create(ApiService.class);
            JsonObject map = new JsonObject();
            // major is sent as a string inside a JSON object, so major 7 is sent as {"id":"7"}.
            map.addProperty("id", String.valueOf(item.major));
            Call<ResponseBody> call = service.submitMiddleware("Bearer " + AppLoader.appPreferences.preferences.getString("TOKEN", ""), map);
            call.enqueue(new Callback<ResponseBody>() {
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Dismissed at the start of every response, so the success path needs no
                    // dismiss of its own later on.
                    AppLoader.application.dismissProgress();
                    if (response.isSuccessful()) {
                        try {
                            // string() reads the whole body once and can throw IOException, which
                            // is handled below.
                            TOKEN[0] = response.body().string();


                            // These values are written before the payment starts, so they describe
                            // the latest attempt whether or not the payment goes through.
                            AppLoader.appPreferences.putValue("LAST_SKU", item.versionName);
                            AppLoader.appPreferences.putValue("LAST_AMOUNT", String.valueOf(item.build));
                            AppLoader.appPreferences.putValue("LAST_TEXT", String.valueOf(AppLoader.application.toPersianDigits("پرداخت مبلغ " + item.minor + " تومان\n" + "به ازای دریافت " + item.build + " تومان اعتبار")));
                            AppLoader.appPreferences.putValue("LAST_PRICE", String.valueOf(item.minor));
                            AppLoader.appPreferences.putValue("LAST_GIFT", adapter.gift);
                            AppLoader.appPreferences.putValue("LAST_GENTOK", TOKEN[0]);

                            // These are static fields shared through MainActivity, so each new tap
                            // overwrites the values from the previous one.
                            MainActivity.paymentRequest.b = item.minor;
                            MainActivity.paymentRequest.c = String.valueOf(AppLoader.application.toPersianDigits("پرداخت مبلغ " + item.minor + " تومان\n" + "به ازای دریافت " + item.build + "  تومان اعتبار"));

                            MainActivity.paymentManager.a(MainActivity.paymentRequest, new d.h.a.a.d_2() {
                                @Override
                                public void a(int statusCode, String billId, Uri bankPageUrl, Intent extraData) {

                                    // Only status 100 starts the activity from extraData. Any
                                    // other code is logged under the tag STS, and an error message
                                    // is shown.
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
                            // progress was already dismissed, and the server error is shown.
                            e.printStackTrace();
                            AppLoader.application.showServerError(adapter.activity);
                        }
                    } else {
                        AppLoader.application.dismissProgress();
                        AppLoader.application.showServerError(adapter.activity);
                    }

                }

                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLoader.application.dismissProgress();
                    AppLoader.application.showServerError(adapter.activity);
                }
            });

        };
        // The whole request flow runs only from this button.
        alertDialog.setPositiveButton("پرداخت", positiveListener);


        // Back and outside taps don't close the dialog, so the user has to pick one of its two
        // buttons.
        alertDialog.setCancelable(false);

        // The listener is empty, but AlertDialog still dismisses itself after the button is
        // tapped.
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {

        };
        alertDialog.setNegativeButton("لغو", negativeListener);


        // show() has to come before the findViewById lookups, because the dialog's views exist
        // only once it has been shown.
        final AlertDialog dialog = alertDialog.show();

        // android.R.id.button1 and button2 are the positive and negative buttons, so both of them
        // get the app font along with the message.
        TextView titleTxt = (TextView) dialog.findViewById(android.R.id.message);
        TextView b = (TextView) dialog.findViewById(android.R.id.button1);
        TextView c = (TextView) dialog.findViewById(android.R.id.button2);
        titleTxt.setTypeface(MainApplication.appFont);
        b.setTypeface(MainApplication.appFont);
        c.setTypeface(MainApplication.appFont);

    }
}
