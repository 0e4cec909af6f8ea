package app.push.util;

/**
 * The push set-up in the manifest (token, sender id) is missing or malformed.
 */
public class PushConfigException extends Exception {

    public PushConfigException(String message) {
        super(message);
    }
}
