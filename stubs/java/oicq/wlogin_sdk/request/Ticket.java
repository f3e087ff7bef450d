// Stand-in for the QQ wtlogin SDK (oicq.wlogin_sdk), which cannot be had: one signature ticket.
package oicq.wlogin_sdk.request;

public class Ticket {
    public byte[] _sig;

    Ticket(byte[] sig) {
        _sig = sig;
    }
}
