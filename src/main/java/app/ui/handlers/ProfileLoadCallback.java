/*
 * Retrofit callback for the profile request. On success it shows the first and last name from the
 * JSON body in the given TextView. Any non-2xx status is treated as an expired session: it shows a
 * non-cancelable dialog whose confirm button clears preferences and restarts at StartActivity in a
 * new task.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import retrofit2.Response;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.StartActivity;
import com.ixnerel.app.Utils.AppLoader;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import app.ui.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileLoadCallback implements Callback<ResponseBody> {
    private final MainActivity activity;
    private final TextView nameView;

    public ProfileLoadCallback(MainActivity activity, TextView nameView) {
        this.activity = activity;
        this.nameView = nameView;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                JSONObject profile = new JSONObject(response.body().string());
                // Both keys must be present, because getString throws JSONException for a missing
                // key; that exception is caught and the view keeps its old text. Example: the body
                // {"first_name":"A","last_name":"B"} displays "A B".
                nameView.setText(profile.getString("first_name") + " " + profile.getString("last_name"));
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        } else {
            // session expired: ask the user to log in again
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            CharSequence message = "اعتبار ورود شما منقضی شده است\n" +
                    "لطفا مجددا اقدام به ورود به اپلیکیشن نمایید";
            builder.setMessage(message);
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Preferences are cleared before leaving, so StartActivity begins without the
                    // stored session values.
                    AppLoader.appPreferences.clear();
                    Intent intent = new Intent(activity.getApplicationContext(), StartActivity.class);
                    // new task, clearing the back stack
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }
            };
            builder.setPositiveButton("تایید", positiveListener);
            builder.setCancelable(false);
            // The show() call must come before the view lookups, because the message and button
            // views exist only once the dialog is shown.
            AlertDialog alert = builder.show();
            TextView messageText2 = (TextView) alert.findViewById(android.R.id.message);
            TextView b = (TextView) alert.findViewById(android.R.id.button1);
            messageText2.setTypeface(MainApplication.appFont);
            b.setTypeface(MainApplication.appFont);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
}
