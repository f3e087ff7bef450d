// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which cannot be had: WeChat's answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
