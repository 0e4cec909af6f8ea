/*
 * Opens the privacy policy web page in whichever app handles a VIEW intent for that address. The
 * intent is started from the entry screen's activity.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixnerel.app.EnterActivity;

public class PrivacyPolicyClickListener implements View.OnClickListener {

    private final EnterActivity activity;

    public PrivacyPolicyClickListener(EnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.company.example/new/privacy-policy/googleplay/")));
    }
}
