/*
 * Submits the verification code typed on the login screen. When the response carries a token, it
 * stores the session and restarts at StartActivity. The type extra set by the previous screen
 * picks one of two payloads for the same login call. The register payload adds the names, a zero
 * wallet, an empty email and the push id, while the login payload sends only mobile, code and push
 * id. Both paths handle errors the same way: a 404 means a wrong code, and other statuses or
 * network failures show the server error.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import c.x.t;
import core.network.ApiClient;

import com.ixnerel.app.LoginActivity;
import com.ixnerel.app.StartActivity;
import com.ixnerel.app.Utils.AppLoader;
import com.pushpole.sdk.PushPole;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import app.api.ApiService;
import app.ui.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeClickListener implements View.OnClickListener {

    private final LoginActivity activity;
    /**
     * The mobile number given at construction; it is sent in each payload and saved as MOBILE on
     * success.
     */
    private final String mobile;

    public VerifyCodeClickListener(LoginActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public void onClick(View v) {
        // An empty code field shows a prompt and makes no request.
        if (activity.codeInput.getText().toString().equals("") || activity.codeInput.getText().toString().equals(null)) {
            MainApplication.showMessage(activity, "لطفا کد فعالسازی ارسال شده را وارد نمایید");
        } else {
            ApiService apiService;
            JsonObject jsonPayload;
            Call<ResponseBody> verifyCode;
            // The starting intent must carry a type extra. A value other than register or login
            // matches neither branch, so the click does nothing.
            String type = activity.getIntent().getExtras().getString("type");
            if (type.equals("register")) {
                MainApplication.showProgress(activity, "لطفا صبر کنید");
                apiService = ApiClient.getRetrofit().create(ApiService.class);
                jsonPayload = new JsonObject();
                jsonPayload.addProperty("mobile", mobile);
                jsonPayload.addProperty("code", MainApplication.toLatinDigits(activity.codeInput.getText().toString()));
                // The first and last names come from the extras that RegisterClickListener puts on
                // the intent.
                jsonPayload.addProperty("first_name", activity.getIntent().getExtras().getString("first_name"));
                jsonPayload.addProperty("last_name", activity.getIntent().getExtras().getString("last_name"));
                jsonPayload.addProperty("wallet", "0");
                jsonPayload.addProperty("email", "");
                jsonPayload.addProperty("push_id", PushPole.getId(activity.getApplicationContext()));
                // Registration uses the same login call as sign-in; only the payload differs
                // between the two.
                verifyCode = apiService.login(jsonPayload);
                verifyCode.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        MainApplication.dismissProgress();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject result = new JSONObject(response.body().string());
                                // A successful body without a token key does nothing more: the
                                // progress is already dismissed and the screen stays.
                                if (result.has("token")) {
                                    // LOGIN, TOKEN, MOBILE and PUSH_ID are written before the
                                    // activity switch. TOKEN is the value that LogoutClickListener
                                    // later sends with the Bearer scheme.
                                    AppLoader.appPreferences.prefs.edit().putBoolean("LOGIN", true).apply();
                                    AppLoader.appPreferences.putString("TOKEN", result.getString("token"));
                                    AppLoader.appPreferences.putString("MOBILE", mobile);
                                    // On this path the saved push id is the one read from the
                                    // device, whereas the login path saves the value taken from
                                    // the response.
                                    String pushId = PushPole.getId(activity.getApplicationContext());
                                    AppLoader.appPreferences.putString("PUSH_ID", pushId);
                                    Intent intent = new Intent(activity.getApplicationContext(), StartActivity.class);
                                    // new task, clearing the back stack
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A 404 is shown as a wrong-code message; any other non-2xx status is
                            // treated as a server problem.
                            if (response.code() == 404) {
                                MainApplication.showMessage(activity, "کد فعالسازی صحیح نیست !");
                            } else {
                                MainApplication.showServerError(activity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        MainApplication.dismissProgress();
                        MainApplication.showServerError(activity);
                    }
                });
            } else if (type.equals("login")) {
                // Login path: only mobile, code and push id are sent. MobileSubmitClickListener
                // chooses this path when the server did not report the number as NEW.
                MainApplication.showProgress(activity, "لطفا صبر کنید");
                apiService = ApiClient.getRetrofit().create(ApiService.class);
                jsonPayload = new JsonObject();
                jsonPayload.addProperty("mobile", mobile);
                jsonPayload.addProperty("code", MainApplication.toLatinDigits(activity.codeInput.getText().toString()));
                jsonPayload.addProperty("push_id", PushPole.getId(activity.getApplicationContext()));
                verifyCode = apiService.login(jsonPayload);
                verifyCode.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        MainApplication.dismissProgress();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject result = new JSONObject(response.body().string());
                                if (result.has("token")) {
                                    AppLoader.appPreferences.prefs.edit().putBoolean("LOGIN", true).apply();
                                    AppLoader.appPreferences.putString("TOKEN", result.getString("token"));
                                    AppLoader.appPreferences.putString("MOBILE", mobile);
                                    // The response is expected to hold a user object with a
                                    // push_id field. Otherwise getJSONObject or getString throws
                                    // JSONException, which the catch below handles.
                                    AppLoader.appPreferences.putString("PUSH_ID", result.getJSONObject("user").getString("push_id"));
                                    Intent intent = new Intent(activity.getApplicationContext(), StartActivity.class);
                                    // The same flags as the register path: a new task with the
                                    // back stack cleared.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The status mapping is the same as on the register path: 404 means a
                            // wrong code, and anything else shows the server error.
                            if (response.code() == 404) {
                                MainApplication.showMessage(activity, "کد فعالسازی صحیح نیست !");
                            } else {
                                MainApplication.showServerError(activity);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures, such as no connection or a timeout, end in the same
                        // server-error message after the progress is dismissed.
                        MainApplication.dismissProgress();
                        MainApplication.showServerError(activity);
                    }
                });
            }
        }
    }
}
