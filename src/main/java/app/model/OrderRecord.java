/*
 * Holds one order's display fields in public mutable fields, copied by position from a
 * fifteen-argument constructor.
 */
package app.model;

public class OrderRecord {
    public String orderId, status, date, total, address, paymentMethod, trackingCode, note;
    public int quantity;

    /**
     * Argument order differs from field order: quantity is the tenth argument, after the payment
     * description. The total arrives as a String, so any arithmetic needs parsing first.
     */
    public OrderRecord(int _id, int _cleared, int _canceled, String _postDesc,
                       String _orderId, String _status, String _date,
                       String _total, String _paymentDesc, int _quantity,
                       String _address, String _paymentCode, String _paymentMethod,
                       String _trackingCode, String _note) {
        orderId = _orderId;
        status = _status;
        date = _date;
        total = _total;
        quantity = _quantity;
        address = _address;
        paymentMethod = _paymentMethod;
        trackingCode = _trackingCode;
        note = _note;
    }
}
