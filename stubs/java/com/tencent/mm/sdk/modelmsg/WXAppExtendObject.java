// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which cannot be had: a shared object opening the app.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    /** extInfo as set by the sharing side */
    public String a;
    public String extInfo;
}
