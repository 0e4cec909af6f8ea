package com.ixnerel.app.Utils;

import android.app.Application;

import app.ui.MainApplication;
import app.ui.PrefsHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The manifest's Application. The three MainApplication statics are one and the same object, and so
 * are the two PrefsHelper statics; all are made once in onCreate.
 */
public class AppLoader extends Application {

    public static AppLoader instance;
    public static MainApplication application, mainApp, mainApplication;
    public static PrefsHelper appPreferences, session;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = mainApp = mainApplication = new MainApplication(this);
        appPreferences = session = new PrefsHelper(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/dana.ttf")
                .setFontAttrId(uk.co.chrisjenx.calligraphy.R.attr.fontPath)
                .build());
    }
}
