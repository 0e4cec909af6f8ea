/*
 * Collects push values in insertion order, reads them back with a fallback default, and turns the
 * whole map into a JSONObject.
 */
package app.push.util;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small ordered map of push values that turns into a JSONObject.
 */
public class JsonMap {

    public final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value != null ? String.valueOf(value) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // Only a value stored as an Integer counts, so a digit String gives the default: put("n",
        // "5") and then getInt("n", 0) returns 0.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public JSONObject toJsonObject() {
        return new JSONObject(values);
    }
}
