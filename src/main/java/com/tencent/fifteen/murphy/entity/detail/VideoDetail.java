/*
 * Plain holder for the data of one episode's detail page: the episode, three CoverInfo images
 * (cover, poster and thumbnail), a raw list of related items, milk-bottle data, share data, an
 * update time and a finished flag. It has no logic, and each setter stores the reference passed
 * in, so changes a caller later makes to that object show through the getters.
 */
package com.tencent.fifteen.murphy.entity.detail;

import com.tencent.fifteen.murphy.entity.CoverInfo;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.MilkBottleInfo;
import com.tencent.fifteen.murphy.entity.community.ShareInfo;

import java.util.ArrayList;

/**
 * 集详情页Model
 */
public class VideoDetail {
    private EpisodeInfo episode;
    private CoverInfo cover;
    /**
     * poster and thumbnail share the CoverInfo type with cover; only the field name tells them
     * apart, so take care to use the matching getter.
     */
    private CoverInfo poster;
    private CoverInfo thumbnail;
    /**
     * Raw ArrayList; the element type is unchecked, so callers cast what getRelated returns.
     */
    private ArrayList related;
    private MilkBottleInfo milkBottle;
    private ShareInfo share;
    private long updateTime;
    private boolean finished;

    public EpisodeInfo getEpisode() {
        return episode;
    }

    public void setEpisode(EpisodeInfo episodeInfo) {
        this.episode = episodeInfo;
    }

    public CoverInfo getCover() {
        return cover;
    }

    public void setCover(CoverInfo coverInfo) {
        this.cover = coverInfo;
    }

    public CoverInfo getPoster() {
        return poster;
    }

    public void setPoster(CoverInfo posterInfo) {
        this.poster = posterInfo;
    }

    public CoverInfo getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(CoverInfo coverInfo) {
        this.thumbnail = coverInfo;
    }

    public ArrayList getRelated() {
        return related;
    }

    public void setRelated(ArrayList related) {
        this.related = related;
    }

    public MilkBottleInfo getMilkBottle() {
        return milkBottle;
    }

    public void setMilkBottle(MilkBottleInfo milkBottleInfo) {
        this.milkBottle = milkBottleInfo;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo shareInfo) {
        this.share = shareInfo;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
