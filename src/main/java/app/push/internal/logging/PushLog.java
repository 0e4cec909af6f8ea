package app.push.internal.logging;

import android.util.Log;

import app.push.PushManager;

/**
 * Writes push log lines to the system log. A line below PushManager.logLevel is dropped; with no
 * level set every line is written.
 */
public class PushLog {

    public static final String TAG = "Push";

    public static void info(String message, PushErrorInfo... infos) {
        if (isLoggable(LogLevel.INFO)) {
            Log.i(TAG, format(message, infos));
        }
    }

    public static void warn(String message, PushErrorInfo... infos) {
        if (isLoggable(LogLevel.WARN)) {
            Log.w(TAG, format(message, infos));
        }
    }

    public static boolean isLoggable(LogLevel level) {
        return PushManager.logLevel == null || level.compareTo(PushManager.logLevel) >= 0;
    }

    public static String format(String message, PushErrorInfo... infos) {
        StringBuilder builder = new StringBuilder(message);
        for (PushErrorInfo info : infos) {
            builder.append(" [").append(info).append("]");
        }
        return builder.toString();
    }
}
