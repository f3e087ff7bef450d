/*
 * Holds one push message with the time it was received, a delivery state and a count of display
 * attempts, in a form that can be serialized to disk. Identity rests on the message text alone:
 * equals, hashCode and compareTo all compare msg, so two records with the same text count as one
 * entry in a hash or sorted set whatever their time or state. A record starts in the received
 * state and moves to notified through setNotified, and no method moves it back.
 */
package com.tencent.oma.push.notify;

import com.tencent.oma.push.util.Objects;

import java.io.Serializable;

/**
 * 用于消息的存储
 */
public class MessageRecord implements Serializable, Comparable<MessageRecord> {
    /**
     * Fixed so that records serialized to disk by earlier runs can still be read back while the
     * class stays compatible.
     */
    private static final long serialVersionUID = -7290590243887154255L;
    private String msg;           //消息内容
    private int state;            //发送状态
    /**
     * Only ever grows, one step per incAttempt call.
     */
    private int tryTimes;         //展示该消息的次数
    private long time;            //时间戳

    /**
     * Any state value other than 2, including values restored through the four-argument
     * constructor, makes isNotified return false.
     */
    private static final int MSG_RECEIVED_STATE = 1;
    private static final int MSG_NOTIFIED_STATE = 2;

    /**
     * 新收到的消息，设置消息状态为MSG_RECEIVED_STATE，时间为当前系统时间
     */
    public MessageRecord(String msg) {
        this.msg = msg;
        this.time = System.currentTimeMillis();
        this.state = MSG_RECEIVED_STATE;
        this.tryTimes = 0;
    }

    /**
     * 历史消息，根据磁盘中读取的消息信息重建，不修改消息的状态数据
     */
    public MessageRecord(String msg, long time, int state, int tryTimes) {
        this.msg = msg;
        this.time = time;
        this.state = state;
        this.tryTimes = tryTimes;
    }

    public void setNotified() {
        this.state = MSG_NOTIFIED_STATE;
    }

    public void incAttempt() {
        this.tryTimes++;
    }

    public boolean isNotified() {
        return state == MSG_NOTIFIED_STATE;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public int getAttemptTimes() {
        return tryTimes;
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("msg", this.msg);
        helper.add("time", this.time);
        Object stateDesc = this.state == MSG_RECEIVED_STATE ? "MSG_RECEIVED_STATE" : Integer.valueOf(MSG_NOTIFIED_STATE);
        helper.add("state", stateDesc);
        helper.add("try-times", this.tryTimes);
        return helper.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj != null && (obj instanceof MessageRecord)) {
            MessageRecord record = (MessageRecord) obj;
            // Only the text is compared, and this record's msg must be non-null here.
            res = this.msg.equals(record.msg);
        }

        return res;
    }

    @Override
    public int hashCode() {
        return this.msg.hashCode();
    }

    @Override
    public int compareTo(MessageRecord another) {
        // A record with a null msg sorts after every record with text, and a null argument also
        // sorts after this one.
        if (another == null || another.msg == null) {
            return -1;
        }

        if (this.msg == null) {
            return 1;
        }

        // Plain String ordering, so a TreeSet of records iterates alphabetically by text, not by
        // time; for example "a" comes before "b" whatever their timestamps.
        return this.msg.compareTo(another.msg);
    }
}
