/*
 * Holds one key/value string pair from the second and third constructor arguments.
 */
package app.model;

public class NameValue {
    public String key, value;

    public NameValue(int _id, String _key, String _value) {
        key = _key;
        value = _value;
    }
}
