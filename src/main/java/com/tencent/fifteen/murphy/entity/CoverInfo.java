/*
 * Extends BaseData with a cover's fields and parcels them after the base jump URL. Several
 * accessors are second names over the same fields: setSubtitle writes and getSubtitle reads the
 * cursor that setCur sets, getPictures and setPictures share the episode list with getEpisodes and
 * setEpisodeList, setImageUrl writes the title, and getCount returns num.
 */
package com.tencent.fifteen.murphy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A cover (album): its id, title, episode count and its loaded episodes with the cursor of the
 * next page.
 */
public class CoverInfo extends BaseData {

    public static final Parcelable.Creator<CoverInfo> CREATOR = new Parcelable.Creator<CoverInfo>() {
        @Override
        public CoverInfo createFromParcel(Parcel in) {
            return new CoverInfo(in);
        }

        @Override
        public CoverInfo[] newArray(int size) {
            return new CoverInfo[size];
        }
    };

    private String cid;
    private String title;
    private int num;
    private String cur; // cursor of the next page of episodes
    private ArrayList episodes;

    public CoverInfo() {
    }

    private CoverInfo(Parcel in) {
        // Must run first because writeToParcel writes the jump URL before the cover fields;
        // reading in another order would shift every later value.
        super(in);
        cid = in.readString();
        title = in.readString();
        num = in.readInt();
        cur = in.readString();
        // Reads with EpisodeInfo's class loader so parcelled EpisodeInfo items can be rebuilt; a
        // list written as null comes back null.
        episodes = in.readArrayList(EpisodeInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cid);
        dest.writeString(title);
        dest.writeInt(num);
        dest.writeString(cur);
        dest.writeList(episodes);
    }

    public String getCid() {
        return cid;
    }

    /** The cover id, compared with EpisodeInfo.getTitle(). */
    public String getTitle() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /** The cover's title text. */
    public String getImageUrl() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.title = imageUrl;
    }

    public int getCount() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getSubtitle() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public void setSubtitle(String subtitle) {
        this.cur = subtitle;
    }

    public ArrayList getEpisodes() {
        return episodes;
    }

    public ArrayList getPictures() {
        return episodes;
    }

    /**
     * Stores the given list itself, not a copy, so getEpisodes and getPictures return that same
     * object.
     */
    public void setEpisodeList(ArrayList<EpisodeInfo> episodeList) {
        this.episodes = episodeList;
    }

    public void setPictures(ArrayList pictures) {
        this.episodes = pictures;
    }
}
