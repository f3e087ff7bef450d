/*
 * Collects cache hit records plus a snapshot of the cache count and oldest entry time, then
 * renders them as one JSON object. Hits are added one at a time and serialized in insertion order
 * through CacheHit.toJson.
 */
package com.tencent.ads.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheInfo {
    private ArrayList<CacheHit> cacheHits;
    private int totalNumber;
    private long oldestTimestamp;

    public CacheInfo() {
        cacheHits = new ArrayList<CacheHit>();
    }

    public void addCacheHit(CacheHit hit) {
        cacheHits.add(hit);
    }

    public void setOldestTimestamp(long oldestTimestamp) {
        this.oldestTimestamp = oldestTimestamp;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // 拼接Hit信息
            JSONArray array = new JSONArray();
            for (CacheHit hit : cacheHits) {
                array.put(hit.toJson());
            }
            // The cacheHits key is left out entirely when no hits were added, instead of being
            // sent as an empty array.
            if (array.length() > 0) {
                json.put("cacheHits", array);
            }

            // 拼接当前Cache信息
            JSONObject cacheInfoObj = new JSONObject();
            // The key text and the string form of both numbers are part of the payload, so
            // changing either changes what receivers read. On a JSONException the partly filled
            // object is still returned.
            cacheInfoObj.put("totoalNumber", String.valueOf(totalNumber));
            cacheInfoObj.put("oldestCacheTimestamp",
                    String.valueOf(oldestTimestamp));
            json.put("currentCacheInfo", cacheInfoObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
