/*
 * Holds the pager's interval and its event cards. LivePagerEvent is an inner, non-static class, so
 * each card can only be created through an enclosing LiveEventConf instance, for example conf.new
 * LivePagerEvent().
 */
package com.tencent.fifteen.murphy.entity.LivePage;

import java.util.ArrayList;

/**
 * The event pager of the live page: its auto-scroll interval (type, in seconds) and its events.
 */
public class LiveEventConf {

    /**
     * Stored as given; zero or negative values are not rejected here.
     */
    private int type;
    private ArrayList<LivePagerEvent> events;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so changes made by a caller are seen by this object.
     */
    public ArrayList<LivePagerEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<LivePagerEvent> events) {
        this.events = events;
    }

    /** One event card; kind is compared with the EventInfo type constants. */
    public class LivePagerEvent {

        private long timestamp; // event id
        /**
         * Kept as a plain int; any value outside the EventInfo constants is stored unchanged.
         */
        private int kind;
        private String jumpUrl;
        private String title;
        private String subtitle;
        private int level;
        private String link; // picture URL

        /**
         * Takes a long, unlike the int fields, so large ids fit without overflow.
         */
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
