/*
 * Covers the sign-in path. EnterActivity asks the server whether a number is known and opens
 * RegisterActivity for a new number or LoginActivity for a known one. RegisterActivity collects
 * names and passes them on. LoginActivity has the SMS code sent, counts down before allowing a
 * resend, verifies the code and stores the login before restarting at StartActivity. The server's
 * request log, failure switches and recorded codes let each step be checked, and a failure must
 * show a dialog without starting a screen or storing anything.
 */
package com.ixnerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixnerel.app.Utils.AppLoader;
import com.pushpole.sdk.PushPole;
import com.google.gson.JsonObject;

import app.ui.MainApplication;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Enter a number, register, verify the SMS code: against the stub backend. */
public class SignInTest extends AppTestBase {

    /**
     * Dialog texts matched by waitForDialog and dialogText in these tests.
     */
    static final String SERVER_ERROR = "خطا در ارتباط با سرور اپلیکیشن";
    static final String WRONG_CODE = "کد فعالسازی صحیح نیست !";

    /**
     * Shared by every test in the run and never reset, so no two calls return the same number.
     */
    private static int nextMobile = 0;

    /** A mobile the backend has never seen. */
    static String freshMobile() {
        // The counter fills the last five digits: 0 gives "09367100000" and 42 gives
        // "09367100042".
        return String.format("093671%05d", nextMobile++);
    }

    /**
     * Builds a new EnterActivity, types the number and clicks. The server check runs
     * asynchronously, so callers wait for its dialog or its started activity.
     */
    private EnterActivity enter(String number) {
        EnterActivity activity = Robolectric.buildActivity(EnterActivity.class).setup().get();
        activity.phoneInput.setText(number);
        activity.enterButton.performClick();
        return activity;
    }

    private static LoginActivity login(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static Intent loginIntent(String mobile) {
        return new Intent(context(), LoginActivity.class).putExtra("mobile", mobile).putExtra("type", "login");
    }

    /** Opens the code screen and waits for the code SMS the opening sends. */
    private static LoginActivity loginWithCode(Intent intent) {
        LoginActivity activity = login(intent);
        // Once this dialog appears the server holds the code, so callers can read lastCode right
        // away.
        waitForDialog("کد تایید حساب به شماره همراه شما پیامک شد");
        return activity;
    }

    private static void typeCodeAndVerify(LoginActivity activity, String code) {
        activity.codeInput.setText(code);
        activity.enterButton.performClick();
    }

    @Test
    public void newNumberOpensRegisterWithIt() {
        String mobile = freshMobile();
        EnterActivity activity = enter(mobile);
        // A number the server has not seen leads to registration with that number. The enter
        // screen finishes, so back does not return to it.
        Intent next = waitForStarted(activity);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("mobile"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNumberSendsNothingAndKnownNumberOpensLogin() {
        // Clearing the log lets the last check prove the empty attempt sent no request: only the
        // known number's checkentity is recorded.
        server.clearRequests();
        EnterActivity activity = enter("");
        // An empty number is refused on the device with a dialog, and no next screen starts.
        assertEquals("شماره همراه خود را وارد نمایید", dialogText(waitForDialog("شماره همراه")));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The server is expected to know this number, so it leads to the login screen with type
        // login.
        activity.phoneInput.setText("09121111111");
        activity.enterButton.performClick();
        Intent next = waitForStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("type"));
        assertEquals("09121111111", next.getStringExtra("mobile"));
        assertEquals(Collections.singletonList("POST user/checkentity"), server.requests());
    }

    @Test
    public void privacyTextOpensPolicyPage() {
        EnterActivity activity = Robolectric.buildActivity(EnterActivity.class).setup().get();
        activity.privacyText.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().contains("privacy-policy"));
    }

    @Test
    public void backendErrorOrNoBackendShowsServerError() {
        server.failNext("user/checkentity");
        EnterActivity activity = enter("09121111111");
        waitForDialog(SERVER_ERROR);
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Pointing api.base.url at a loopback port expected to refuse connections makes the
        // request fail. The old value is restored in finally, so later tests still reach the test
        // server even if an assertion fails.
        String base = System.getProperty("api.base.url");
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        try {
            activity = enter("09121111111");
            waitForDialog(SERVER_ERROR);
            assertNull(shadowOf(activity).peekNextStartedActivity());
        } finally {
            System.setProperty("api.base.url", base);
        }
    }

    @Test
    public void registerShowsFixedNumberAndOpensCodeScreenWithNames() {
        String mobile = freshMobile();
        // The register screen takes the mobile from the enter screen's intent, shows it and
        // disables the field so it cannot be changed.
        Intent fromEnter = waitForStarted(enter(mobile));
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, fromEnter).setup().get();
        assertEquals(mobile, activity.phoneInput.getText().toString());
        assertFalse(activity.phoneInput.isEnabled());

        activity.firstNameInput.setText("علی");
        activity.lastNameInput.setText("رضایی");
        activity.enterButton.performClick();
        // Register sends no request: it starts the login screen at once, with type register and
        // both names in the intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("register", next.getStringExtra("type"));
        assertEquals("علی", next.getStringExtra("first_name"));
        assertEquals("رضایی", next.getStringExtra("last_name"));
        assertEquals(mobile, next.getStringExtra("mobile"));
    }

    @Test
    public void registerWithAnEmptyNameShowsMessage() {
        Intent intent = new Intent(context(), RegisterActivity.class).putExtra("mobile", freshMobile());
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // Each pair leaves one name empty and both get the same message. The dialog is dismissed
        // through its positive button before the next pair.
        for (String[] names : new String[][] {{"", "رضایی"}, {"علی", ""}}) {
            activity.firstNameInput.setText(names[0]);
            activity.lastNameInput.setText(names[1]);
            activity.enterButton.performClick();
            assertEquals("پر کردن تمامی اطلاعات الزامی می باشد", dialogText(waitForDialog("پر کردن")));
            shadowOf(ShadowDialog.getLatestDialog()).clickOn(android.R.id.button1);
            assertNull(shadowOf(activity).peekNextStartedActivity());
        }
    }

    @Test
    public void rightCodeSignsInAndRestartsAtMain() {
        // Starting the push client gives an id to compare with the stored one after login.
        PushPole.initialize(context(), true);
        String mobile = freshMobile();
        server.addUser(mobile, "Sara", "Karimi", 0);
        LoginActivity activity = login(loginIntent(mobile));
        // The sent notice shows the mobile with its digits converted to Persian.
        assertEquals(MainApplication.toPersianDigits("به شماره " + mobile + " ارسال شد"), activity.sentText.getText().toString());

        // the code SMS went to this number through the API address, and resend waits 60 s
        waitForDialog("کد تایید حساب به شماره همراه شما پیامک شد");
        // The SMS request carries the number as target_phone.
        assertEquals(mobile, server.lastBody("sendsms.php").get("target_phone").getAsString());
        String code = server.lastCode(mobile);
        assertNotNull(code);
        assertFalse(activity.resendButton.isEnabled());
        // the first tick comes a moment after the start: 59 999 ms left shows as 59
        assertEquals("۵۹", activity.resendButton.getText().toString());
        // One second later the count reads 58. After the remaining 59 seconds the countdown is
        // over, the label returns to its resend text and the button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("۵۸", activity.resendButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("ارسال مجدد", activity.resendButton.getText().toString());
        assertTrue(activity.resendButton.isEnabled());

        // The code is typed in Persian digits, so verification must accept them as well as the
        // ASCII digits used elsewhere.
        typeCodeAndVerify(activity, MainApplication.toPersianDigits(code));
        Intent restart = waitForStarted(activity);
        // A right code restarts at StartActivity and stores LOGIN, a token the server recognises,
        // the mobile and the push id.
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        SharedPreferences prefs = AppLoader.appPreferences.prefs;
        assertTrue(prefs.getBoolean("LOGIN", false));
        assertTrue(server.isToken(prefs.getString("TOKEN", null)));
        assertEquals(mobile, prefs.getString("MOBILE", null));
        assertEquals(PushPole.getId(context()), prefs.getString("PUSH_ID", null));

        // With the login stored, the splash goes to MainActivity after its delay rather than to
        // the enter screen.
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resendSendsANewCodeAndAFailedSendKeepsResendOpen() {
        String mobile = freshMobile();
        LoginActivity activity = loginWithCode(loginIntent(mobile));
        // Sixty seconds end the first countdown, so resend is enabled before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        server.clearRequests();
        activity.resendButton.performClick();
        // The button is disabled again once the new send succeeds and its countdown starts.
        // Exactly one SMS request was made and a fresh code was recorded.
        waitFor(() -> !activity.resendButton.isEnabled());
        assertEquals(Collections.singletonList("POST sendsms.php"), server.requests());
        assertNotNull(server.lastCode(mobile));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // A failed send shows the server error and leaves resend enabled with its label, so
        // another try is possible at once.
        server.failNext("sendsms.php");
        activity.resendButton.performClick();
        waitForDialog(SERVER_ERROR);
        assertTrue(activity.resendButton.isEnabled());
        assertEquals("ارسال مجدد", activity.resendButton.getText().toString());
    }

    @Test
    public void emptyOrWrongCodeShowsItsMessageAndStoresNothing() {
        String mobile = freshMobile();
        LoginActivity activity = loginWithCode(loginIntent(mobile));
        server.clearRequests();
        // An empty code is refused on the device; the request log below holds only the wrong
        // code's login, which proves the empty code sent nothing.
        typeCodeAndVerify(activity, "");
        assertEquals("لطفا کد فعالسازی ارسال شده را وارد نمایید", dialogText(waitForDialog("لطفا کد فعالسازی")));

        String right = server.lastCode(mobile);
        // Picks a code that surely differs from the one sent.
        typeCodeAndVerify(activity, right.equals("11111") ? "22222" : "11111");
        assertEquals(WRONG_CODE, dialogText(waitForDialog(WRONG_CODE)));
        assertEquals(Collections.singletonList("POST user/login"), server.requests());
        // A rejected code stores no login state and opens no screen.
        assertFalse(AppLoader.appPreferences.prefs.contains("LOGIN"));
        assertFalse(AppLoader.appPreferences.prefs.contains("TOKEN"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void registerCodeCreatesTheUserWithNamesAndEmptyWallet() {
        PushPole.initialize(context(), true);
        String mobile = freshMobile();
        // Type register plus the two names makes verification create the user with those names.
        Intent intent = loginIntent(mobile).putExtra("type", "register")
                .putExtra("first_name", "علی").putExtra("last_name", "رضایی");
        LoginActivity activity = loginWithCode(intent);
        typeCodeAndVerify(activity, server.lastCode(mobile));
        assertEquals(StartActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());

        String pushId = PushPole.getId(context());
        JsonObject sent = server.lastBody("user/login");
        // The login body carries the starting wallet as the string "0" along with the push id. The
        // server record then holds the names, a zero wallet and the same push id.
        assertEquals("0", sent.get("wallet").getAsString());
        assertEquals(pushId, sent.get("push_id").getAsString());
        JsonObject user = server.user(mobile);
        assertNotNull(user);
        assertEquals("علی", user.get("first_name").getAsString());
        assertEquals("رضایی", user.get("last_name").getAsString());
        assertEquals(0, server.wallet(mobile));
        assertEquals(pushId, user.get("push_id").getAsString());
        SharedPreferences prefs = AppLoader.appPreferences.prefs;
        assertTrue(prefs.getBoolean("LOGIN", false));
        assertTrue(server.isToken(prefs.getString("TOKEN", null)));
        assertEquals(mobile, prefs.getString("MOBILE", null));
        assertEquals(pushId, prefs.getString("PUSH_ID", null));
    }

}
