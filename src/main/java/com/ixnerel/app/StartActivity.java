/*
 * Shows a splash with the installed version name and starts PushPole when online. After 3.5
 * seconds it opens the main screen if the stored LOGIN flag is set, or the entry screen otherwise,
 * and then finishes the splash. Offline it shows a connection error and routes nowhere, and
 * onDestroy drops any routing still pending.
 */
package com.ixnerel.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.MainApplication;

import com.ixnerel.app.Utils.AppLoader;
import com.pushpole.sdk.PushPole;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import likestan.app.R;

public class StartActivity extends AppCompatActivity {

    public TextView versionText, splashText;
    /**
     * Kept so onDestroy can cancel the delayed routing; it stays null when the device is offline.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Log.e("PACKAGE", getPackageName());
        versionText = findViewById(R.id.versiontext);
        splashText = findViewById(R.id.splashtext);

        splashText.setTypeface(MainApplication.appFont, Typeface.BOLD);
        try {

            // If this lookup throws, the exception is only printed and the version label keeps its
            // layout text.
            String v = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(MainApplication.toPersianDigits("نسخه " + v));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        if (MainApplication.isNetworkAvailable(getApplicationContext())) {
            PushPole.initialize(StartActivity.this, true);
        }
        Log.e("package", getPackageName());
        if (MainApplication.isNetworkAvailable(getApplicationContext())) {
            handler = new Handler(getMainLooper());
            // Waits 3500 ms. CLEAR_TOP and NEW_TASK plus finish() remove the splash, so Back from
            // the target does not return here.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent;
                    if (AppLoader.appPreferences.preferences.getBoolean("LOGIN", false)) {
                        intent = new Intent(getApplicationContext(), MainActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), EnterActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }, 3500);
        } else {
            MainApplication.showConnectionError(StartActivity.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash that is gone routes nowhere.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
