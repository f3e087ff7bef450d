package com.tencent.fifteen.murphy.entity;

/**
 * Holds the cover the user opened, so the episode-list and day-list screens can show it.
 * All the getters and setters below read and write that one cover.
 */
public class DayInfoManager {

    private static final DayInfoManager INSTANCE = new DayInfoManager();

    private CoverInfo coverInfo;

    private DayInfoManager() {
    }

    public static DayInfoManager getInstance() {
        return INSTANCE;
    }

    public CoverInfo getCoverInfo() {
        return coverInfo;
    }

    public void setCoverInfo(CoverInfo coverInfo) {
        this.coverInfo = coverInfo;
    }

    public CoverInfo getCurrentCoverInfo() {
        return coverInfo;
    }

    public void setCurrentCoverInfo(CoverInfo coverInfo) {
        this.coverInfo = coverInfo;
    }

    public CoverInfo getDayInfo() {
        return coverInfo;
    }
}
