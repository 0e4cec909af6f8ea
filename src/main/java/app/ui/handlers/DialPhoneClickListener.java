/*
 * Dialog button handler that opens the phone dialer pre-filled with the number held in
 * HomeFragment.phone, using the owner's activity; it only fills in the number and never places the
 * call itself.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixnerel.app.NavigationListener;

import app.fragments.HomeFragment;

public class DialPhoneClickListener implements DialogInterface.OnClickListener {
    private final NavigationListener owner;

    public DialPhoneClickListener(NavigationListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.startActivity(new Intent("android.intent.action.DIAL", Uri.fromParts("tel", HomeFragment.phone, null)));
    }
}
