package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import c.b.a.g_2;
import c.b.a.q;
import c.x.t;

import com.ixnerel.app.MainActivity.NavigationListener;
import com.ixnerel.app.StartActivity;
import com.ixnerel.app.Utils.AppLoader;

import j.i0;

import java.io.IOException;

import l.a0;
import l.d_2;
import l.f_2;
import app.api.ApiService;
import app.ui.MainApplication;

public class LogoutClickListener implements DialogInterface.OnClickListener {

    private final NavigationListener owner;

    public LogoutClickListener(NavigationListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainApplication.showProgress(owner.activity, "لطفا صبر کنید");
        ApiService apiService = t.J().b(ApiService.class);
        // The header value is the stored TOKEN with a "Bearer " prefix.
        String token = "Bearer " + AppLoader.appPreferences.prefs.getString("TOKEN", "");
        apiService.logout(token).V(new f_2<i0>() {
            @Override
            public void a(d_2<i0> call, a0<i0> response) {
                MainApplication.dismissProgress();
                if (response.a()) {
                    try {
                        // Only this exact body text counts. Any other successful body just
                        // dismisses progress, and the local login stays intact.
                        if (response.b.p().equals("logged out successfully")) {
                            g_2.a builder = new g_2.a(owner.activity);
                            builder.a.f = "با موفقیت از حساب کاربری خود خارج شدید";
                            builder.a.g = "تایید";
                            builder.a.h = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Preferences are cleared only when the user confirms this
                                    // dialog, not as soon as the server answers.
                                    AppLoader.appPreferences.clear();
                                    Intent intent = new Intent(owner.activity.getApplicationContext(), StartActivity.class);
                                    // new task, clearing the back stack
                                    intent.addFlags(335544320);
                                    owner.activity.startActivity(intent);
                                    owner.activity.finish();
                                }
                            };
                            builder.a.k = false;
                            q alert = builder.f();
                            // The message and button views are looked up on the built dialog to
                            // apply the app font. Both ids must exist in it, or setTypeface fails.
                            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                            TextView b = (TextView) alert.findViewById(android.R.id.button1);
                            messageText.setTypeface(MainApplication.appFont);
                            b.setTypeface(MainApplication.appFont);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a failed response nothing local is cleared, so the user stays logged in
                    // on this device.
                    MainApplication.showServerError(owner.activity);
                }
            }

            @Override
            public void b(d_2<i0> call, Throwable t) {
                MainApplication.dismissProgress();
                MainApplication.showServerError(owner.activity);
            }
        });
    }
}
