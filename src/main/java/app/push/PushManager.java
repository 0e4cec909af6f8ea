/*
 * Keeps push settings in shared preferences through PrefsManager under the "$token",
 * "$token_state", "$sender_id" and "$instance_id" keys. It also reads the sender id and log level
 * from the app manifest's meta-data. getInstance lazily builds one shared instance and, on every
 * call, rebinds it to the application context that all the getters and setters use. getSenderId
 * prefers the stored value and otherwise falls back to extractSenderId, storing the result.
 */
package app.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.push.internal.logging.LogLevel;
import app.push.internal.logging.PushErrorInfo;
import app.push.internal.logging.PushLog;
import app.push.internal.storage.PrefsManager;
import app.push.util.PushConfigException;

public class PushManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public volatile static PushManager instance;
    public Context context;
    public static LogLevel logLevel;

    public PushManager(Context context) throws NullPointerException {
        this.context = context;
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads from both constructing it. The context is reset to the application context on every
     * call, replacing the one the constructor stored.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager(context);
                }
            }
        }
        instance.context = context.getApplicationContext();
        return instance;
    }


    public final String getToken() {
        return PrefsManager.getInstance(context).preferences.getString("$token", null);
    }

    public final void setToken(String token) {
        PrefsManager.getInstance(context).preferences.edit().putString("$token", token).apply();
    }

    /**
     * Returns 0 when no state has been stored.
     */
    public final int getTokenState() {
        return PrefsManager.getInstance(context).preferences.getInt("$token_state", 0);
    }

    /**
     * Static, so callers holding only a Context can set the state without getting the instance.
     */
    public static void setTokenState(Context context, int tokenState) {
        PrefsManager.getInstance(context).preferences.edit().putInt("$token_state", tokenState).apply();
    }

    public final void setSenderId(String senderId) {
        PrefsManager.getInstance(context).preferences.edit().putString("$sender_id", senderId).apply();
    }

    /**
     * If the stored id is null or empty, the id is extracted from the manifest, which may throw
     * PushConfigException, then saved and read back. If the read-back value is still invalid, a
     * warning is logged and the manifest value is returned directly.
     */
    public final String getSenderId() throws PushConfigException {
        String senderId = PrefsManager.getInstance(context).preferences.getString("$sender_id", null);

        boolean isSenderIdValid = senderId != null && !senderId.isEmpty();
        if (!isSenderIdValid) {
            String senderIdFromManifest = extractSenderId(context);
            setSenderId(senderIdFromManifest);
            senderId = PrefsManager.getInstance(context).preferences.getString("$sender_id", null);
            isSenderIdValid = senderId != null && !senderId.isEmpty();
            if (!isSenderIdValid) {
                PushLog.warn("Check format of senderId from sharedPref failed - senderId is: " + senderId + " - set senderId with senderIdFromManifest", new PushErrorInfo("senderIdFromManifest", senderIdFromManifest));
                return senderIdFromManifest;
            } else {
                PushLog.info("senderId successfully retrieved from manifest and sharedPref");
            }
        }
        return senderId;
    }

    public final String getInstanceId() {
        return PrefsManager.getInstance(context).preferences.getString("$instance_id", null);
    }

    /**
     * The token must contain "_", and the text after the first underscore becomes the sender id.
     * For example, "abc_12345" yields "12345". A token without "_" leaves the id null. "abc_"
     * splits to one element, so index 1 throws, and that is reported as a bad token. The id must
     * also parse as a long, so "12a" is rejected.
     */
    public static String extractSenderId(Context context) throws PushConfigException {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new PushConfigException("packageName " + context.getPackageName() + " can not be found");
        }
        Bundle bundle = ai.metaData;
        String _token = bundle.getString("com.pushpole.sdk.token");
        String _senderId = null;

        if (_token == null)
            throw new PushConfigException("provided token is null");
        if (_token.isEmpty())
            throw new PushConfigException("provided token is empty");
        try {
            if (_token.contains("_")) {
                _senderId = _token.split("_")[1];
            }
        } catch (Exception e) {
            throw new PushConfigException("provided token problem - bad token - " + e.getLocalizedMessage());
        }

        if (_senderId == null)
            throw new PushConfigException("provided senderId is null");

        if (_senderId.isEmpty())
            throw new PushConfigException("provided senderId is empty");

        _senderId = _senderId.replaceAll("", "");
        try {
            Long.parseLong(_senderId);
        } catch (NumberFormatException e) {
            throw new PushConfigException("provided senderId is not a valid integer");
        }
        return _senderId;
    }

    /**
     * The meta-data value is lowercased and mapped: "warning" becomes WARN, and debug, info, error
     * and fatal map to their namesakes. A missing or unknown value leaves the static logLevel
     * unchanged, so the previous level is returned, or null if none was set. The method also
     * returns null when the package cannot be found.
     */
    public final LogLevel getLogLevel() {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Bundle bundle = ai.metaData;
        String logLevel = bundle.getString("pushpole_log_level", "").toLowerCase();

        if ("debug".equals(logLevel)) {
            PushManager.logLevel = LogLevel.DEBUG;
        } else if ("info".equals(logLevel)) {
            PushManager.logLevel = LogLevel.INFO;
        } else if ("warning".equals(logLevel)) {
            PushManager.logLevel = LogLevel.WARN;
        } else if ("error".equals(logLevel)) {
            PushManager.logLevel = LogLevel.ERROR;
        } else if ("fatal".equals(logLevel)) {
            PushManager.logLevel = LogLevel.FATAL;
        }

        return PushManager.logLevel;
    }


}
