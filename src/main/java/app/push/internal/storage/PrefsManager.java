package app.push.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings' own preferences file, kept apart from the app's default preferences so that
 * clearing the session does not drop the device's push id.
 */
public class PrefsManager {

    public static final String PREFS_NAME = "app_push";

    public volatile static PrefsManager instance;
    public SharedPreferences preferences;

    public PrefsManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager(context.getApplicationContext());
                }
            }
        }
        // As in PushManager, the latest context wins, so the file read is the running app's.
        instance.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return instance;
    }
}
