/*
 * Logs the user out when a dialog button is pressed. It shows a progress indicator and sends the
 * saved token to the logout endpoint asynchronously. If the body is the exact success text, it
 * confirms with a non-cancelable dialog whose button clears preferences and restarts at
 * StartActivity. HTTP error statuses and network failures both end in the shared server-error
 * message. Every callback path dismisses the progress indicator first.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import core.network.ApiClient;
import c.x.t;

import com.ixnerel.app.NavigationListener;
import com.ixnerel.app.StartActivity;
import com.ixnerel.app.Utils.AppLoader;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import app.api.ApiService;
import app.ui.MainApplication;

public class LogoutClickListener implements DialogInterface.OnClickListener {

    private final NavigationListener owner;

    public LogoutClickListener(NavigationListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The indicator stays up until one of the two callbacks below dismisses it.
        MainApplication.showProgress(owner.activity, "لطفا صبر کنید");
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        // The token is read from shared preferences under TOKEN and sent with the Bearer scheme as
        // the logout call's argument.
        String token = "Bearer " + AppLoader.appPreferences.prefs.getString("TOKEN", "");
        apiService.logout(token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                MainApplication.dismissProgress();
                if (response.isSuccessful()) {
                    try {
                        // Only this exact body text counts as logged out. Any other successful
                        // body, or an IOException while reading it, leaves the user on the current
                        // screen with no message.
                        if (response.body().string().equals("logged out successfully")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                            builder.setMessage("با موفقیت از حساب کاربری خود خارج شدید");
                            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Preferences are cleared before the activity switch. The
                                    // dialog is not cancelable, so this button is the only way to
                                    // dismiss it.
                                    AppLoader.appPreferences.clear();
                                    Intent intent = new Intent(owner.activity.getApplicationContext(), StartActivity.class);
                                    // new task, clearing the back stack
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    owner.activity.startActivity(intent);
                                    // Finishing the current activity after starting the new task
                                    // means Back does not lead to the logged-in screen.
                                    owner.activity.finish();
                                }
                            };
                            builder.setPositiveButton("تایید", positiveListener);
                            builder.setCancelable(false);
                            // The typeface lookups must come after show(), because the message and
                            // button views belong to the dialog's content, which exists only once
                            // the dialog is shown.
                            AlertDialog alert = builder.show();
                            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                            TextView b = (TextView) alert.findViewById(android.R.id.button1);
                            messageText.setTypeface(MainApplication.appFont);
                            b.setTypeface(MainApplication.appFont);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx status gets the same server-error message as a transport failure
                    // in onFailure.
                    MainApplication.showServerError(owner.activity);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MainApplication.dismissProgress();
                MainApplication.showServerError(owner.activity);
            }
        });
    }
}
