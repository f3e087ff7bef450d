package com.tencent.qqlive.mediaplayer.logic;

/**
 * One seek for the quality report: when and where it started, where it went, when the picture came
 * back and how it ended (type). Time spent paused while a seek is open is not counted as buffering.
 * Per play at most 10 seeks are sent, 200 ms apart (PlayerQualityReport.ReportSeekEvent). The play
 * state is 1 after a start, 2 after a pause, 0 before either.
 */
public class SeekReportPara {
    private long seekStartTime;
    private long seekStopTime;
    private long seekStartPosition;
    private long seekToPosition;
    private int seekType;
    private long pauseStartTime;
    private long lastReportTime;
    private int seekReportTimesInOne;
    private int playState;

    public void reset() {
        seekStartTime = 0;
        seekStopTime = 0;
        seekStartPosition = 0;
        seekToPosition = 0;
        seekType = 0;
        pauseStartTime = 0;
    }

    public void onPause() {
        pauseStartTime = System.currentTimeMillis();
        playState = 2;
    }

    public void onStart() {
        if (pauseStartTime > 0 && seekStartTime > 0) {
            seekStartTime += System.currentTimeMillis() - Math.max(pauseStartTime, seekStartTime);
        }
        pauseStartTime = 0;
        playState = 1;
    }

    public int getPlayState() { return playState; }

    public long getSeekStartTime() { return seekStartTime; }
    public void setSeekStartTime(long seekStartTime) { this.seekStartTime = seekStartTime; }
    public long getSeekStopTime() { return seekStopTime; }
    public void setSeekStopTime(long seekStopTime) { this.seekStopTime = seekStopTime; }
    public long getSeekStartPosition() { return seekStartPosition; }
    public void setSeekStartPosition(long seekStartPosition) { this.seekStartPosition = seekStartPosition; }
    public long getSeekToPosition() { return seekToPosition; }
    public void setSeekToPosition(long seekToPosition) { this.seekToPosition = seekToPosition; }
    public int getSeekType() { return seekType; }
    public void setSeekType(int seekType) { this.seekType = seekType; }
    public long getLastReportTime() { return lastReportTime; }
    public void setLastReportTime(long lastReportTime) { this.lastReportTime = lastReportTime; }
    public int getSeekReportTimesInOne() { return seekReportTimesInOne; }
    public void addSeekReportTimesInOne() { seekReportTimesInOne++; }
}
