/*
 * Collects statistics for one ad request into a map of report field names to string values,
 * alongside per-video landing stats, cache info and app parameters. The request path calls setters
 * to record timings and ids, and toJson assembles all of it into one JSON object, folding
 * per-video values into comma-joined fields. reset clears the per-video stats, page limit and
 * cache info and restarts the total-time clock. It leaves the stats map alone, so earlier keys
 * persist until overwritten.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.data.CacheInfo;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdUtil;
import com.tencent.ads.utility.DeviceInfo;
import com.tencent.ads.utility.VideoCache;
import com.tencent.ads.view.ErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdStatReporter {
    /**
     * Raw map; every shown setter stores string keys and string values.
     */
    private Map stats;
    /**
     * Start point for adtt; set by reset or setStartTime, and 0 otherwise.
     */
    private long startTime;
    
    private String requestId;
    
    private VideoLandingStat[] videoStats;

    /**
     * Highest index in videoStats that toJson includes, counting null entries.
     */
    private int pageLimit;

    /**
     * 0 until markFirstBufferStart runs, and recordVideoFbt does nothing while it is 0.
     */
    private long firstBufferStart;
    
    private CacheInfo videoCacheInfo;
    
    /**
     * Copied at toJson, with a null key dropped from the copy only.
     */
    private Map extParams;
    
    public AdStatReporter() {
        stats = new HashMap();
    }

    public void setMerged(String merged) {
        if (!TextUtils.isEmpty(merged)) {
            stats.put("merged", merged);
        }
    }

    public void setMvid(String mvid) {
        if (!TextUtils.isEmpty(mvid)) {
            stats.put("mvid", mvid);
        }
    }

    /**
     * Calls accumulate in order; for example, "1" then "2" stores "1,2".
     */
    public void appendOid(String oid) {
        Object savedOid = stats.get("oid");
        if (savedOid != null) {
            stats.put("oid", savedOid + "," + oid);
        } else {
            stats.put("oid", oid);
        }
    }

    /**
     * Only the numeric code is stored, not the message.
     */
    public void setErrorCode(ErrorCode e) {
        stats.put("errorcode", String.valueOf(e.getCode()));
    }
    
    public void setMediaItems(VideoLandingStat[] videoStats) {
        this.videoStats = videoStats;
    }
    
    public JSONObject toJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            JSONArray videoStatsJson = null;
            String joinedOid = null;
            // Per-video fields are rebuilt only when video stats exist; otherwise any values
            // written by an earlier call stay in the map.
            if (videoStats != null && videoStats.length > 0) {
                videoStatsJson = new JSONArray();
                StringBuilder videoPlayTime = new StringBuilder();
                StringBuilder videoTotalTime = new StringBuilder();
                StringBuilder totalCost = new StringBuilder();
                StringBuilder loadCost = new StringBuilder();
                StringBuilder vid = new StringBuilder();
                StringBuilder oid = new StringBuilder();
                // Previously appended oids come first, then the per-video oids, and the result is
                // written to "oid" in the snapshot only.
                if (stats.get("oid") != null) {
                    oid.append(stats.get("oid")).append(",");
                }
                int i = 0;
                for (VideoLandingStat videoStat : videoStats) {
                    // Indices 0 through pageLimit inclusive are kept: a pageLimit of 1 takes the
                    // first two entries, and a null entry still uses up an index.
                    if (videoStat != null && i <= pageLimit) {
                        videoTotalTime.append(videoStat.getVideoTotalTime()).append(",");
                        videoPlayTime.append(videoStat.getVideoPlayTime()).append(",");
                        totalCost.append(videoStat.getPageViewCost()).append(",");
                        loadCost.append(videoStat.getPageLoadCost()).append(",");
                        vid.append(videoStat.getVid()).append(",");
                        oid.append(videoStat.getOid()).append(",");
                        // A video with no landings returns null and is left out of the array, but
                        // it still appears in the comma-joined fields.
                        JSONObject json = videoStat.toJson();
                        if (json != null) {
                            videoStatsJson.put(json);
                        }
                    }
                    i++;
                }
                // Each loop appends a trailing comma, which is trimmed here; for example, "5,7,"
                // becomes "5,7".
                if (videoTotalTime.length() > 0) {
                    videoTotalTime.deleteCharAt(videoTotalTime.length() - 1);
                }
                if (videoPlayTime.length() > 0) {
                    videoPlayTime.deleteCharAt(videoPlayTime.length() - 1);
                }
                if (totalCost.length() > 0) {
                    totalCost.deleteCharAt(totalCost.length() - 1);
                }
                if (loadCost.length() > 0) {
                    loadCost.deleteCharAt(loadCost.length() - 1);
                }
                if (oid.length() > 0) {
                    oid.deleteCharAt(oid.length() - 1);
                }
                if (vid.length() > 0) {
                    vid.deleteCharAt(vid.length() - 1);
                }
                // These fields are written back into stats itself. The joined oid goes only into
                // the copy, so repeated calls don't keep extending the stored oid.
                stats.put("videopt", videoPlayTime.toString());
                stats.put("videott", videoTotalTime.toString());
                stats.put("pageviewcost", totalCost.toString());
                stats.put("pageloadcost", loadCost.toString());
                joinedOid = oid.toString();
                stats.put("vid", vid.toString());
            }
            Map savedStats = new HashMap(stats);
            if (joinedOid != null) {
                savedStats.put("oid", joinedOid);
            }
            JSONObject adStat = new JSONObject(savedStats);
            if (videoStatsJson != null && videoStatsJson.length() > 0) {
                result.put("mediaItemsStat", videoStatsJson);
            }
            result.put("adStat", adStat);
            result.put("data", AdUtil.getStatData());
            result.put("chid", AdSetting.getChid());
            result.put("pf", DeviceInfo.getPlatform());
            result.put("appversion", "150529");
            result.put("configversion", AdConfig.getInstance().getVersion());
            if (videoCacheInfo != null) {
                // Cache totals are refreshed from VideoCache on every call, not when hits are
                // added.
                videoCacheInfo.setTotalNumber(VideoCache.getCacheCount());
                videoCacheInfo.setOldestTimestamp(VideoCache.getOldestModified());
                result.put("videoCache", videoCacheInfo.toJson());
            }
            if (extParams != null) {
                Map cloneExtParams = new HashMap(extParams);
                // The copy loses a null key before conversion; the caller's map is left unchanged.
                if (cloneExtParams.containsKey(null)) {
                    cloneExtParams.remove(null);
                }
                if (cloneExtParams.size() > 0) {
                    JSONObject extInfo = new JSONObject(cloneExtParams);
                    result.put("appExtParam", extInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    
    /**
     * The stats map, requestId and extParams are not cleared here.
     */
    public void reset() {
        startTime = System.currentTimeMillis();
        videoStats = null;
        pageLimit = 0;
        videoCacheInfo = null;
    }
    
    public void markFirstBufferStart() {
        firstBufferStart = System.currentTimeMillis();
    }
    
    /**
     * Records only once per reporter: for example, mark at 1000 and record at 1350 gives "350",
     * and later calls leave it.
     */
    public void recordVideoFbt() {
        if (firstBufferStart > 0 && !stats.containsKey("videofbt")) {
            long videofbt = System.currentTimeMillis() - firstBufferStart;
            stats.put("videofbt", String.valueOf(videofbt));
        }
    }
    
    /**
     * Created on first use, so callers can add cache hits without a null check.
     */
    public CacheInfo getVideoCacheInfo() {
        if (videoCacheInfo == null) {
            videoCacheInfo = new CacheInfo();
        }
        return videoCacheInfo;
    }
    
    public void setExtParams(Map extParams) {
        this.extParams = extParams;
    }
    
    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }
    
    public void setVid2Aid(long vid2aid) {
        stats.put("vid2aid", String.valueOf(vid2aid));
    }
    
    public void setAid2Oid(long aid2oid) {
        stats.put("aid2oid", String.valueOf(aid2oid));
    }
    
    public void setOid2Url(long oid2url) {
        stats.put("oid2url", String.valueOf(oid2url));
    }
    
    public void setOid2Img(long oid2img) {
        stats.put("oid2img", String.valueOf(oid2img));
    }
    
    public void setSkip(boolean isSkip) {
        if (isSkip) {
            stats.put("isskip", "1");
        } else {
            stats.put("isskip", "0");
        }
    }
    
    public void setVideoDuration(long videoDuration) {
        stats.put("videoDuration", String.valueOf(videoDuration));
    }
    
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    /**
     * For example, start 2000 and end 2600 give "600"; with no start set, the value is the raw end
     * time.
     */
    public void recordAdTotalTime(long endTime) {
        long adtt = endTime - startTime;
        stats.put("adtt", String.valueOf(adtt));
    }
    
    /**
     * Types 1 to 4 map to labels, type 1 with the channel code prefixed; any other type leaves
     * adtype as it was.
     */
    public void setAdType(int type) {
        if (type == 1) {
            stats.put("adtype", com.tencent.ads.data.AdConfig.channelCode + "_" + "WK");
        } else if (type == 2) {
            stats.put("adtype", "WZ");
        } else if (type == 3) {
            stats.put("adtype", "WH");
        } else if (type == 4) {
            stats.put("adtype", "WC");
        }
    }
    
    public void setAdaptor(boolean adaptor) {
        if (adaptor) {
            stats.put("adaptor", "1");
        } else {
            stats.put("adaptor", "0");
        }
    }
    
    /**
     * Stored under "adid"; an empty aid keeps the previous value.
     */
    public void setAid(String aid) {
        if (!TextUtils.isEmpty(aid)) {
            stats.put("adid", aid);
        }
    }
    
    public void setPu(int pu) {
        stats.put("pu", String.valueOf(pu));
    }
    
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
    
    public void setTpid(String tpid) {
        if(!TextUtils.isEmpty(tpid)) {
            stats.put("tpid", tpid);
        }
    }

}
