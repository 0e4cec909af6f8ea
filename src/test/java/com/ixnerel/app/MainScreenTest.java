/*
 * Drives MainActivity on Robolectric against the backend from AppTestBase and checks the main
 * screen: the drawer header and menu fonts, the payment set-up, guest and expired sessions, drawer
 * choices, logout, the menu button on each screen, the bottom tabs, back handling and the update
 * check. Each test first picks a user with freshUser or signIn, or stays a guest, then calls
 * openMain. Before asserting, it lets backend answers reach the screen with quiet, waitFor or
 * waitForDialog. The views are read straight from MainActivity's static fields. OrderingTest
 * reuses the drawer helpers.
 */
package com.ixnerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnerel.app.Utils.AppLoader;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.fragments.AddWalletFragment;
import app.fragments.CartFragment;
import app.fragments.EditProfileFragment;
import app.fragments.FaqFragment;
import app.fragments.HomeFragment;
import app.fragments.ProductsFragment;
import app.fragments.ProfileFragment;
import app.fragments.RewardFragment;
import app.fragments.SubCategoryFragment;
import app.fragments.SubmitOrderFragment;
import app.fragments.TutorialDetailFragment;
import app.fragments.TutorialFragment;
import app.fragments.WalletFragment;
import app.ui.TypefaceSpan2;
import likestan.app.R;

public class MainScreenTest extends AppTestBase {

    /**
     * Parts of dialog messages, matched with contains. EXPIRED comes with a stale token, FORCED
     * and OPTIONAL with the two kinds of update, and UP_TO_DATE when no newer version is offered.
     */
    static final String EXPIRED = "اعتبار ورود شما منقضی شده است";
    static final String UP_TO_DATE = "نسخه اپلیکیشن شما بروز می باشد";
    static final String FORCED = "بروزرسانی اجباری";
    static final String OPTIONAL = "بروزرسانی جدیدی منتشر شده است";

    /** The drawer slides only as the screen is drawn: run its frames until it has settled. */
    static boolean drawerOpenAfterSettling(MainActivity main) {
        // DrawerLayout moves a settling drawer only in computeScroll, which nothing draws here, so
        // it is called after every 20 ms frame. Forty steps give the slide 800 ms.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            MainActivity.drawerLayout.computeScroll();
        }
        // A last idle runs whatever the drawer posted when it came to rest.
        shadowOf(Looper.getMainLooper()).idle();
        boolean open = MainActivity.drawerLayout.isDrawerOpen(Gravity.END);
        // Open and visible must agree, so a drawer stopped halfway (visible but not open) fails
        // here instead of passing as closed.
        assertEquals(open, MainActivity.drawerLayout.isDrawerVisible(Gravity.END));
        return open;
    }

    /** Taps the screen's menu button twice: the drawer opens, then closes. */
    static void menuTogglesDrawer(MainActivity main, View screen) {
        // The button is looked up in the given screen's own view, so each screen passed in must
        // carry its own menu_img.
        View menu = screen.findViewById(R.id.menu_img);
        menu.performClick();
        assertTrue(drawerOpenAfterSettling(main));
        menu.performClick();
        assertFalse(drawerOpenAfterSettling(main));
    }

    @Test
    public void openingShowsProfileNameFontsHomeAndSetsUpPayment() {
        freshUser("سارا", "احمدی", 0);
        // paymentRequest is static, so it is cleared first; the waitFor below then sees the value
        // set by this openMain and not one left by an earlier test.
        MainActivity.paymentRequest = null;
        MainActivity main = openMain();
        TextView header = MainActivity.navigationView.getHeaderView(0).findViewById(R.id.menu_name);
        // The header name comes from the backend's answer, so the test waits for first and last
        // name joined by one space.
        waitFor(() -> header.getText().toString().equals("سارا احمدی"));
        assertTrue(shown(main) instanceof HomeFragment);
        Menu menu = MainActivity.navigationView.getMenu();
        // Every drawer menu title must carry exactly one TypefaceSpan2, and that span must end at
        // the title's end.
        for (int i = 0; i < menu.size(); i++) {
            Spanned title = (Spanned) menu.getItem(i).getTitle();
            TypefaceSpan2[] spans = title.getSpans(0, title.length(), TypefaceSpan2.class);
            assertEquals(1, spans.length);
            assertEquals(title.length(), title.getSpanEnd(spans[0]));
        }
        // The payment request is set some time after the screen opens, so it is awaited before its
        // fields are compared.
        waitFor(() -> MainActivity.paymentRequest != null);
        assertEquals("00000000-0000-0000-0000-000000000000", MainActivity.paymentRequest.a);
        assertEquals("newappdemo://app", MainActivity.paymentRequest.d);
        assertNotNull(MainActivity.paymentManager);
    }

    @Test
    public void guestGetsFixedNameAndExpiredLoginRestartsCleared() {
        // pointAtBackend cleared the preferences, so this is a guest and the header shows a fixed
        // name.
        openMain();
        TextView header = MainActivity.navigationView.getHeaderView(0).findViewById(R.id.menu_name);
        assertEquals("ستاره", header.getText().toString());

        // With LOGIN set and a TOKEN of "expired", opening the screen must bring up the EXPIRED
        // dialog. Its positive button clears both values, starts StartActivity and finishes the
        // screen.
        AppLoader.appPreferences.prefs.edit().putBoolean("LOGIN", true).putString("TOKEN", "expired").commit();
        MainActivity main = openMain();
        Dialog expired = waitForDialog(EXPIRED);
        press(expired, DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppLoader.appPreferences.prefs.getBoolean("LOGIN", false));
        assertEquals("", AppLoader.appPreferences.prefs.getString("TOKEN", ""));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The second round checks that an expiry answer arriving after home was left does not pull
        // the user back to it.
        AppLoader.appPreferences.prefs.edit().putBoolean("LOGIN", true).putString("TOKEN", "expired").commit();
        main = openMain();
        quiet();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.profile);
        quiet();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.home);
        // Running the pending transactions lets home start, and send its call, before back is
        // pressed.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        // Back has returned to profile, so the home answer that comes later must leave
        // ProfileFragment in the container.
        quiet(); // the home screen's expired answer comes after it was left
        assertTrue(shown(main) instanceof ProfileFragment);
    }

    @Test
    public void drawerSupportUpdateRewardAndCloseAfterEachChoice() {
        MainActivity main = openMain();
        quiet();
        Menu menu = MainActivity.navigationView.getMenu();

        // q opens the drawer by hand; Gravity.END is the side the drawer is checked on throughout.
        MainActivity.drawerLayout.q(Gravity.END);
        assertTrue(drawerOpenAfterSettling(main));
        menu.performIdentifierAction(R.id.nav_support, 0);
        // Choosing an item must close the drawer before its dialog or screen appears.
        assertFalse(drawerOpenAfterSettling(main));
        Dialog support = waitForDialog("تماس با پشتیبانی");
        // The negative button only closes the dialog: nothing is started.
        press(support, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(support.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        menu.performIdentifierAction(R.id.nav_support, 0);
        // The positive button starts a dial intent for the support number, not a call.
        press(waitForDialog("تماس با پشتیبانی"), DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02112345678", dial.getDataString());

        // The update item runs a check on request. With the backend's current version, it answers
        // UP_TO_DATE.
        menu.performIdentifierAction(R.id.nav_update, 0);
        press(waitForDialog(UP_TO_DATE), DialogInterface.BUTTON_POSITIVE);

        MainActivity.drawerLayout.q(Gravity.END);
        assertTrue(drawerOpenAfterSettling(main));
        menu.performIdentifierAction(R.id.nav_reward, 0);
        assertTrue(shown(main) instanceof RewardFragment);
        assertFalse(drawerOpenAfterSettling(main));
    }

    @Test
    public void logoutEndsTokenOnBackendAndClearsSessionOnConfirm() {
        freshUser("رضا", "کریمی", 0);
        String token = AppLoader.appPreferences.prefs.getString("TOKEN", "");
        MainActivity main = openMain();
        quiet();
        // Logout is asked for first. After the positive button, the backend ends the token before
        // the success dialog shows.
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        press(waitForDialog("خروج از حساب کاربری"), DialogInterface.BUTTON_POSITIVE);
        Dialog done = waitForDialog("با موفقیت از حساب کاربری خود خارج شدید");
        assertFalse(server.isToken(token));
        // The local session is kept until the success dialog is pressed, and is cleared only then,
        // with a restart to StartActivity.
        assertTrue(AppLoader.appPreferences.prefs.getBoolean("LOGIN", false));
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppLoader.appPreferences.prefs.getBoolean("LOGIN", false));
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuButtonOpensAndClosesDrawerOnEveryScreen() {
        freshUser("سارا", "احمدی", 0);
        MainActivity main = openMain();
        quiet();
        menuTogglesDrawer(main, shown(main).getView());
        // Each bottom tab is visited, and then each screen that showFragment can put in the
        // container.
        for (int tab : new int[] {R.id.bottom_submit, R.id.bottom_cart, R.id.bottom_wallet, R.id.profile}) {
            MainActivity.bottomNavigation.setSelectedItemId(tab);
            menuTogglesDrawer(main, shown(main).getView());
        }
        // TutorialDetailFragment reads param1 and param2 from its arguments; an empty param2 is
        // enough for the menu check.
        TutorialDetailFragment tutorial = new TutorialDetailFragment();
        Bundle args = new Bundle();
        args.putString("param1", "ثبت سفارش");
        args.putString("param2", "");
        tutorial.setArguments(args);
        for (Fragment screen : new Fragment[] {new FaqFragment(), new RewardFragment(), new AddWalletFragment(), new EditProfileFragment(),
                new TutorialFragment(), tutorial, new ProductsFragment(), new SubCategoryFragment()}) {
            main.showFragment(screen);
            menuTogglesDrawer(main, shown(main).getView());
        }
        // Lets the calls these screens started finish, so their answers do not reach the next
        // test.
        quiet();
    }

    @Test
    public void bottomTabsShowTheirScreensAndReselectDoesNothing() {
        // A mobile the backend already knows; signIn stores its token.
        signIn("09121111111");
        MainActivity main = openMain();
        int[] tabs = {R.id.bottom_submit, R.id.bottom_cart, R.id.bottom_wallet, R.id.profile, R.id.home};
        Class<?>[] screens = {SubmitOrderFragment.class, CartFragment.class, WalletFragment.class, ProfileFragment.class, HomeFragment.class};
        // tabs and screens pair by index. Home comes last, so the reselect check below starts on
        // home.
        for (int i = 0; i < tabs.length; i++) {
            MainActivity.bottomNavigation.setSelectedItemId(tabs[i]);
            assertEquals(screens[i], shown(main).getClass());
        }
        Fragment home = shown(main);
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();
        // Reselecting the current tab must keep the same fragment instance and leave the back
        // stack size unchanged.
        MainActivity.bottomNavigation.setSelectedItemId(R.id.home);
        assertSame(home, shown(main));
        assertEquals(entries, main.getSupportFragmentManager().getBackStackEntryCount());
        quiet();
    }

    @Test
    public void backGoesBackOneScreenAndAsksBeforeQuitting() {
        MainActivity main = openMain();
        quiet();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.bottom_submit);
        assertTrue(shown(main) instanceof SubmitOrderFragment);
        // Back from a tab returns one screen to home without asking to quit.
        main.onBackPressed();
        assertTrue(shown(main) instanceof HomeFragment);
        assertFalse(dialogText(ShadowDialog.getLatestDialog()).contains("خروج کامل"));

        main.onBackPressed();
        // Back on home asks first; the negative answer keeps the activity and home.
        press(waitForDialog("خروج کامل"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertTrue(shown(main) instanceof HomeFragment);

        main.onBackPressed();
        // The yes answer ends the process through System.exit(0). This SecurityManager turns
        // checkExit into an exception so the JVM survives and the status can be checked. Its empty
        // checkPermission allows everything else, including putting the old manager back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            press(waitForDialog("خروج کامل"), DialogInterface.BUTTON_POSITIVE);
            // Reaching this line means the click returned without exiting.
            throw new AssertionError("yes did not end the app");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally so later tests run with the JVM's own manager.
            System.setSecurityManager(before);
        }
        // The activity is left finishing as well as exiting.
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckForcedOptionalDisabledAndUpToDate() {
        try {
            // setVersion takes the latest version, whether the update is forced, and whether the
            // check is on; finally restores 1.0, not forced, with the check on.
            server.setVersion("2.0", true, true);
            MainActivity main = openMain();
            Dialog forced = waitForDialog(FORCED);
            // The forced dialog's positive button opens the app's store page for this package, but
            // the dialog stays up, so it is dismissed by hand.
            press(forced, DialogInterface.BUTTON_POSITIVE);
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), store.getDataString());
            assertTrue(forced.isShowing());
            forced.dismiss();

            server.setVersion("2.0", false, true);
            openMain();
            // An optional update can be declined with the negative button.
            press(waitForDialog(OPTIONAL), DialogInterface.BUTTON_NEGATIVE);

            server.setVersion("2.0", true, false);
            MainActivity disabled = openMain();
            quiet();
            assertNoDialog(FORCED, OPTIONAL, UP_TO_DATE);
            // checkForUpdate("menu") is the on-request path. With the check turned off, even a
            // request shows nothing.
            disabled.checkForUpdate("menu");
            quiet();
            assertNoDialog(FORCED, OPTIONAL, UP_TO_DATE);

            server.setVersion("1.0", true, true);
            // On the same version, opening stays silent; only an explicit request shows
            // UP_TO_DATE.
            MainActivity current = openMain();
            quiet();
            assertNoDialog(FORCED, OPTIONAL, UP_TO_DATE);
            current.checkForUpdate("menu");
            waitForDialog(UP_TO_DATE);
        } finally {
            server.setVersion("1.0", false, true);
        }
    }

    /**
     * Scans every dialog shown during the test. dialogText gives "" for one no longer showing, so
     * only dialogs still up can fail it.
     */
    static void assertNoDialog(String... texts) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            for (String text : texts) {
                assertFalse(text, dialogText(d).contains(text));
            }
        }
    }
}
