package com.tencent.fifteen.murphy.entity.community;

/**
 * The answer to reporting a post or comment: its result code.
 */
public class ReportCallbackPO {

    private int code;

    public void setCode(int code) {
        this.code = code;
    }
}
