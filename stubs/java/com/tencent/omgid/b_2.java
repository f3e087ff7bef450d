// Stand-in for the OMG id SDK (com.tencent.omgid), which cannot be had: the answer of an id request.
package com.tencent.omgid;

public interface b_2 {
    void a(int code, String omgId, String msg);
}
