/*
 * Button handler that asks LoginActivity to send the verification code again to the mobile number
 * fixed when the handler was created.
 */
package app.ui.handlers;

import android.view.View;

import com.ixnerel.app.LoginActivity;

public class ResendCodeClickListener implements View.OnClickListener {

    private final LoginActivity activity;
    private final String mobile;

    public ResendCodeClickListener(LoginActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public void onClick(View v) {
        activity.sendVerificationCode(mobile);
    }
}
