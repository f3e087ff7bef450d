// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which cannot be had: a share request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        /** transaction */
        public String a;
        public int scene;
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 2;
        }
    }
}
