package com.tencent.fifteen.murphy.entity;

/**
 * The user's free-watch ticket: its id, whether the user has one, whether one is needed,
 * activity id, server time, expiry time and duration.
 */
public class MediaInfo {

    private String title; // ticket id
    private boolean visible; // has a ticket
    private boolean enabled; // needs a ticket
    private String link; // activity id
    private String subtitle; // server time
    private String coverUrl; // expiry time, as text
    private String summary; // duration

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
