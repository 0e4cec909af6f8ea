/*
 * Wraps the app's default SharedPreferences to write strings and to wipe stored values.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Objects;

public class PrefsHelper {

    public SharedPreferences prefs;
    // The same object as prefs, under the names other callers use.
    public SharedPreferences preferences, sharedPreferences;

    public PrefsHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        preferences = prefs;
        sharedPreferences = prefs;
    }

    public void putString(String key, String value) {
        putValue(key, value);
    }

    public void putValue(String key, String value) {
        // A null value throws NullPointerException here, before any edit begins, so nothing is
        // written.
        Objects.requireNonNull(value);
        // apply() updates memory at once and writes to disk in the background, without reporting
        // failure.
        prefs.edit().putString(key, value).apply();
    }

    public void clearAll() {
        // Removes every key in the default preferences, not only those written through this class;
        // clear, clearSession and logout all do the same.
        prefs.edit()
                .clear()
                .apply();
    }

    public void clear() {
        clearAll();
    }

    public void clearSession() {
        clearAll();
    }

    public void logout() {
        clearAll();
    }
}
