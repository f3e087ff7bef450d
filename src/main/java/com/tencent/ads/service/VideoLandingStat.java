/*
 * Holds one video's vid, oid and caller-set play and total times, with its list of landing
 * recorders. AdStatReporter reads the two cost sums into its comma-joined fields and puts toJson
 * into its media array. A video with no landings yields null JSON but still contributes zero
 * costs.
 */
package com.tencent.ads.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLandingStat {
    private ArrayList<AdQualityRecorder> landings;
    private long videoTotalTime;
    private long videoPlayTime;
    private String vid;
    private long oid;
    
    public VideoLandingStat() {
        landings = new ArrayList<AdQualityRecorder>();
    }
    
    public VideoLandingStat(String vid, long oid) {
        this();
        this.vid = vid;
        this.oid = oid;
    }
    
    /**
     * Null landings are dropped here, and the loops below also skip nulls.
     */
    public void addLanding(AdQualityRecorder landing) {
        if (landing != null) {
            landings.add(landing);
        }
    }
    
    public long getVideoPlayTime() {
        return videoPlayTime;
    }
    
    public long getVideoTotalTime() {
        return videoTotalTime;
    }
    
    /**
     * Sums getTotalDuration over the landings; it is 0 with none.
     */
    public long getPageViewCost() {
        long pvTotalTime = 0;
        for (AdQualityRecorder landing : landings) {
            if (landing != null) {
                pvTotalTime += landing.getTotalDuration();
            }
        }
        return pvTotalTime;
    }
    
    /**
     * Sums getMpLoadDuration over the landings, the same way as the total.
     */
    public long getPageLoadCost() {
        long pvLoadTime = 0;
        for (AdQualityRecorder landing : landings) {
            if (landing != null) {
                pvLoadTime += landing.getMpLoadDuration();
            }
        }
        return pvLoadTime;
    }

    /**
     * Returns null when no landing exists, which the reporter uses to leave this video out of
     * mediaItemsStat.
     */
    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (AdQualityRecorder landing : landings) {
            if (landing != null) {
                array.put(landing.toJson());
            }
        }
        JSONObject jsonObject = null;
        if (array.length() > 0) {
            jsonObject = new JSONObject();
            jsonObject.put("vid", vid);
            jsonObject.put("oid", oid);
            jsonObject.put("landingStats", array);
        }
        return jsonObject;
    }
    
    public void setVideoPlayTime(long videoPlayTime) {
        this.videoPlayTime = videoPlayTime;
    }
    
    public void setVideoTotalTime(long videoTotalTime) {
        this.videoTotalTime = videoTotalTime;
    }
    
    public long getOid() {
        return oid;
    }
    
    public String getVid() {
        return vid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("vid=").append(vid)
        .append(",oid=").append(oid).append("#")
        .append(landings);
        return sb.toString();
    }
}
