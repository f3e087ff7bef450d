/*
 * Collects quality-monitoring fields for one ad request and serializes them into a single JSON
 * payload. Most fields are kept as string key/value pairs in a map that becomes "adStat". Per-item
 * media stats, a user-data string built from the request id, video cache stats and app extras are
 * added beside it. The constructor seeds platform, app version and channel. init resets the
 * request timing and the item state but keeps earlier map entries, so keys from a previous request
 * remain until they are overwritten.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.data.AdParam;
import com.tencent.ads.data.VideoCacheStat;
import com.tencent.ads.utility.VideoCache;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.ErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMonitor {
    /**
     * User-data string built from the request id and emitted as "data"; it stays null until
     * setRequestId succeeds.
     */
    private String dataStr;
    /**
     * Raw map of string values that is copied into the "adStat" object; setters overwrite keys and
     * never remove them.
     */
    private Map dataMap = new HashMap();
    private long startReqTime;
    private long startFbt;
    /**
     * Only entries with an array index up to currentAdIndex are reported.
     */
    private AdMediaItemStat[] adItemStats;
    private int currentAdIndex;
    private String requestId;

    /**
     * Written into adStat on every serialization, so it is "0" unless setOffline changed it.
     */
    private String offline = "0";
    /**
     * Held by reference and copied only at serialization, where it becomes "appExtParam".
     */
    private Map extra;

    private VideoCacheStat videoCacheStat;

    public AdMonitor() {
        dataMap.put("pf", SystemUtil.getPf());
        dataMap.put("appversion", SystemUtil.getAppVersionCode());
        dataMap.put("chid", "4");
    }

    /**
     * Does not clear dataMap, startFbt, requestId, extra or offline; only the request start time,
     * item stats, index and cache stats start over.
     */
    public void init() {
        startReqTime = System.currentTimeMillis();
        adItemStats = null;
        currentAdIndex = 0;
        videoCacheStat = null;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * If building the user data throws, dataStr keeps its previous value while requestId is
     * already updated.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>(1);
            hashMap.put("requestid", requestId);
            dataStr = Utils.getUserData(hashMap);
        } catch (Throwable t) {
            // 用户数据生成失败时不影响监控
        }
    }

    /**
     * Empty or null ids are ignored, so a value set earlier stays in the map; the other string
     * setters below behave the same way.
     */
    public void setSoid(String soid) {
        if (!TextUtils.isEmpty(soid))
            dataMap.put("soid", soid);
    }

    /**
     * Numeric values are stored as decimal strings, since every adStat value is a string.
     */
    public void setVid2aid(long vid2aid) {
        dataMap.put("vid2aid", String.valueOf(vid2aid));
    }

    public void setAid2oid(long aid2oid) {
        dataMap.put("aid2oid", String.valueOf(aid2oid));
    }

    public void setOid2url(long oid2url) {
        dataMap.put("oid2url", String.valueOf(oid2url));
    }

    public void setMerge(String merge) {
        if (!TextUtils.isEmpty(merge))
            dataMap.put("merged", merge);
    }

    public void setOid2img(long oid2img) {
        dataMap.put("oid2img", String.valueOf(oid2img));
    }

    public void setIsskip(boolean isSkip) {
        if (isSkip) {
            dataMap.put("isskip", "1");
        } else {
            dataMap.put("isskip", "0");
        }
    }

    public void setAid(String aid) {
        if (!TextUtils.isEmpty(aid))
            dataMap.put("adid", aid);
    }

    public void setPu(int pu) {
        dataMap.put("pu", String.valueOf(pu));
    }

    public void setExtraParam(Map extra) {
        this.extra = extra;
    }

    public void setAdaptor(boolean adaptor) {
        if (adaptor) {
            dataMap.put("adaptor", "1");
        } else {
            dataMap.put("adaptor", "0");
        }
    }

    public void setPreLoad(boolean preLoad) {
        if (preLoad) {
            dataMap.put("preload", "1");
        } else {
            dataMap.put("preload", "0");
        }
    }

    public void setMovieId(String movieId) {
        if (!TextUtils.isEmpty(movieId))
            dataMap.put("mvid", movieId);
    }

    public void setCoverid(String coverid) {
        if (!TextUtils.isEmpty(coverid))
            dataMap.put("coverid", coverid);
    }

    public void setTpid(String tpid) {
        if (!TextUtils.isEmpty(tpid)) {
            dataMap.put("tpid", tpid);
        }
    }
    
    public void setVideoDuration(long videoDuration) {
        dataMap.put("videoDuration", String.valueOf(videoDuration));
    }

    /**
     * Type 1 maps to the loading value, with "_WK" appended when isWhocare is false; 3 maps to
     * postroll and 2 to pause. Any other type leaves an existing "adtype" unchanged.
     */
    public void setAdType(int adType, boolean isWhocare) {
        if (adType == 1) {
            if (isWhocare) {
                dataMap.put("adtype", AdParam.AD_TYPE_LOADING_VALUE);
            } else {
                dataMap.put("adtype", AdParam.AD_TYPE_LOADING_VALUE + "_" + "WK");
            }
        } else if (adType == 3) {
            dataMap.put("adtype", AdParam.AD_TYPE_POSTROLL_VALUE);
        } else if (adType == 2) {
            dataMap.put("adtype", AdParam.Ad_TYPE_PAUSE_VALUE);
        }
    }

    /**
     * errorCode must be non-null because getCode is called on it directly.
     */
    public void setErrorCode(ErrorCode errorCode) {
        dataMap.put("errorcode", String.valueOf(errorCode.getCode()));
    }

    public void setStartReqTime(long startReqTime) {
        this.startReqTime = startReqTime;
    }

    public void setStartFbt() {
        this.startFbt = System.currentTimeMillis();
    }

    /**
     * Records only the first measurement after setStartFbt: a start at 1000 and a call at 1350
     * store "350", and later calls are ignored. Without setStartFbt nothing is stored.
     */
    public void setFbt() {
        if (startFbt > 0) {
            if (!dataMap.containsKey("videofbt")) {
                long fbt = System.currentTimeMillis() - startFbt;
                dataMap.put("videofbt", String.valueOf(fbt));
            }
        }
    }

    /**
     * Total time from request start to the given time, for example 5000 - 2000 stores "3000";
     * doMonitorPing passes the current time.
     */
    public void setFinishPlayTime(long finishPlayTime) {
        long adtt = finishPlayTime - startReqTime;
        dataMap.put("adtt", String.valueOf(adtt));
    }

    public void setAdQualityArray(AdMediaItemStat[] adItemStats) {
        this.adItemStats = adItemStats;
    }

    public void setCurrentAdIndex(int currentAdIndex) {
        this.currentAdIndex = currentAdIndex;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    private static final String SUFFIX = ",";

    /**
     * Builds a comma-joined list in call order, for example "a" then "b" gives "a,b"; duplicates
     * are kept.
     */
    public void addOid(String oid) {
        Object oidValue = dataMap.get("oid");
        if (oidValue != null) {
            dataMap.put("oid", oidValue + SUFFIX + oid);
        } else {
            dataMap.put("oid", oid);
        }
    }

    /**
     * Created on first access; the "videoCache" section is only emitted once this has been called.
     */
    public VideoCacheStat getVideoCacheStat() {
        if (videoCacheStat == null) {
            videoCacheStat = new VideoCacheStat();
        }
        return videoCacheStat;
    }

    /**
     * Returns null if any step throws, and callers then skip the report.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            JSONArray mediaItemsArray = null;
            if (adItemStats != null && adItemStats.length > 0) {
                mediaItemsArray = new JSONArray();
                StringBuilder videott = new StringBuilder();
                StringBuilder videopt = new StringBuilder();
                StringBuilder pageviewcost = new StringBuilder();
                StringBuilder pageloadcost = new StringBuilder();
                StringBuilder vid = new StringBuilder();
                int index = 0;
                for (AdMediaItemStat adMediaItemStat : adItemStats) {
                    // index counts every slot, null ones included, so currentAdIndex 1 takes slots
                    // 0 and 1 even when slot 0 is null.
                    if (adMediaItemStat != null && index <= currentAdIndex) {
                        videott.append(adMediaItemStat.getVideott()).append(SUFFIX);
                        videopt.append(adMediaItemStat.getVideopt()).append(SUFFIX);
                        pageviewcost.append(adMediaItemStat.getPageViewCost())
                                .append(SUFFIX);
                        pageloadcost.append(adMediaItemStat.getPageLoadCost())
                                .append(SUFFIX);
                        vid.append(adMediaItemStat.getVid()).append(SUFFIX);

                        JSONObject itemObject = adMediaItemStat.toJsonObject();
                        if (itemObject != null) {
                            mediaItemsArray.put(itemObject);
                        }
                    }
                    index++;
                }
                // Drops the trailing comma from each joined list, for example "12,30," becomes
                // "12,30".
                if (videott.length() > 0) {
                    videott.deleteCharAt(videott.length() - 1);
                }
                if (videopt.length() > 0) {
                    videopt.deleteCharAt(videopt.length() - 1);
                }
                if (pageviewcost.length() > 0) {
                    pageviewcost.deleteCharAt(pageviewcost.length() - 1);
                }
                if (pageloadcost.length() > 0) {
                    pageloadcost.deleteCharAt(pageloadcost.length() - 1);
                }
                if (vid.length() > 0) {
                    vid.deleteCharAt(vid.length() - 1);
                }

                // These keys are only refreshed when item stats exist; otherwise values from an
                // earlier serialization remain.
                dataMap.put("videopt", videopt.toString());
                dataMap.put("videott", videott.toString());
                dataMap.put("pageviewcost", pageviewcost.toString());
                dataMap.put("pageloadcost", pageloadcost.toString());
                dataMap.put("vid", vid.toString());
            }
            dataMap.put("offline", offline);

            // The map is copied so the JSON object is built from a snapshot of dataMap.
            Map tempMap = new HashMap(dataMap);
            JSONObject adStatObject = new JSONObject(tempMap);
            // mediaItemsStat is omitted when no item produced a JSON object.
            if (mediaItemsArray != null && mediaItemsArray.length() > 0) {
                jsonObj.put("mediaItemsStat", mediaItemsArray);
            }
            jsonObj.put("adStat", adStatObject);
            jsonObj.put("data", dataStr);
            jsonObj.put("configversion", AdConfig.getInstance().getVersion());

            if (videoCacheStat != null) {
                // Cache count and oldest timestamp are read at serialization time, not when the
                // stat object was created.
                videoCacheStat.setTotalNumber(VideoCache.getCacheCount());
                videoCacheStat.setOldestCacheTimestamp(VideoCache.getOldestModified());
                jsonObj.put("videoCache", videoCacheStat.toJson());
            }

            if (extra != null) {
                Map tempExtra = new HashMap(extra);
                // The null key is removed before conversion, since the Android JSONObject map
                // constructor rejects null keys.
                if (tempExtra.containsKey(null)) {
                    tempExtra.remove(null);
                }
                if (tempExtra.size() > 0) {
                    JSONObject extraObject = new JSONObject(tempExtra);
                    jsonObj.put("appExtParam", extraObject);
                }
            }
        } catch (Exception e) {
            jsonObj = null;
            e.printStackTrace();
        }

        return jsonObj;
    }
}
