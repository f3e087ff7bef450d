package com.tencent.fifteen.murphy.entity.community;

/**
 * The answer to praising a comment: result code, comment id and its new praise count.
 */
public class UpCallbackPO {

    private int code;
    private String commentId;
    private int up;

    public int getCode() {
        return code;
    }

    public int getResultCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setUp(int up) {
        this.up = up;
    }
}
