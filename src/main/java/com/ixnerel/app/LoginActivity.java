/*
 * Runs the code-verification screen for one mobile number. On creation it fetches settings when
 * the network is available and shows which number the code was sent to. It then immediately
 * requests an SMS code for that number. The resend and verify buttons delegate to listener objects
 * given this activity and the number. After each successful send, a 60-second countdown keeps the
 * resend button disabled, and onDestroy cancels it.
 */
package com.ixnerel.app;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import core.network.ApiClient;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.handlers.ResendCodeClickListener;
import app.ui.handlers.VerifyCodeClickListener;
import app.api.ApiService;
import app.ui.MainApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.io.IOException;

import likestan.app.R;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    public TextView sentText;
    public EditText codeInput;
    public AppCompatButton enterButton, resendButton;
    public CountDownTimer resendTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Get the Retrofit instance and make an API call

        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

        // Only the settings request is skipped when offline; the SMS request below runs regardless
        // of this check.
        if (MainApplication.isNetworkAvailable(getApplicationContext())) {

            apiService.getSettings().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Non-2xx replies show the server error, while a 2xx body that fails to parse
                    // only prints a stack trace.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jObj = new JSONObject(response.body().string());
                            JSONArray settingsJsonArray = jObj.getJSONArray("settings");
                            settingsJsonArray.getJSONObject(0).getString("discount_register_percentage");


                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        MainApplication.showServerError(LoginActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    MainApplication.showServerError(LoginActivity.this);

                }
            });
        }

        sentText = findViewById(R.id.sendedtext);
        codeInput = findViewById(R.id.input_code);
        resendButton = findViewById(R.id.resendsmsbutton);
        enterButton = findViewById(R.id.enterbutton);
        // The launching intent must carry a "mobile" string extra; if the intent has no extras at
        // all, getExtras() returns null and this line throws.
        String mobile = getIntent().getExtras().getString("mobile");
        // The whole message, mobile number included, passes through toPersianDigits.
        sentText.setText(MainApplication.toPersianDigits("به شماره " + mobile + " ارسال شد"));

        // The first code is requested as soon as the screen opens, before either button gets its
        // listener.
        sendVerificationCode(mobile);
        resendButton.setOnClickListener(new ResendCodeClickListener(this, mobile));

        enterButton.setOnClickListener(new VerifyCodeClickListener(this, mobile));

    }

    /**
     * Posts the number as the multipart form field target_phone and shows a progress dialog that
     * both callbacks dismiss.
     */
    public void sendVerificationCode(String mobile) {


        MainApplication.showProgress(this, "لطفا صبر کنید");
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("target_phone", mobile)
                .build();

        // resolve() follows URL rules, so unless the base URL ends with a slash, sendsms.php
        // replaces its last path segment.
        apiService.uploadFile(ApiClient.getRetrofit().baseUrl().resolve("sendsms.php").toString(), multipartBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MainApplication.dismissProgress();
                if (response.isSuccessful()) {
                    // Closing the body without reading it releases the underlying connection.
                    response.body().close();
                    MainApplication.showMessage(LoginActivity.this, "کد تایید حساب به شماره همراه شما پیامک شد");

                    // Each successful call assigns a new timer to resendTimer, so only the newest
                    // one is reachable from onDestroy.
                    resendButton.setEnabled(false);
                    resendTimer = new CountDownTimer(60000, 1000) {

                        public void onTick(long millisUntilFinished) {

                            // Integer division rounds down, so 59,999 ms remaining shows as 59 and
                            // the last tick before finishing shows 0.
                            int secondsLeft = (int) (millisUntilFinished / 1000);
                            resendButton.setText(MainApplication.toPersianDigits(String.valueOf(secondsLeft)));

                        }

                        public void onFinish() {
                            resendButton.setText("ارسال مجدد");
                            resendButton.setEnabled(true);

                        }
                    }.start();

                } else {
                    MainApplication.showServerError(LoginActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Dismissing here too keeps the progress dialog from staying up after a failed
                // request.
                MainApplication.dismissProgress();
                MainApplication.showServerError(LoginActivity.this);

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown keeps no screen that has gone.
        if (resendTimer != null)
            resendTimer.cancel();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }
}
