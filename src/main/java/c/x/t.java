package c.x;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: Q() is the current date as sent to the backend (date, order_date), and v(text)
 * turns such a text into the date shown in lists.
 */
public class t {

    public static final String SENT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SHOWN_FORMAT = "yyyy/MM/dd";

    public static String Q() {
        return new SimpleDateFormat(SENT_FORMAT, Locale.US).format(new Date());
    }

    /**
     * "2024-03-05 14:20:00" gives "2024/03/05". Any text that is not in the sent form is returned
     * unchanged.
     */
    public static String v(String text) {
        if (text == null) {
            return text;
        }
        SimpleDateFormat sent = new SimpleDateFormat(SENT_FORMAT, Locale.US);
        sent.setLenient(false);
        try {
            Date date = sent.parse(text);
            if (!sent.format(date).equals(text)) {
                return text;
            }
            return new SimpleDateFormat(SHOWN_FORMAT, Locale.US).format(date);
        } catch (ParseException e) {
            return text;
        }
    }
}
