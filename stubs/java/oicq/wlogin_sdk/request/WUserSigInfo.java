// Stand-in for the QQ wtlogin SDK (oicq.wlogin_sdk), which cannot be had: the tickets of one login.
package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

public class WUserSigInfo {
    public byte[] _reserveData;
    public byte[] _fastLoginBuf;
    final Map<Integer, Ticket> tickets = new HashMap<Integer, Ticket>();
}
