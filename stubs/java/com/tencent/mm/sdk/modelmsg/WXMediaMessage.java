// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which cannot be had: a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** title, description */
    public String b;
    public String c;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
