/*
 * Robolectric tests of the launcher splash screen. It shows its version text. After a delay that
 * ends between 3400 and 3500 ms of main-looper time, it starts EnterActivity when nobody is signed
 * in, or MainActivity after signIn.
 */
package com.ixnerel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartActivityTest extends AppTestBase {

    /**
     * Launches the splash as the home screen would, with a MAIN/LAUNCHER intent. setup() runs the
     * lifecycle through resume, so the splash delay is counted from here.
     */
    private StartActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    @Test
    public void splashShowsVersionAndOpensEnterWithoutLogin() {
        StartActivity splash = launch();
        assertEquals("نسخه ۱.۰", splash.versionText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(EnterActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashOpensMainWhenLoggedIn() {
        signIn("09121111111");
        StartActivity splash = launch();
        // Advances the full 3500 ms in one step, the point by which the first test shows the
        // hand-off has already happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
