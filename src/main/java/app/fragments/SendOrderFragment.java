package app.fragments;

import android.annotation.SuppressLint;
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

import c.x.t;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.StartActivity;
import com.ixnerel.app.Utils.AppLoader;

import app.api.ApiService;
import app.ui.MainApplication;

import d.d.e.q;
import d.d.e.s;

import j.i0;

import java.io.IOException;
import java.text.DecimalFormat;

import l.a0;
import l.d_2;
import l.f_2;

import likestan.app.R;

public class SendOrderFragment extends Fragment {

    public ImageView backImage , menuImage ;
    public TextView mainTitle , orderInfoText , serviceHintText , belowInputHintText ;
    public EditText targetInput ;
    public Button sendOrderButton ;
    public Bundle args ;
    public int servicePrice ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate
                (R.layout.fragment_sendorder, container, false);

        args = k ;

        menuImage = rootView.findViewById(R.id.menu_img) ;
        mainTitle = rootView.findViewById(R.id.main_title) ;
        mainTitle.setTypeface(MainApplication.appFont, Typeface.BOLD);
        orderInfoText = rootView.findViewById(R.id.orderInfo) ;
        orderInfoText.setTypeface(MainApplication.appFont, Typeface.BOLD);
        serviceHintText = rootView.findViewById(R.id.serviceHint) ;
        targetInput = rootView.findViewById(R.id.target_input) ;
        belowInputHintText = rootView.findViewById(R.id.below_input_hint) ;
        sendOrderButton = rootView.findViewById(R.id.sendOrderbtn) ;
        sendOrderButton.setTypeface(MainApplication.appFont, Typeface.BOLD);


        if (args != null){

            if (args.getString("type").equals("normal_order")){
                orderInfoText.setText(MainApplication.toPersianDigits(args.getString("text")));
                orderInfoText.setText(orderInfoText.getText().toString() + "\n" + MainApplication.toPersianDigits(" قیمت : " + formatPrice(args.getInt("service_price")) + " تومان "));
                servicePrice = args.getInt("service_price");
            }
            else if (args.getString("type").equals("discounts")){
                servicePrice = Integer.parseInt(args.getString("service_price"));
                orderInfoText.setText(MainApplication.toPersianDigits
                        (args.getString("text")+ "\nقیمت : " +formatPrice(servicePrice)) + " تومان");
            }

            serviceHintText.setText(MainApplication.toPersianDigits(args.getString("service_hint")));
            targetInput.setHint(MainApplication.toPersianDigits(args.getString("input_hint")));
            belowInputHintText.setText(MainApplication.toPersianDigits(args.getString("below_input_hint")));


            sendOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppLoader.session.prefs.getBoolean("LOGIN",false)){

                        if (!targetInput.getText().toString().equals("") && !targetInput.getText().toString().equals(null)) {

                            if (args.getString("type").equals("normal_order")) {
                                c.b.a.g_2.a alertDialogBuilder = new c.b.a.g_2.a(f());

                                alertDialogBuilder.a.f =("آیا از ثبت و ارسال سفارش خود اطمینان دارید ؟");

                                alertDialogBuilder.a.h =
                                        (dialog1, which) -> {

                                            MainApplication.showProgress(f(), "لطفا صبر کنید");

                                            ApiService apiService = t.J().b(ApiService.class);

                                            q jsonparam = new q();


                                            jsonparam.b("product_id", args.getString("id"));
                                            jsonparam.b("order_target", targetInput.getText().toString());
                                            jsonparam.b("order_date", t.Q());
                                            // price is stored as a JSON number, or JSON null when absent
                                            Integer price = servicePrice;
                                            d.d.e.n priceElement = price == null ? d.d.e.p.a : new s((Object) price);
                                            jsonparam.a.put("price", priceElement);
                                            jsonparam.b("order_desc", args.getString("text"));
                                            jsonparam.b("gate", "زرین پال");
                                            jsonparam.b("smartpanel_service_id", args.getString("smartpanel_service_id"));
                                            jsonparam.b("quantity", args.getString("service_count"));
                                            jsonparam.b("submit_to_smart_panel", args.getString("submit_to_smart_panel"));
                                            jsonparam.b("smartpanel_id", args.getString("smartpanel_id"));

                                            apiService.submitOrder("Bearer " + AppLoader.session.prefs.getString("TOKEN", ""), jsonparam).V(new f_2<i0>() {
                                                @Override
                                                public void a(d_2<i0> call, a0<i0> response) {
                                                    MainApplication.dismissProgress();
                                                    if (response.a()) {
                                                        try {
                                                            if (response.b.p().equals("SUBMITTED")) {
                                                                c.b.a.g_2.a alert = new c.b.a.g_2.a(f());
                                                                alert.a.f =
                                                                        "کاربر گرامی سفارش و درخواست شما با موفقیت ثبت و مبلغ " + formatPrice(servicePrice) + " تومان از اعتبار شما کسر شد .\nبه سفارش شما در اسرع وقت رسیدگی خواهد شد .";
                                                                alert.a.h =
                                                                        (dialog, which2) -> {
                                                                            Intent changeToStartActivity = new Intent(j(), StartActivity.class);
                                                                            changeToStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                            f().startActivity(changeToStartActivity);
                                                                            f().finish();
                                                                        };
                                                                alert.a.g =
                                                                        "تایید";
                                                                alert.a.k
                                                                        = false;

                                                                c.b.a.q dialog = alert.f();

                                                                TextView messageView = dialog.findViewById(android.R.id.message);
                                                                TextView button1Text = dialog.findViewById(android.R.id.button1);
                                                                messageView.setTypeface(MainApplication.appFont);
                                                                button1Text.setTypeface(MainApplication.appFont);
                                                            }
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else if (!response.a()) {
                                                        try {
                                                            String errorText = response.c.p();
                                                            if (errorText.equals("NO_WALLET"))
                                                            {
                                                                c.b.a.g_2.a alert = new c.b.a.g_2.a(f());
                                                                alert.a.f =
                                                                        "کاربر گرامی اعتبار حساب شما برای ثبت سفارش کافی نمی باشد ! لطفا ابتدا نسبت به افزایش موجودی و اعتبار حساب کاربری خود اقدام نمایید.";
                                                                alert.a.h =
                                                                        (dialog, which) -> {
                                                                            c.l.a.q fm =
                                                                                    f().l() ;
                                                                            c.l.a.a ft =
                                                                                    new c.l.a.a(fm) ;
                                                                            ft.f(R.id.container, AddWalletFragment.newInstance("",
                                                                                    ""));

                                                                            ft.c(null);
                                                                            ft.d();
                                                                        };
                                                                alert.a.g = "افزایش اعتبار" ;
                                                                alert.a.k =
                                                                        false;
                                                                alert.a.i = "لغو";
                                                                alert.a.j =
                                                                        (dialog, which) -> {};

                                                                c.b.a.q dialog = alert.f();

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
                                                        }
                                                        MainApplication.dismissProgress();
                                                    }
                                                }

                                                @Override
                                                public void b(d_2<i0> call, Throwable t) {
                                                    MainApplication.dismissProgress();
                                                    MainApplication.showServerError(f());
                                                }
                                            });
                                        };
                                alertDialogBuilder.a.g = "تایید";
                                alertDialogBuilder.a.k = false;
                                alertDialogBuilder.a.i =
                                        "خیر";
                                alertDialogBuilder.a.j =

                                        (dialog1, which) -> {

                                        };

                                c.b.a.q dialog = alertDialogBuilder.f();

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
                                c.b.a.g_2.a alertDialogBuilder = new c.b.a.g_2.a(f());

                                alertDialogBuilder.a.f =("آیا از ثبت و ارسال سفارش خود اطمینان دارید ؟");

                                alertDialogBuilder.a.h =
                                        (dialog12, which) -> {

                                            MainApplication.showProgress(f(), "لطفا صبر کنید");

                                            ApiService apiService = t.J().b(ApiService.class);

                                            q jsonparam = new q();


                                            jsonparam.b("product_id", args.getString("id"));
                                            jsonparam.b("order_target", targetInput.getText().toString());
                                            jsonparam.b("order_date", t.Q());
                                            // price is stored as a JSON number, or JSON null when absent
                                            Integer price = servicePrice;
                                            d.d.e.n priceElement = price == null ? d.d.e.p.a : new s((Object) price);
                                            jsonparam.a.put("price", priceElement);
                                            jsonparam.b("order_desc", args.getString("text"));
                                            jsonparam.b("gate", "زرین پال");
                                            jsonparam.b("smartpanel_service_id",args.getString("smart_panel_service_id"));
                                            jsonparam.b("quantity", args.getString("quantity"));
                                            jsonparam.b("submit_to_smart_panel", args.getString("submit_to_smart_panel"));
                                            jsonparam.b("smartpanel_id", args.getString("smartpanel_id"));

                                            apiService.submitOrder("Bearer " + AppLoader.session.prefs.getString("TOKEN", ""), jsonparam).V(new f_2<i0>() {
                                                @Override
                                                public void a(d_2<i0> call, a0<i0> response) {
                                                    MainApplication.dismissProgress();
                                                    if (response.a()) {
                                                        try {
                                                            if (response.b.p().equals("SUBMITTED")) {
                                                                c.b.a.g_2.a alert = new c.b.a.g_2.a(f());
                                                                alert.a.f =
                                                                        "کاربر گرامی سفارش و درخواست شما با موفقیت ثبت و مبلغ " + formatPrice(servicePrice) + " تومان از اعتبار شما کسر شد .\nبه سفارش شما در اسرع وقت رسیدگی خواهد شد .";
                                                                alert.a.h =
                                                                        (dialog, which2) -> {
                                                                            Intent changeToStartActivity = new Intent(j(), StartActivity.class);
                                                                            changeToStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                            f().startActivity(changeToStartActivity);
                                                                            f().finish();
                                                                        };
                                                                alert.a.g =
                                                                        "تایید";
                                                                alert.a.k
                                                                        = false;

                                                                c.b.a.q dialog = alert.f();

                                                                TextView messageView = dialog.findViewById(android.R.id.message);
                                                                TextView button1Text = dialog.findViewById(android.R.id.button1);
                                                                messageView.setTypeface(MainApplication.appFont);
                                                                button1Text.setTypeface(MainApplication.appFont);
                                                            }
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else if (!response.a()) {
                                                        try {
                                                            String errorText = response.c.p();
                                                            if (errorText.equals("NO_WALLET"))
                                                            {
                                                                c.b.a.g_2.a alert = new c.b.a.g_2.a(f());
                                                                alert.a.f =
                                                                        "کاربر گرامی اعتبار حساب شما برای ثبت سفارش کافی نمی باشد ! لطفا ابتدا نسبت به افزایش موجودی و اعتبار حساب کاربری خود اقدام نمایید.";
                                                                alert.a.h =
                                                                        (dialog, which) -> {
                                                                            c.l.a.q fm =
                                                                                    f().l() ;
                                                                            c.l.a.a ft =
                                                                                    new c.l.a.a(fm) ;
                                                                            ft.f(R.id.container, AddWalletFragment.newInstance("",
                                                                                    ""));
                                                                            ft.c(null);
                                                                            ft.d();
                                                                        };
                                                                alert.a.g = "افزایش اعتبار" ;
                                                                alert.a.k =
                                                                        false;
                                                                alert.a.i = "لغو";
                                                                alert.a.j =
                                                                        (dialog, which) -> {};

                                                                c.b.a.q dialog = alert.f();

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
                                                        }
                                                        MainApplication.dismissProgress();
                                                    }
                                                }

                                                @Override
                                                public void b(d_2<i0> call, Throwable t) {
                                                    MainApplication.dismissProgress();
                                                    MainApplication.showServerError(f());
                                                }
                                            });
                                        };
                                alertDialogBuilder.a.g = "تایید";
                                alertDialogBuilder.a.k = false;
                                alertDialogBuilder.a.i =
                                        "خیر";
                                alertDialogBuilder.a.j =

                                        (dialog1, which) -> {

                                        };

                                c.b.a.q dialog = alertDialogBuilder.f();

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
                            MainApplication.showMessage(f(), "پر کردن تمامی مقادیر الزامی می باشد");
                        }

                    }
                    else {
                        AppLoader.session.logout();
                        MainApplication.showLoginRequired(f());
                    }
                }
            });

        }





        backImage = rootView.findViewById(R.id.back_title) ;

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                w.X() ;
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (MainActivity.drawerLayout.m(Gravity.END)) {
                    MainActivity.drawerLayout.b(Gravity.START);
                } else {
                    MainActivity.drawerLayout.q(Gravity.END);
                }
            }
        });


        return rootView ;
    }

    public static String formatPrice(int priceValue)
    {
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        String formatedPrice = formatter.format(priceValue);
        return formatedPrice ;
    }

        @Override
        public void K(Bundle savedInstanceState) {
            super.K(savedInstanceState);
        }


}
