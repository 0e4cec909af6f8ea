// Plain stand-in for the push service's client, which can't be had here: no network, no real push
// service. It hands on to the app's own app.push.PushManager and keeps the device's push id there.
package com.pushpole.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

import app.push.PushManager;
import app.push.util.PushConfigException;

public class PushPole {

    /**
     * Reads the log level (meta-data pushpole_log_level) and the sender id (meta-data
     * com.pushpole.sdk.token, "..._<digits>") through PushManager, then keeps a device id, made
     * once at random, with PushManager.setToken. A bad token is refused: nothing is kept.
     */
    public static void initialize(Context context, boolean showDialog) {
        PushManager manager = PushManager.getInstance(context);
        manager.getLogLevel();
        try {
            manager.getSenderId();
        } catch (PushConfigException e) {
            Log.e("PushPole", "push not initialized: " + e.getMessage());
            return;
        }
        if (manager.getToken() == null) {
            manager.setToken(UUID.randomUUID().toString());
        }
    }

    /**
     * The device id kept at initialize, or null before it.
     */
    public static String getId(Context context) {
        return PushManager.getInstance(context).getToken();
    }
}
