/*
 * Handles the phone-number submit button. It asks the server whether the entered mobile number is
 * known, then routes either to registration or to the code-login screen. The number is sent as a
 * JSON body under mobile and is forwarded in the mobile extra of the next activity. The login
 * route also sets type to login, which VerifyCodeClickListener later reads to choose its request.
 * Both routes start a new task and finish this entry screen.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import c.x.t;
import core.network.ApiClient;

import com.ixnerel.app.EnterActivity;
import com.ixnerel.app.LoginActivity;
import com.ixnerel.app.RegisterActivity;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import app.api.ApiService;
import app.ui.MainApplication;

public class MobileSubmitClickListener implements View.OnClickListener {

    private final EnterActivity activity;

    public MobileSubmitClickListener(EnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty field shows a prompt and sends no request.
        if (activity.phoneInput.getText().toString().equals("") || activity.phoneInput.getText().toString().equals(null)) {
            MainApplication.showMessage(activity, "شماره همراه خود را وارد نمایید");
        } else {
            // Both callbacks dismiss this indicator before doing anything else.
            MainApplication.showProgress(activity, "لطفا صبر کنید");
            ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
            JsonObject jsonPayload = new JsonObject();
            jsonPayload.addProperty("mobile", activity.phoneInput.getText().toString());
            apiService.checkEntity(jsonPayload).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    MainApplication.dismissProgress();
                    if (response.isSuccessful()) {
                        try {
                            // "NEW" means the number is not registered yet
                            if (response.body().string().equals("NEW")) {
                                Intent intent = new Intent(activity.getApplicationContext(), RegisterActivity.class);
                                intent.putExtra("mobile", activity.phoneInput.getText().toString());
                                // new task, clearing the back stack
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                activity.finish();
                            } else {
                                // Any successful body other than NEW is treated as an existing
                                // account and goes to the login screen.
                                Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
                                intent.putExtra("mobile", activity.phoneInput.getText().toString());
                                intent.putExtra("type", "login");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        } catch (IOException e) {
                            // If the body cannot be read, the progress is already dismissed and
                            // the user stays on this screen with no message.
                            e.printStackTrace();
                        }
                    } else {
                        // Non-2xx statuses and transport failures both show the same server-error
                        // message.
                        MainApplication.showServerError(activity);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    MainApplication.dismissProgress();
                    MainApplication.showServerError(activity);
                }
            });
        }
    }
}
