package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import c.x.t;

import com.ixnerel.app.EnterActivity;
import com.ixnerel.app.LoginActivity;
import com.ixnerel.app.RegisterActivity;

import d.d.e.q;

import j.i0;

import java.io.IOException;

import l.a0;
import l.d_2;
import l.f_2;
import app.api.ApiService;
import app.ui.MainApplication;

public class MobileSubmitClickListener implements View.OnClickListener {

    private final EnterActivity activity;

    public MobileSubmitClickListener(EnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty phone field stops here with a message, and no request is sent.
        if (activity.phoneInput.getText().toString().equals("") || activity.phoneInput.getText().toString().equals(null)) {
            MainApplication.showMessage(activity, "شماره همراه خود را وارد نمایید");
        } else {
            // This progress indicator is dismissed first in both callbacks, before any branching.
            MainApplication.showProgress(activity, "لطفا صبر کنید");
            ApiService apiService = t.J().b(ApiService.class);
            q jsonPayload = new q();
            // The raw field text is sent. Unlike the verify step, digits are not passed through
            // toLatinDigits.
            jsonPayload.b("mobile", activity.phoneInput.getText().toString());
            apiService.sendCode(jsonPayload).V(new f_2<i0>() {
                @Override
                public void a(d_2<i0> call, a0<i0> response) {
                    MainApplication.dismissProgress();
                    if (response.a()) {
                        try {
                            // "NEW" means the number is not registered yet
                            if (response.b.p().equals("NEW")) {
                                Intent intent = new Intent(activity.getApplicationContext(), RegisterActivity.class);
                                // Both branches pass the typed number on as the "mobile" extra.
                                intent.putExtra("mobile", activity.phoneInput.getText().toString());
                                // new task, clearing the back stack
                                intent.addFlags(335544320);
                                activity.startActivity(intent);
                                activity.finish();
                            } else {
                                Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
                                intent.putExtra("mobile", activity.phoneInput.getText().toString());
                                // VerifyCodeClickListener branches on this "type" value. "login"
                                // sends no name, wallet or email fields.
                                intent.putExtra("type", "login");
                                // Same flags as the registration branch above.
                                intent.addFlags(335544320);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        } catch (IOException e) {
                            // A body read failure is only logged. The progress is already gone, so
                            // the screen stays with no message.
                            e.printStackTrace();
                        }
                    } else {
                        MainApplication.showServerError(activity);
                    }
                }

                @Override
                public void b(d_2<i0> call, Throwable t) {
                    MainApplication.dismissProgress();
                    MainApplication.showServerError(activity);
                }
            });
        }
    }
}
