// Stand-in for the OMG id SDK (com.tencent.omgid), which cannot be had.
package com.tencent.omgid.exception;

public class IllegalParamException extends Exception {
    public IllegalParamException(String message) {
        super(message);
    }
}
