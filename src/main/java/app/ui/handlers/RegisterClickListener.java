/*
 * Validates the registration form. When phone, first name and last name are all non-empty, it
 * passes them to LoginActivity with type set to register for code verification. Nothing is sent to
 * the server at this step.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.ixnerel.app.LoginActivity;
import com.ixnerel.app.RegisterActivity;
import app.ui.MainApplication;

public class RegisterClickListener implements View.OnClickListener {

    private final RegisterActivity activity;

    public RegisterClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A single empty field is enough to block the move and show one message saying every field
        // is required.
        if (activity.phoneInput.getText().toString().equals("") ||
                activity.firstNameInput.getText().toString().equals("") ||
                activity.lastNameInput.getText().toString().equals("")) {
            MainApplication.showMessage(activity,"پر کردن تمامی اطلاعات الزامی می باشد");
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
            // VerifyCodeClickListener reads type and the two name extras to build its registration
            // request.
            intent.putExtra("type","register");
            intent.putExtra("first_name",activity.firstNameInput.getText().toString());
            intent.putExtra("last_name",activity.lastNameInput.getText().toString());
            intent.putExtra("mobile",activity.phoneInput.getText().toString());
            // new task, clearing the back stack
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
