/*
 * Holds what the video info request reports for one video and passes it to the app. Its definition
 * list starts empty and only grows through addDefinition; curDefinition stays null until set.
 * Numeric fields default to 0 and strings to null until their setters run.
 */
package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

/**
 * What the video CGI tells of a video: its definitions and the current one, duration, file size,
 * pay and preview state, error codes. Filled by the player and the DLNA control from getvinfo.
 */
public class TVK_NetVideoInfo {
    /**
     * Created with the object, so getDefinitionList never returns null.
     */
    private ArrayList<DefnInfo> definitionList = new ArrayList<DefnInfo>();
    private DefnInfo curDefinition;
    private int duration;
    private int prePlayTime;
    private int prePlayCountPerDay;
    private int restPrePlayCount;
    private int preview;
    private int state;
    private int playTime;
    private int retCode;
    private int subErrType;
    private int chargeState;
    private int danmuState;
    private int mExem;
    private int needPay;
    private int pay;
    private long fileSize;
    private String errInfo;
    private String mTitle;

    /**
     * Returns the internal list itself, not a copy, so a caller's changes show up in this object.
     */
    public ArrayList<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    /**
     * Appends at the end without checking for null or duplicates; the list keeps insertion order.
     */
    public void addDefinition(DefnInfo definition) {
        definitionList.add(definition);
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    /**
     * Not checked against definitionList, so it may hold a definition the list does not contain.
     */
    public void setCurDefinition(DefnInfo curDefinition) {
        this.curDefinition = curDefinition;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPrePlayTime() {
        return prePlayTime;
    }

    public void setPrePlayTime(int prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    public int getPrePlayCountPerDay() {
        return prePlayCountPerDay;
    }

    public void setPrePlayCountPerDay(int prePlayCountPerDay) {
        this.prePlayCountPerDay = prePlayCountPerDay;
    }

    public int getRestPrePlayCount() {
        return restPrePlayCount;
    }

    public void setRestPrePlayCount(int restPrePlayCount) {
        this.restPrePlayCount = restPrePlayCount;
    }

    public int getPreview() {
        return preview;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setSubErrType(int subErrType) {
        this.subErrType = subErrType;
    }

    public void setChargeState(int chargeState) {
        this.chargeState = chargeState;
    }

    public void setDanmuState(int danmuState) {
        this.danmuState = danmuState;
    }

    public void setmExem(int mExem) {
        this.mExem = mExem;
    }

    /**
     * Returns the raw int despite the is prefix, so callers compare it with a value rather than
     * test a boolean; isPay and DefnInfo.isVip work the same way.
     */
    public int isNeedPay() {
        return needPay;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public int isPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * One definition of a video: its key ("sd", "hd", "shd" ...), its display name and whether
     * it is for members only.
     */
    public static class DefnInfo {
        /**
         * Both strings stay null until their setters run.
         */
        private String mDefn;
        private String mDefnName;
        private int vip;

        public String getmDefn() {
            return mDefn;
        }

        public void setmDefn(String mDefn) {
            this.mDefn = mDefn;
        }

        public String getmDefnName() {
            return mDefnName;
        }

        public void setmDefnName(String mDefnName) {
            this.mDefnName = mDefnName;
        }

        public int isVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }
    }
}
