package app.push;

import com.pushpole.sdk.Constants;

import app.push.util.JsonMap;

/**
 * Pairs a text with a count and converts both to and from a JsonMap. fromJson passes null and -1
 * to the getters for the text and the count, and toString prints the JSON form.
 */
public class PushRecord {

    public PushRecord(String text, int count) {
        this.text = text;
        this.count = count;
    }

    public String text;
    public int count;


    public JsonMap toJson() {
        JsonMap jsonMap = new JsonMap();
        jsonMap.put(Constants.a(""), text);
        jsonMap.putInt(Constants.a(""), count);
        return jsonMap;
    }

    public static PushRecord fromJson(JsonMap jsonMap) {
        String text = jsonMap.getString(Constants.a(""), null);
        int count = jsonMap.getInt(Constants.a(""), -1);
        return new PushRecord(text, count);
    }

    @Override
    public String toString() {
        return toJson().toJsonObject().toString();
    }

}
