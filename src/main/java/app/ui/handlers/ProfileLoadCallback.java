package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import c.b.a.g_2;
import c.b.a.q;

import com.ixnerel.app.MainActivity;
import com.ixnerel.app.StartActivity;
import com.ixnerel.app.Utils.AppLoader;

import j.i0;

import java.io.IOException;

import l.a0;
import l.d_2;
import l.f_2;
import app.ui.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills nameView with the first and last name from the profile response. Any non-success answer is
 * handled as an expired session.
 */
public class ProfileLoadCallback implements f_2<i0> {
    private final MainActivity activity;
    private final TextView nameView;

    public ProfileLoadCallback(MainActivity activity, TextView nameView) {
        this.activity = activity;
        this.nameView = nameView;
    }

    @Override
    public void a(d_2<i0> call, a0<i0> response) {
        if (response.a()) {
            try {
                JSONObject profile = new JSONObject(response.b.p());
                // A missing name field throws JSONException, which is only logged, so the previous
                // text stays.
                nameView.setText(profile.getString("first_name") + " " + profile.getString("last_name"));
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        } else {
            // session expired: ask the user to log in again
            g_2.a builder2 = new g_2.a(activity);
            builder2.a.f = "اعتبار ورود شما منقضی شده است\n" +
                    "لطفا مجددا اقدام به ورود به اپلیکیشن نمایید";
            builder2.a.g = "تایید";
            builder2.a.h = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Stored data is cleared only on confirm. Then StartActivity opens and this
                    // activity finishes.
                    AppLoader.appPreferences.clear();
                    Intent intent = new Intent(activity.getApplicationContext(), StartActivity.class);
                    // new task, clearing the back stack
                    intent.addFlags(335544320);
                    activity.startActivity(intent);
                    activity.finish();
                }
            };
            builder2.a.k = false;
            q alert = builder2.f();
            TextView messageText2 = (TextView) alert.findViewById(android.R.id.message);
            TextView b = (TextView) alert.findViewById(android.R.id.button1);
            messageText2.setTypeface(MainApplication.appFont);
            b.setTypeface(MainApplication.appFont);
        }
    }

    /**
     * Network failures are ignored: the name stays unset and no message appears.
     */
    @Override
    public void b(d_2<i0> call, Throwable t) {
    }
}
