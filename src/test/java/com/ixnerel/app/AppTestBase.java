package com.ixnerel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.ixnerel.app.Utils.AppLoader;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.ShopServer;

/** Runs the app on Robolectric against one stub backend started on a free port for the test JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static ShopServer server;

    @Before
    public void pointAtBackend() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        }
        AppLoader.appPreferences.clearAll();
    }

    /** Lets the main looper run, with the backend's answers, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a dialog whose message contains the text, and returns it. */
    static Dialog waitForDialog(String text) {
        waitFor(() -> dialogText(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) return "";
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Waits for the activity to start another one, and returns that intent. */
    static Intent waitForStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Stores a signed-in session for a user the backend knows, as verification does. */
    static String signIn(String mobile) {
        String token = server.tokenFor(mobile);
        AppLoader.appPreferences.prefs.edit().putBoolean("LOGIN", true).putString("TOKEN", token)
                .putString("MOBILE", mobile).commit();
        return token;
    }

    static android.content.Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
