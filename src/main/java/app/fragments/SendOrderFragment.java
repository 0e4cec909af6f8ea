/*
 * Shows an order form for one service whose details arrive in the fragment arguments, and submits
 * that order through ApiService.submitOrder. onCreateView reads the arguments once, fills the info
 * and hint texts, stores the price in servicePrice and wires the send, back and menu buttons. A
 * send tap checks the LOGIN preference and a non-empty target, asks for confirmation, then posts a
 * JSON order with a bearer token while a progress indicator stays up until the Retrofit callback
 * answers. The server's plain-text reply picks the outcome: SUBMITTED leads back to StartActivity,
 * NO_WALLET offers AddWalletFragment, and FAILED or a transport failure shows a server error.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.x.t;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.StartActivity;
import com.ixnerel.app.Utils.AppLoader;

import app.api.ApiService;
import app.ui.MainApplication;

import core.network.ApiClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonNull;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.text.DecimalFormat;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import likestan.app.R;

/**
 * All fields are public and assigned in onCreateView; the click handlers read args, targetInput
 * and servicePrice only when they fire, so they see whatever the latest inflation stored.
 */
public class SendOrderFragment extends BaseFragment {

    public ImageView backImage , menuImage ;
    public TextView mainTitle , orderInfoText , serviceHintText , belowInputHintText ;
    public EditText targetInput ;
    public Button sendOrderButton ;
    /**
     * The Bundle from getArguments(); when it is null, no text is filled and the send button never
     * receives a listener, so tapping it does nothing.
     */
    public Bundle args ;
    /**
     * Price as a plain int, filled differently per order type; it stays 0 if the "type" argument
     * matches neither branch, and it feeds both the "price" request field and the success message.
     */
    public int servicePrice ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself; attaching here would add it twice.
        View rootView = inflater.inflate
                (R.layout.fragment_sendorder, container, false);

        // Read once here; the send handler keeps using this same Bundle, so later changes to the
        // arguments are not seen.
        args = getArguments() ;

        menuImage = rootView.findViewById(R.id.menu_img) ;
        mainTitle = rootView.findViewById(R.id.main_title) ;
        // Title, order info and send button use the bold app font; hint texts keep the layout's
        // font.
        mainTitle.setTypeface(MainApplication.appFont, Typeface.BOLD);
        orderInfoText = rootView.findViewById(R.id.orderInfo) ;
        orderInfoText.setTypeface(MainApplication.appFont, Typeface.BOLD);
        serviceHintText = rootView.findViewById(R.id.serviceHint) ;
        targetInput = rootView.findViewById(R.id.target_input) ;
        belowInputHintText = rootView.findViewById(R.id.below_input_hint) ;
        sendOrderButton = rootView.findViewById(R.id.sendOrderbtn) ;
        sendOrderButton.setTypeface(MainApplication.appFont, Typeface.BOLD);


        // Everything that depends on the order data, including the send listener, lives inside
        // this check.
        if (args != null){

            // The "type" argument decides how service_price is stored: an int Bundle entry for
            // normal_order, a String for discounts; the two branches must match how the caller
            // built the Bundle.
            if (args.getString("type").equals("normal_order")){
                orderInfoText.setText(MainApplication.toPersianDigits(args.getString("text")));
                // Appends a second line with the formatted price and currency suffix, e.g.
                // service_price 25000 gives a price line with "25,000", and passes that whole line
                // through toPersianDigits.
                orderInfoText.setText(orderInfoText.getText().toString() + "\n" + MainApplication.toPersianDigits(" قیمت : " + formatPrice(args.getInt("service_price")) + " تومان "));
                // Bundle.getInt returns 0 when the key is missing or holds another type, so a bad
                // caller yields a displayed and submitted price of 0 rather than an exception.
                servicePrice = args.getInt("service_price");
            }
            else if (args.getString("type").equals("discounts")){
                // The discounts price arrives as text; parseInt needs plain digits, so "25000"
                // becomes 25000 while text such as "25,000" or null throws before anything is
                // shown.
                servicePrice = Integer.parseInt(args.getString("service_price"));
                // Here the currency suffix is concatenated outside the toPersianDigits call,
                // unlike the normal_order branch where it is inside.
                orderInfoText.setText(MainApplication.toPersianDigits
                        (args.getString("text")+ "\nقیمت : " +formatPrice(servicePrice)) + " تومان");
            }

            // These three hints are shared by both order types and are read with getString, so an
            // absent key passes null through toPersianDigits.
            serviceHintText.setText(MainApplication.toPersianDigits(args.getString("service_hint")));
            targetInput.setHint(MainApplication.toPersianDigits(args.getString("input_hint")));
            belowInputHintText.setText(MainApplication.toPersianDigits(args.getString("below_input_hint")));


            sendOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // LOGIN defaults to false when absent, so a device with no saved session goes
                    // to the logout path below.
                    if (AppLoader.session.prefs.getBoolean("LOGIN",false)){

                        // Only an exactly empty string is rejected; input of just spaces passes
                        // this check and is sent as typed.
                        if (!targetInput.getText().toString().equals("") && !targetInput.getText().toString().equals(null)) {

                            if (args.getString("type").equals("normal_order")) {
                                // Nothing is sent until the user confirms in this dialog; all
                                // network work lives in the positive listener below.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(f());

                                alertDialogBuilder.setMessage("آیا از ثبت و ارسال سفارش خود اطمینان دارید ؟");

                                DialogInterface.OnClickListener positiveListener =
                                        (dialog1, which) -> {

                                            // The progress indicator opens before the request and
                                            // is closed at the top of every callback path, so the
                                            // user cannot fire overlapping requests from the
                                            // blocked screen.
                                            MainApplication.showProgress(f(), "لطفا صبر کنید");

                                            // A fresh ApiService proxy is created per confirmation
                                            // from the shared Retrofit instance that ApiClient
                                            // provides.
                                            ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

                                            JsonObject jsonparam = new JsonObject();


                                            // For normal_order the request reads the keys id,
                                            // text, smartpanel_service_id, service_count (sent as
                                            // quantity), submit_to_smart_panel and smartpanel_id;
                                            // Gson's addProperty turns a null String, as getString
                                            // returns for an absent key, into JSON null.
                                            jsonparam.addProperty("product_id", args.getString("id"));
                                            // The target is read when Confirm is pressed, which is
                                            // the same text as at the send tap because the dialog
                                            // blocks the form.
                                            jsonparam.addProperty("order_target", targetInput.getText().toString());
                                            jsonparam.addProperty("order_date", t.Q());
                                            // price is stored as a JSON number, or JSON null when absent
                                            Integer price = servicePrice;
                                            jsonparam.add("price", price == null ? JsonNull.INSTANCE : new JsonPrimitive(price));
                                            jsonparam.addProperty("order_desc", args.getString("text"));
                                            jsonparam.addProperty("gate", "زرین پال");
                                            jsonparam.addProperty("smartpanel_service_id", args.getString("smartpanel_service_id"));
                                            jsonparam.addProperty("quantity", args.getString("service_count"));
                                            jsonparam.addProperty("submit_to_smart_panel", args.getString("submit_to_smart_panel"));
                                            jsonparam.addProperty("smartpanel_id", args.getString("smartpanel_id"));

                                            // The token comes from the session preferences; with
                                            // no saved TOKEN the header is just "Bearer ". enqueue
                                            // runs the call asynchronously and Retrofit on Android
                                            // delivers the callback on the main thread, which is
                                            // what lets the callbacks build dialogs directly.
                                            apiService.submitOrder("Bearer " + AppLoader.session.prefs.getString("TOKEN", ""), jsonparam).enqueue(new Callback<ResponseBody>() {
                                                @Override
                                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                    MainApplication.dismissProgress();
                                                    if (response.isSuccessful()) {
                                                        try {
                                                            // string() reads and closes the body stream, so it
                                                            // can be consumed only once and is compared inline;
                                                            // only the exact text SUBMITTED opens the success
                                                            // dialog.
                                                            if (response.body().string().equals("SUBMITTED")) {
                                                                AlertDialog.Builder alert = new AlertDialog.Builder(f());
                                                                // The amount shown is the same servicePrice that was
                                                                // sent, formatted with formatPrice, e.g. 25000 shows
                                                                // as "25,000".
                                                                CharSequence message =
                                                                        "کاربر گرامی سفارش و درخواست شما با موفقیت ثبت و مبلغ " + formatPrice(servicePrice) + " تومان از اعتبار شما کسر شد .\nبه سفارش شما در اسرع وقت رسیدگی خواهد شد .";
                                                                alert.setMessage(message);
                                                                DialogInterface.OnClickListener positiveListener =
                                                                        (dialog, which2) -> {
                                                                            // CLEAR_TOP removes activities stacked above an
                                                                            // existing StartActivity in its task, and together
                                                                            // with the finish() call after it the completed
                                                                            // order ends in a fresh navigation state.
                                                                            Intent changeToStartActivity = new Intent(j(), StartActivity.class);
                                                                            changeToStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                            f().startActivity(changeToStartActivity);
                                                                            f().finish();
                                                                        };
                                                                CharSequence positiveText =
                                                                        "تایید";
                                                                alert.setPositiveButton(positiveText, positiveListener);
                                                                // Not cancelable, so back or an outside tap cannot
                                                                // close it; the single Confirm button is the only
                                                                // way out, which guarantees the restart runs.
                                                                boolean cancelable
                                                                        = false;
                                                                alert.setCancelable(cancelable);

                                                                AlertDialog dialog = alert.show();

                                                                // The dialog's message and button views exist only
                                                                // after show() has built the dialog, so the font is
                                                                // applied after showing, not on the builder.
                                                                TextView messageView = dialog.findViewById(android.R.id.message);
                                                                TextView button1Text = dialog.findViewById(android.R.id.button1);
                                                                messageView.setTypeface(MainApplication.appFont);
                                                                button1Text.setTypeface(MainApplication.appFont);
                                                            }
                                                        } catch (IOException e) {
                                                            // Reached if reading the success body fails; the
                                                            // progress indicator is already closed, so only the
                                                            // server error is shown.
                                                            e.printStackTrace();
                                                            MainApplication.showServerError(f());
                                                        }
                                                    } else if (!response.isSuccessful()) {
                                                        try {
                                                            // For unsuccessful responses Retrofit puts the
                                                            // server's reply in errorBody; its exact text
                                                            // selects the branch, and any text other than
                                                            // NO_WALLET or FAILED shows nothing beyond closing
                                                            // the progress indicator.
                                                            String errorText = response.errorBody().string();
                                                            if (errorText.equals("NO_WALLET"))
                                                            {
                                                                AlertDialog.Builder alert = new AlertDialog.Builder(f());
                                                                // Shown when the balance is too small; the positive
                                                                // button leads to topping up, the negative one stays
                                                                // on this form.
                                                                CharSequence message =
                                                                        "کاربر گرامی اعتبار حساب شما برای ثبت سفارش کافی نمی باشد ! لطفا ابتدا نسبت به افزایش موجودی و اعتبار حساب کاربری خود اقدام نمایید.";
                                                                alert.setMessage(message);
                                                                DialogInterface.OnClickListener positiveListener =
                                                                        (dialog, which) -> {
                                                                            FragmentManager fm =
                                                                                    f().getSupportFragmentManager() ;
                                                                            FragmentTransaction ft =
                                                                                    fm.beginTransaction() ;
                                                                            // Replaces whatever fills R.id.container with the
                                                                            // wallet screen; addToBackStack lets back return to
                                                                            // this order form with its typed target.
                                                                            ft.replace(R.id.container, AddWalletFragment.newInstance("",
                                                                                    ""));

                                                                            ft.addToBackStack(null);
                                                                            ft.commit();
                                                                        };
                                                                alert.setPositiveButton("افزایش اعتبار", positiveListener) ;
                                                                boolean cancelable =
                                                                        false;
                                                                alert.setCancelable(cancelable);
                                                                DialogInterface.OnClickListener negativeListener =
                                                                        (dialog, which) -> {};
                                                                alert.setNegativeButton("لغو", negativeListener);

                                                                AlertDialog dialog = alert.show();

                                                                TextView messageView = dialog.findViewById(android.R.id.message);
                                                                TextView button1Text = dialog.findViewById(android.R.id.button1);
                                                                TextView button2Text = dialog.findViewById(android.R.id.button2);
                                                                messageView.setTypeface(MainApplication.appFont);
                                                                button1Text.setTypeface(MainApplication.appFont);
                                                                button2Text.setTypeface(MainApplication.appFont);

                                                            }
                                                            else if (errorText.equals("FAILED"))
                                                            {
                                                                // The FAILED reply gets the same generic server
                                                                // error as a transport failure.
                                                                MainApplication.showServerError(f());
                                                            }
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            // Covers an IOException while reading errorBody; the
                                                            // progress call right after still runs for every
                                                            // error path.
                                                            MainApplication.showServerError(f());
                                                        }
                                                        MainApplication.dismissProgress();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                    // Retrofit calls onFailure for transport problems
                                                    // such as no connection or a timeout, not for HTTP
                                                    // error codes, which arrive in onResponse.
                                                    MainApplication.dismissProgress();
                                                    MainApplication.showServerError(f());
                                                }
                                            });
                                        };
                                alertDialogBuilder.setPositiveButton("تایید", positiveListener);
                                // The confirmation is not cancelable, so the user must choose
                                // Confirm or No explicitly.
                                alertDialogBuilder.setCancelable(false);
                                CharSequence negativeText =
                                        "خیر";
                                // Choosing No only closes the dialog; the typed target stays in
                                // the form for another try.
                                DialogInterface.OnClickListener negativeListener =

                                        (dialog1, which) -> {

                                        };
                                alertDialogBuilder.setNegativeButton(negativeText, negativeListener);

                                // As with the result dialogs, fonts go on the views only after
                                // show() creates them.
                                AlertDialog dialog = alertDialogBuilder.show();

                                TextView messageView = dialog.findViewById
                                        (android.R.id.message);
                                TextView button1Text = dialog.findViewById
                                        (android.R.id.button1);
                                TextView button2Text =
                                        dialog.findViewById(android.R.id.button2);
                                messageView.setTypeface(MainApplication.appFont);
                                button1Text.setTypeface(MainApplication.appFont);
                                button2Text.setTypeface(MainApplication.appFont);

                            }

                            else if (args.getString("type").equals("discounts")) {
                                // The discounts flow mirrors normal_order step for step; the
                                // differences are the Bundle keys the request reads and how
                                // servicePrice was filled above.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(f());

                                alertDialogBuilder.setMessage("آیا از ثبت و ارسال سفارش خود اطمینان دارید ؟");

                                DialogInterface.OnClickListener positiveListener =
                                        (dialog12, which) -> {

                                            MainApplication.showProgress(f(), "لطفا صبر کنید");

                                            ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

                                            JsonObject jsonparam = new JsonObject();


                                            // The price field was filled from the parsed String in
                                            // the discounts branch of onCreateView, so it holds
                                            // the same number the info text shows.
                                            jsonparam.addProperty("product_id", args.getString("id"));
                                            jsonparam.addProperty("order_target", targetInput.getText().toString());
                                            jsonparam.addProperty("order_date", t.Q());
                                            // price is stored as a JSON number, or JSON null when absent
                                            Integer price = servicePrice;
                                            jsonparam.add("price", price == null ? JsonNull.INSTANCE : new JsonPrimitive(price));
                                            jsonparam.addProperty("order_desc", args.getString("text"));
                                            jsonparam.addProperty("gate", "زرین پال");
                                            // Discount bundles supply smart_panel_service_id with
                                            // an underscore and quantity under its own name, while
                                            // normal_order reads smartpanel_service_id and
                                            // service_count; the caller must use the keys of its
                                            // branch or JSON null is sent.
                                            jsonparam.addProperty("smartpanel_service_id",args.getString("smart_panel_service_id"));
                                            jsonparam.addProperty("quantity", args.getString("quantity"));
                                            jsonparam.addProperty("submit_to_smart_panel", args.getString("submit_to_smart_panel"));
                                            jsonparam.addProperty("smartpanel_id", args.getString("smartpanel_id"));

                                            apiService.submitOrder("Bearer " + AppLoader.session.prefs.getString("TOKEN", ""), jsonparam).enqueue(new Callback<ResponseBody>() {
                                                @Override
                                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                    MainApplication.dismissProgress();
                                                    if (response.isSuccessful()) {
                                                        try {
                                                            // The same single-read, exact SUBMITTED comparison
                                                            // as the normal_order callback.
                                                            if (response.body().string().equals("SUBMITTED")) {
                                                                AlertDialog.Builder alert = new AlertDialog.Builder(f());
                                                                CharSequence message =
                                                                        "کاربر گرامی سفارش و درخواست شما با موفقیت ثبت و مبلغ " + formatPrice(servicePrice) + " تومان از اعتبار شما کسر شد .\nبه سفارش شما در اسرع وقت رسیدگی خواهد شد .";
                                                                alert.setMessage(message);
                                                                DialogInterface.OnClickListener positiveListener =
                                                                        (dialog, which2) -> {
                                                                            // Same restart to StartActivity as for a normal
                                                                            // order, run only from the non-cancelable success
                                                                            // dialog.
                                                                            Intent changeToStartActivity = new Intent(j(), StartActivity.class);
                                                                            changeToStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                            f().startActivity(changeToStartActivity);
                                                                            f().finish();
                                                                        };
                                                                CharSequence positiveText =
                                                                        "تایید";
                                                                alert.setPositiveButton(positiveText, positiveListener);
                                                                boolean cancelable
                                                                        = false;
                                                                alert.setCancelable(cancelable);

                                                                AlertDialog dialog = alert.show();

                                                                TextView messageView = dialog.findViewById(android.R.id.message);
                                                                TextView button1Text = dialog.findViewById(android.R.id.button1);
                                                                messageView.setTypeface(MainApplication.appFont);
                                                                button1Text.setTypeface(MainApplication.appFont);
                                                            }
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            MainApplication.showServerError(f());
                                                        }
                                                    } else if (!response.isSuccessful()) {
                                                        try {
                                                            // Same error handling as the normal_order callback:
                                                            // NO_WALLET offers a top-up, FAILED shows a server
                                                            // error, any other text only closes the progress
                                                            // indicator.
                                                            String errorText = response.errorBody().string();
                                                            if (errorText.equals("NO_WALLET"))
                                                            {
                                                                AlertDialog.Builder alert = new AlertDialog.Builder(f());
                                                                CharSequence message =
                                                                        "کاربر گرامی اعتبار حساب شما برای ثبت سفارش کافی نمی باشد ! لطفا ابتدا نسبت به افزایش موجودی و اعتبار حساب کاربری خود اقدام نمایید.";
                                                                alert.setMessage(message);
                                                                DialogInterface.OnClickListener positiveListener =
                                                                        (dialog, which) -> {
                                                                            FragmentManager fm =
                                                                                    f().getSupportFragmentManager() ;
                                                                            FragmentTransaction ft =
                                                                                    fm.beginTransaction() ;
                                                                            // Opens the wallet screen in R.id.container with a
                                                                            // back stack entry, so back returns here.
                                                                            ft.replace(R.id.container, AddWalletFragment.newInstance("",
                                                                                    ""));
                                                                            ft.addToBackStack(null);
                                                                            ft.commit();
                                                                        };
                                                                alert.setPositiveButton("افزایش اعتبار", positiveListener) ;
                                                                boolean cancelable =
                                                                        false;
                                                                alert.setCancelable(cancelable);
                                                                DialogInterface.OnClickListener negativeListener =
                                                                        (dialog, which) -> {};
                                                                alert.setNegativeButton("لغو", negativeListener);

                                                                AlertDialog dialog = alert.show();

                                                                TextView messageView = dialog.findViewById(android.R.id.message);
                                                                TextView button1Text = dialog.findViewById(android.R.id.button1);
                                                                TextView button2Text = dialog.findViewById(android.R.id.button2);
                                                                messageView.setTypeface(MainApplication.appFont);
                                                                button1Text.setTypeface(MainApplication.appFont);
                                                                button2Text.setTypeface(MainApplication.appFont);

                                                            }
                                                            else if (errorText.equals("FAILED"))
                                                            {
                                                                MainApplication.showServerError(f());
                                                            }
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            // Covers an IOException while reading the discounts
                                                            // error body, matching the normal_order path.
                                                            MainApplication.showServerError(f());
                                                        }
                                                        MainApplication.dismissProgress();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                    MainApplication.dismissProgress();
                                                    MainApplication.showServerError(f());
                                                }
                                            });
                                        };
                                alertDialogBuilder.setPositiveButton("تایید", positiveListener);
                                alertDialogBuilder.setCancelable(false);
                                CharSequence negativeText =
                                        "خیر";
                                DialogInterface.OnClickListener negativeListener =

                                        (dialog1, which) -> {

                                        };
                                alertDialogBuilder.setNegativeButton(negativeText, negativeListener);

                                // Fonts are applied after show() because the dialog views do not
                                // exist before it.
                                AlertDialog dialog = alertDialogBuilder.show();

                                TextView messageView = dialog.findViewById
                                        (android.R.id.message);
                                TextView button1Text = dialog.findViewById
                                        (android.R.id.button1);
                                TextView button2Text =
                                        dialog.findViewById(android.R.id.button2);
                                messageView.setTypeface(MainApplication.appFont);
                                button1Text.setTypeface(MainApplication.appFont);
                                button2Text.setTypeface(MainApplication.appFont);

                            }
                        }
                        else {
                            // Shown when the target input is exactly empty; no dialog or request
                            // is made.
                            MainApplication.showMessage(f(), "پر کردن تمامی مقادیر الزامی می باشد");
                        }

                    }
                    else {
                        // A missing or false LOGIN flag clears the session first, then prompts the
                        // user to sign in.
                        AppLoader.session.logout();
                        MainApplication.showLoginRequired(f());
                    }
                }
            });

        }





        // Bound outside the args check, so back works even when no arguments were passed.
        backImage = rootView.findViewById(R.id.back_title) ;

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popping the back stack returns to whichever fragment added this one.
                getFragmentManager().popBackStack() ;
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            // Suppresses the lint WrongConstant check for the Gravity.END values passed to the
            // drawer calls below.
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (MainActivity.drawerLayout.m(Gravity.END)) {
                    MainActivity.drawerLayout.closeDrawer(Gravity.END);
                } else {
                    MainActivity.drawerLayout.q(Gravity.END);
                }
            }
        });


        // The returned view keeps all listeners set above; nothing in this class reinflates or
        // clears them.
        return rootView ;
    }

    /**
     * Groups digits in threes, e.g. 1234567 gives "1,234,567", 950 gives "950", 0 gives "0" and
     * -5000 gives "-5,000"; grouping repeats past the pattern, so 1234567890 gives
     * "1,234,567,890". The separator comes from the default locale's format symbols, so it is not
     * always a comma.
     */
    public static String formatPrice(int priceValue)
    {
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        String formatedPrice = formatter.format(priceValue);
        return formatedPrice ;
    }

        /**
         * Only delegates to the superclass; all view setup and argument reading happens in
         * onCreateView.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }


}
