/*
 * Plain holder for one membership record, filled from saved account data and read by
 * PassportManager.
 */
package com.tencent.fifteen.publicLib.passport;

/**
 * The user's membership: its type (an ordinal of PassPortType) and its time span.
 */
public class PassportInfo {
    /**
     * Types are stored by ordinal, so the order of these constants is part of the saved data.
     * TASTE_MEMBER is 3, and reordering the constants changes what saved values mean.
     */
    public enum PassPortType {
        NON_MEMBER,
        NORMAL_MEMBER,
        SEASON_MEMBER,
        TASTE_MEMBER
    }

    private long beginTime;
    private long endTime;
    /**
     * Holds the ordinal of a PassPortType, which is 0 (NON_MEMBER) when never set.
     */
    private int passportType;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPassportType() {
        return passportType;
    }

    public void setPassportType(int passportType) {
        this.passportType = passportType;
    }
}
