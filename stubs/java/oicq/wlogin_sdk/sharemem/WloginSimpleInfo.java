// Stand-in for the QQ wtlogin SDK (oicq.wlogin_sdk), which cannot be had: nick and picture of an account.
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public byte[] _nick = new byte[0];
    public byte[] _img_url = new byte[0];
}
