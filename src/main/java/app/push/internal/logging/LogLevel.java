package app.push.internal.logging;

/**
 * Levels of the push logs, from the most to the least detailed. PushManager.getLogLevel picks one
 * from the manifest's pushpole_log_level.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL
}
