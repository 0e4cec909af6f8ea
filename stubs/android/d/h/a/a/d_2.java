// Plain stand-in for the payment gateway client's start listener, which can't be had here: no
// network, no real payment service. Named as its callers name it.
package d.h.a.a;

import android.content.Intent;
import android.net.Uri;

public interface d_2 {
    /**
     * Status 100 means the payment page is ready; extraData is the intent that opens it.
     */
    void a(int statusCode, String billId, Uri bankPageUrl, Intent extraData);
}
