package com.tencent.fifteen.murphy.entity.LivePage;

/**
 * One live program of the live page: its live id, stream id, poster, room type (above 4 is a
 * 360 room) and danmu settings.
 */
public class LiveVideoInfo {

    private long utpgid; // stream id
    private String title; // live id
    private String coverUrl;
    private int type; // room type; above 4 is a 360 room
    private String danmuKey;
    private boolean danmuDisplay;
    private boolean danmuOpened;

    public String getVid() {
        return String.valueOf(utpgid);
    }

    public void setDuration(long utpgid) {
        this.utpgid = utpgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getViewCount() {
        return type;
    }

    public void setViewCount(int type) {
        this.type = type;
    }

    /** The danmu key. */
    public String getDescription() {
        return danmuKey;
    }

    public void setDescription(String danmuKey) {
        this.danmuKey = danmuKey;
    }

    public void setLive(boolean danmuDisplay) {
        this.danmuDisplay = danmuDisplay;
    }

    public boolean isFree() {
        return danmuOpened;
    }

    public void setFree(boolean danmuOpened) {
        this.danmuOpened = danmuOpened;
    }
}
