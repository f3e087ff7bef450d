package com.tencent.fifteen.murphy.entity.LivePage;

/**
 * The free-watch ("taste") state of the live page: whether an activity runs, whether the user
 * holds a ticket, and the activity's times.
 */
public class LiveStatusInfo {

    private boolean online; // an activity is running
    private boolean replayable; // the user has a ticket
    private LiveTimeInfo timeInfo;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setReplayable(boolean replayable) {
        this.replayable = replayable;
    }

    public LiveTimeInfo getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(LiveTimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    /** The activity: id, start and end time, free duration (seconds) and whether it gives tickets. */
    public static class LiveTimeInfo {

        private String label; // activity id
        private String startTime;
        private String endTime;
        private String duration;
        private boolean live; // gives a ticket

        public void setLabel(String label) {
            this.label = label;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTimestamp(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTimestamp(String endTime) {
            this.endTime = endTime;
        }

        public String getDuration() {
            return duration;
        }

        public void setDetail(String duration) {
            this.duration = duration;
        }

        public boolean isValid() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }
    }
}
