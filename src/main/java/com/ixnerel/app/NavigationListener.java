/*
 * Handles drawer choices for MainActivity. Support and log-out choices first ask in a dialog
 * through showDialog, with click handlers that receive this listener. Update runs the activity's
 * version check in menu mode, and reward swaps a fragment into the main container. Every
 * selection, matched or not, closes the drawer through the static MainActivity.drawerLayout, so
 * that field must be set before any choice arrives.
 */
package com.ixnerel.app;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;

import app.fragments.RewardFragment;
import app.ui.MainApplication;
import app.ui.handlers.DialPhoneClickListener;
import app.ui.handlers.LogoutClickListener;
import app.ui.handlers.NoOpDialogClickListener;

import likestan.app.R;

public class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The activity whose version check and fragment swap the menu choices call.
     */
    public final MainActivity activity;

    public NavigationListener(MainActivity activity) {

        this.activity = activity;
    }

    /**
     * Call support and log out ask first in a dialog; check for update reports even an up-to-date
     * version; the free-credit screen is shown in the container. The drawer closes after any choice.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_support) {
            showDialog("آیا مایل به تماس با پشتیبانی هستید ؟", "تماس",
                    new DialPhoneClickListener(this), "لغو", new NoOpDialogClickListener(this));
        } else if (id == R.id.nav_update) {
            activity.checkForUpdate("menu");
        } else if (id == R.id.nav_reward) {
            activity.showFragment(new RewardFragment());
        } else if (id == R.id.nav_logout) {
            showDialog("آیا مایل به خروج از حساب کاربری خود هستید ؟", "بله",
                    new LogoutClickListener(this), "خیر", new NoOpDialogClickListener(this));
        }
        // Closes the drawer at its END edge, which is the right side in a left-to-right layout.
        MainActivity.drawerLayout.closeDrawer(GravityCompat.END);
        return true;
    }

    /**
     * Builds a two-button dialog and sets the app font on its message and both buttons after
     * show(), once those views exist. The dialog stays cancelable, as the builder's default.
     */
    public void showDialog(String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                           String negativeText, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        AlertDialog dialog = builder.show();
        TextView messageText = dialog.findViewById(android.R.id.message);
        TextView yesButton = dialog.findViewById(android.R.id.button1);
        TextView noButton = dialog.findViewById(android.R.id.button2);
        messageText.setTypeface(MainApplication.appFont);
        yesButton.setTypeface(MainApplication.appFont);
        noButton.setTypeface(MainApplication.appFont);
    }

}
