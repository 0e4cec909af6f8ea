// Plain stand-in for the payment gateway client's verification listener, which can't be had here:
// no network, no real payment service. Named as its callers name it.
package d.h.a.a;

public interface e_2 {
    /**
     * success is whether the payment was made; txnCode is its reference id when it was.
     */
    void a(boolean success, String txnCode, f_2 request);
}
