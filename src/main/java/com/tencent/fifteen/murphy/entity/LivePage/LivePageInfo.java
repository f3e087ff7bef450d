/*
 * Aggregate of one live page's parts, with each part stored as its own object and returned as that
 * same reference. Nothing here builds or checks the parts, so any of them is null until its setter
 * is called.
 */
package com.tencent.fifteen.murphy.entity.LivePage;

import com.tencent.fifteen.murphy.entity.MilkBottleInfo;
import com.tencent.fifteen.murphy.entity.community.ShareInfo;

/**
 * The whole live page: header, programs, events, share, milk bottle and free-watch state.
 */
public class LivePageInfo {

    private String title; // background
    private int status; // passport
    /**
     * The only scalar field here that has a getter; it is read back through getTime.
     */
    private long time; // free time
    private String cover; // member page URL
    private boolean flag; // danmu on
    /**
     * pageList, item, eventConf, share, bottle and liveStatus each have a matching getter and
     * setter and default to null.
     */
    private LivePageList pageList;
    private LiveItemInfo item;
    private LiveEventConf eventConf;
    private ShareInfo share;
    /**
     * MilkBottleInfo is Parcelable but this holder is not, so the page as a whole cannot be put in
     * a Parcel.
     */
    private MilkBottleInfo bottle;
    private LiveStatusInfo liveStatus;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public LivePageList getPageList() {
        return pageList;
    }

    public void setPageList(LivePageList pageList) {
        this.pageList = pageList;
    }

    public LiveItemInfo getItem() {
        return item;
    }

    public void setItem(LiveItemInfo item) {
        this.item = item;
    }

    public LiveEventConf getEventConf() {
        return eventConf;
    }

    public void setEventConf(LiveEventConf eventConf) {
        this.eventConf = eventConf;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }

    public MilkBottleInfo getBottle() {
        return bottle;
    }

    public void setBottle(MilkBottleInfo bottle) {
        this.bottle = bottle;
    }

    public LiveStatusInfo getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(LiveStatusInfo liveStatus) {
        this.liveStatus = liveStatus;
    }
}
