/*
 * Dialog button handler that does nothing when clicked; the owner passed to the constructor is not
 * kept.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.ixnerel.app.NavigationListener;

public class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    public NoOpDialogClickListener(NavigationListener owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
