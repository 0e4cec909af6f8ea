package app.push.internal.logging;

/**
 * One named value attached to a push log line.
 */
public class PushErrorInfo {

    public String key;
    public Object value;

    public PushErrorInfo(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
