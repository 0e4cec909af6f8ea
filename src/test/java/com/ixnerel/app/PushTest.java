/*
 * Follows the push client's id from app start into the login request and the stored preferences.
 * Also checks how PushManager reads the manifest meta-data for its sender id and log level. The
 * meta-data bundle is changed in place during tests, so each PushManager read sees the latest
 * value.
 */
package com.ixnerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ixnerel.app.Utils.AppLoader;
import com.pushpole.sdk.PushPole;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.push.PushManager;
import app.push.internal.logging.LogLevel;
import app.push.util.PushConfigException;

/** The push id from the app's start to verification, and app.push.PushManager's manifest rules. */
public class PushTest extends AppTestBase {

    /** The application's manifest meta-data, as PackageManager hands it to PushManager. */
    private static Bundle metaData() {
        // The internal mutable package info is the object PackageManager answers from, so puts and
        // removes on this bundle reach PushManager's next read.
        return shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
                .applicationInfo.metaData;
    }

    @Test
    public void verificationSendsAndStoresThePushClientsId() {
        // Starting StartActivity as the launcher leaves a push id available at once. Idling 3.5 s
        // then lets the splash hand over to EnterActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        String pushId = PushPole.getId(context());
        assertNotNull(pushId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Robolectric.buildActivity(EnterActivity.class, shadowOf(splash).getNextStartedActivity()).setup();

        // freshMobile shares SignInTest's counter, so this number differs from those the other
        // tests used.
        String mobile = SignInTest.freshMobile();
        server.addUser(mobile, "Reza", "Ahmadi", 0);
        Intent intent = new Intent(context(), LoginActivity.class).putExtra("mobile", mobile).putExtra("type", "login");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Opening the login screen requests the SMS code; the test reads the code from the server
        // once it is recorded.
        waitFor(() -> server.lastCode(mobile) != null);
        activity.codeInput.setText(server.lastCode(mobile));
        activity.enterButton.performClick();
        waitForStarted(activity);
        // The same id must reach the server as push_id and also be kept locally as PUSH_ID.
        assertEquals(pushId, server.lastBody("user/login").get("push_id").getAsString());
        assertEquals(pushId, AppLoader.appPreferences.prefs.getString("PUSH_ID", null));
    }

    @Test
    public void senderIdIsTheDigitsAfterTheTokensUnderscore() throws Exception {
        // The default token yields "123456789012" and "APP_42" yields "42", so only the digits
        // after the underscore count and the prefix is not fixed.
        assertEquals("123456789012", PushManager.extractSenderId(context()));
        assertEquals("123456789012", PushManager.getInstance(context()).getSenderId());
        metaData().putString("com.pushpole.sdk.token", "APP_42");
        assertEquals("42", PushManager.extractSenderId(context()));
    }

    @Test
    public void badTokensAreRefused() {
        // The bad tokens are a missing key, an empty value, no underscore, nothing after the
        // underscore, and non-digits after it. Each must raise PushConfigException with a message.
        String[] bad = {null, "", "PUSHPOLE123456", "PUSHPOLE_", "PUSHPOLE_12ab"};
        for (String token : bad) {
            // null stands for an absent key, so the key is removed rather than stored.
            if (token == null) metaData().remove("com.pushpole.sdk.token");
            else metaData().putString("com.pushpole.sdk.token", token);
            try {
                PushManager.extractSenderId(context());
                fail("token " + token + " was taken");
            } catch (PushConfigException expected) {
                assertNotNull(expected.getMessage());
            }
        }
    }

    @Test
    public void logLevelWords() {
        PushManager manager = PushManager.getInstance(context());
        // Words match regardless of case, and "warning" maps to WARN. One manager is reused, so
        // getLogLevel reads the meta-data on each call rather than once at getInstance.
        String[] words = {"debug", "info", "warning", "error", "fatal", "DEBUG"};
        LogLevel[] levels = {LogLevel.DEBUG, LogLevel.INFO, LogLevel.WARN, LogLevel.ERROR, LogLevel.FATAL, LogLevel.DEBUG};
        for (int i = 0; i < words.length; i++) {
            metaData().putString("pushpole_log_level", words[i]);
            assertEquals(words[i], levels[i], manager.getLogLevel());
        }
    }
}
