/*
 * Checked exception for push errors, carrying a message and optionally a cause.
 */
package app.push;

public final class PushException extends Exception {

    public PushException(String detailMessage) {
        super(detailMessage);
    }

    public PushException(String message, Throwable cause) {
        super(message, cause);
    }

}
