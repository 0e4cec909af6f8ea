package com.ixnerel.app;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.MainApplication;

import core.network.ApiClient;

import okhttp3.OkHttpClient;

import com.ixnerel.app.Utils.AppLoader;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import likestan.app.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** Waits for the server error, checks that no progress is left under it, and closes it. */
    static void serverErrorWithoutProgress() {
        waitForDialog("خطا در ارتباط با سرور اپلیکیشن");
        assertFalse(MainApplication.progressDialog.isShowing());
        confirm();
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

    static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the main screen's container shows a fragment of the type, and returns it. */
    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        waitFor(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** Lets frames run until the list shows at least n rows, and returns row i's view. */
    static View row(RecyclerView list, int n, int i) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getAdapter() != null && list.getChildCount() >= n;
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses the latest dialog's positive button. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String fa(String latin) {
        return MainApplication.toPersianDigits(latin);
    }

    private static int nextUser;

    /** A user the backend knows only for this test, signed in. */
    static String freshUser(String first, String last, long wallet) {
        String mobile;
        do {
            mobile = String.format("0936%07d", (System.nanoTime() / 1000 + nextUser++) % 10_000_000);
        } while (server.hasUser(mobile));
        server.addUser(mobile, first, last, wallet);
        signIn(mobile);
        return mobile;
    }

    /** Lets every backend call, and the calls their answers start, finish and reach the screen. */
    static void quiet() {
        OkHttpClient client = (OkHttpClient) ApiClient.getRetrofit().callFactory();
        do {
            waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0);
    }

    /** The fragment the main screen's container shows once the looper has run. */
    static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
