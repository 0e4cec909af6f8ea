// Plain stand-in for the payment gateway client, which can't be had here: no network, no real
// payment service, no key, no payment is ever made. Named as its callers name it.
package d.h.a.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.UUID;

public class g_2 {

    /** the one client, set by its callers */
    public static g_2 a;

    /**
     * Verification answers unpaid unless a test sets this. Nothing in the app sets it.
     */
    public static boolean answerPaid = false;

    public Context context;
    /** the last request started, handed back at verification */
    public f_2 request;

    public g_2(Context context) {
        this.context = context;
    }

    /**
     * Starts a payment: answers status 100 with an ACTION_VIEW intent straight back to the
     * request's callback URI, as the gateway's page would after the user leaves it.
     */
    public void a(f_2 request, d_2 listener) {
        this.request = request;
        Uri callback = Uri.parse(request.d);
        String billId = UUID.randomUUID().toString();
        listener.a(100, billId, callback, new Intent(Intent.ACTION_VIEW, callback));
    }

    /**
     * Verifies a return to the callback URI: unpaid, or paid with a reference id when a test has
     * set answerPaid. No URI: nothing happens.
     */
    public void b(Uri uri, e_2 listener) {
        if (uri == null) {
            return;
        }
        if (answerPaid) {
            listener.a(true, String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE), request);
        } else {
            listener.a(false, null, request);
        }
    }
}
