// Stand-in for the OMG id SDK (com.tencent.omgid), which cannot be had: told of bad request parameters.
package com.tencent.omgid.exception;

public interface a {
    void a(IllegalParamException e);
}
