/*
 * Holds one comment's data as plain mutable fields behind getters and setters: its text, its time
 * point in seconds, its praise count, author flags, colour and head image URL. Comments sort by
 * praise count, highest first, and clone gives a field-by-field copy.
 */
package com.tencent.qqlive.mediaplayer.bullet.controller;

/**
 * Comparable is raw, so the Object overload casts and hands off to the typed compareTo; passing a
 * non-Comment throws ClassCastException.
 */
public class Comment implements Cloneable, Comparable {
    public static final int MAX_CHARCTER_COUNT = 30;
    private long commentId;
    /**
     * Stays at 1 unless a caller sets another type.
     */
    private int type = 1;
    private String content;// 评论内容
    private long timePoint;// 发布时间点（秒）

    private int praiseCount = 0;// 点赞数
    // 发布人uin
    private String uin;
    private boolean friend;// 好友
    /**
     * Kept as an int rather than a boolean, and isOp returns the raw value, so callers compare it
     * with zero.
     */
    private int op = 0;// 运营
    private int color;
    private boolean self;
    private String headUrl;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(long timePoint) {
        this.timePoint = timePoint;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public int isOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    @Override
    public int compareTo(Object obj) {
        return compareTo((Comment) obj);
    }

    /**
     * Puts higher praise counts first. With this at 5 and another at 9 the result is 1, so this
     * sorts after it. Equal counts give 0, and a null argument also gives 1.
     */
    public int compareTo(Comment another) {
        int result = 1;
        if (another != null) {
            if (this.praiseCount < another.praiseCount) {
                result = 1;
            } else if (this.praiseCount > another.praiseCount) {
                result = -1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public Comment clone() {
        Comment clone = null;
        try {
            clone = (Comment) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
