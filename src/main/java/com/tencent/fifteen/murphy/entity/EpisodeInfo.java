/*
 * Parcelable episode record whose getters and setters often use different names for one field, so
 * a getter's name does not tell which field it returns. Because nextEpisode is itself an
 * EpisodeInfo, parcelling an episode also writes every episode linked after it, and reading
 * rebuilds that chain.
 */
package com.tencent.fifteen.murphy.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode (video) of a cover: its vid, the cover (album) it belongs to, its title and poster,
 * danmu settings, and the episode that follows it in the list.
 */
public class EpisodeInfo implements Parcelable {

    public static final Parcelable.Creator<EpisodeInfo> CREATOR = new Parcelable.Creator<EpisodeInfo>() {
        @Override
        public EpisodeInfo createFromParcel(Parcel in) {
            return new EpisodeInfo(in);
        }

        @Override
        public EpisodeInfo[] newArray(int size) {
            return new EpisodeInfo[size];
        }
    };

    private String vid;
    private String coverId; // album (cover) id
    private String title;
    private String topicId; // comment topic
    private String day;
    private String picUrl;
    private boolean danmuOpened;
    private String subtitle;
    private String danmuKey;
    private boolean danmuDisplay;
    private boolean hasNext;
    private EpisodeInfo nextEpisode;
    private boolean liked;

    public EpisodeInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each boolean is true only
     * when the stored int is 1.
     */
    private EpisodeInfo(Parcel in) {
        vid = in.readString();
        coverId = in.readString();
        title = in.readString();
        topicId = in.readString();
        day = in.readString();
        picUrl = in.readString();
        danmuOpened = in.readInt() == 1;
        subtitle = in.readString();
        danmuKey = in.readString();
        danmuDisplay = in.readInt() == 1;
        hasNext = in.readInt() == 1;
        // readParcelable calls the CREATOR again for the nested episode, so a chain of following
        // episodes is rebuilt one level at a time; a null next episode comes back null.
        nextEpisode = (EpisodeInfo) in.readParcelable(EpisodeInfo.class.getClassLoader());
        liked = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(coverId);
        dest.writeString(title);
        dest.writeString(topicId);
        dest.writeString(day);
        dest.writeString(picUrl);
        // Booleans are written as 1 or 0 so the constructor's == 1 test restores them.
        dest.writeInt(danmuOpened ? 1 : 0);
        dest.writeString(subtitle);
        dest.writeString(danmuKey);
        dest.writeInt(danmuDisplay ? 1 : 0);
        dest.writeInt(hasNext ? 1 : 0);
        dest.writeParcelable(nextEpisode, flags);
        dest.writeInt(liked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVid() {
        return vid;
    }

    /**
     * Same value as getVid; setEpisodeId and setVid both write it.
     */
    public String getEpisodeId() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setEpisodeId(String episodeId) {
        this.vid = episodeId;
    }

    /**
     * getCid, getCoverId and getTitle all return coverId.
     */
    public String getCid() {
        return coverId;
    }

    public String getCoverId() {
        return coverId;
    }

    /** The cover (album) id, compared with CoverInfo.getTitle(). */
    public String getTitle() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    /** The episode's title text. */
    public String getThumbUrl() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns topicId, the comment topic, not a text description.
     */
    public String getDescription() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /** The poster URL. */
    public String getDuration() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returns danmuOpened; in the same way isVip returns danmuDisplay and getTag returns danmuKey.
     */
    public boolean isFree() {
        return danmuOpened;
    }

    public void setDanmuOpened(boolean danmuOpened) {
        this.danmuOpened = danmuOpened;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTag() {
        return danmuKey;
    }

    public void setDanmuKey(String danmuKey) {
        this.danmuKey = danmuKey;
    }

    public boolean isVip() {
        return danmuDisplay;
    }

    public void setDanmuDisplay(boolean danmuDisplay) {
        this.danmuDisplay = danmuDisplay;
    }

    /**
     * Returns the hasNext flag, which setHasNext stores on its own; it is not derived from
     * nextEpisode, so it can disagree with isPlayable.
     */
    public boolean isValid() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * Returns the linked next episode, the same object setNextEpisode stored.
     */
    public EpisodeInfo getParentEpisode() {
        return nextEpisode;
    }

    /**
     * True when a next episode is linked, for example after setNextEpisode(other);
     * setNextEpisode(null) makes it false.
     */
    public boolean isPlayable() {
        return nextEpisode != null;
    }

    public void setNextEpisode(EpisodeInfo nextEpisode) {
        this.nextEpisode = nextEpisode;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
