package com.tencent.fifteen.murphy.entity;

/**
 * The answer to adding milk or thunder to a star: the result code and the star's new count.
 */
public class SupportResult {

    private int code;
    private int newCount;

    public int getCode() {
        return code;
    }

    public int getResultCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }
}
