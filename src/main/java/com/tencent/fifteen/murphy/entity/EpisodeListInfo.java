/*
 * Parcelable page of episodes with no custom constructor: the CREATOR makes an empty instance and
 * fills its private fields directly, reading them in the order writeToParcel writes them, so
 * adding a field means changing both places together.
 */
package com.tencent.fifteen.murphy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of a cover's episodes: the cover id (list name), the next-page cursor (more URL),
 * whether more follow, and the cover title.
 */
public class EpisodeListInfo implements Parcelable {

    public static final Parcelable.Creator<EpisodeListInfo> CREATOR = new Parcelable.Creator<EpisodeListInfo>() {
        @Override
        public EpisodeListInfo createFromParcel(Parcel in) {
            EpisodeListInfo info = new EpisodeListInfo();
            info.listName = in.readString();
            info.moreUrl = in.readString();
            // hasMore travels as an int; only 1 reads back as true.
            info.hasMore = in.readInt() == 1;
            info.coverUrl = in.readString();
            // Uses EpisodeInfo's class loader so parcelled EpisodeInfo items are rebuilt; a list
            // written as null reads back null.
            info.episodes = in.readArrayList(EpisodeInfo.class.getClassLoader());
            return info;
        }

        @Override
        public EpisodeListInfo[] newArray(int size) {
            return new EpisodeListInfo[size];
        }
    };

    private String listName;
    private String moreUrl;
    private boolean hasMore;
    private String coverUrl; // cover title
    private ArrayList episodes;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(listName);
        dest.writeString(moreUrl);
        dest.writeInt(hasMore ? 1 : 0);
        dest.writeString(coverUrl);
        dest.writeList(episodes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Returns the stored raw list itself; its element type is not checked, so callers cast the
     * items themselves.
     */
    public ArrayList getEpisodes() {
        return episodes;
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void setEpisodes(ArrayList episodes) {
        this.episodes = episodes;
    }
}
