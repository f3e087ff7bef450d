/*
 * Stores one screenshot attempt's settings and outcome through plain getters and setters. No
 * setter checks or converts its value, so anything given, including negative sizes or a null
 * format, is kept exactly as passed.
 */
package com.tencent.qqlive.mediaplayer.logic;

/**
 * One screenshot attempt for the quality report (PlayerQualityReport.ReportSnap).
 */
public class SnapshotReport {
    /**
     * Codes that errCode may hold; none of them is 0, the value errCode has before setErrCode is
     * called.
     */
    public static final int ERR_PARAM_LISTENER_IS_NULL = 1;
    public static final int ERR_PARAM_WIDTHHEIGHT_IS_INVALID = 2;
    public static final int ERR_STATE_INVALID = 3;

    /**
     * Until their setters run, the int fields read as 0 and format reads as null.
     */
    private int width;
    private int height;
    private String format;
    private int quality;
    private int source;
    private int duration;
    private int fileSize;
    private int errCode;

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public int getQuality() { return quality; }
    public void setQuality(int quality) { this.quality = quality; }
    public int getSource() { return source; }
    public void setSource(int source) { this.source = source; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getFileSize() { return fileSize; }
    public void setFileSize(int fileSize) { this.fileSize = fileSize; }
    public int getErrCode() { return errCode; }
    /**
     * Any int is accepted here, not only the ERR_ constants above.
     */
    public void setErrCode(int errCode) { this.errCode = errCode; }
}
