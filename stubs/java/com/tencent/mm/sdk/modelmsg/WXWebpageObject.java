// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which cannot be had: a shared object.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    /** webpageUrl */
    public String a;
}
