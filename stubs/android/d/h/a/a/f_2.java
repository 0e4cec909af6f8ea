// Plain stand-in for the payment gateway client's request, which can't be had here: no network, no
// real payment service. Named as its callers name it.
package d.h.a.a;

public class f_2 {
    /** merchant id */
    public String a;
    /** amount, in toman */
    public int b;
    /** description shown for the payment */
    public String c;
    /** callback URI the gateway returns to */
    public String d;
    /** a flag its callers set; the stand-in does not read it */
    public boolean f;
}
