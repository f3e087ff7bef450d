/*
 * Collects cache-hit records and the current cache figures, then serializes them into the JSON
 * shape shown in the class comment. Callers add hits and set the totals in any order; toJson reads
 * them all at once and also asks AdConfig whether video caching is enabled at that moment.
 */
package com.tencent.ads.data;

import com.tencent.ads.service.AdConfig;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个VideoCacheStat对应JSON对象结构为：
 * 
 * {
 * 	"cacheHits": [{
 * 				"vid": "test0vid",
 * 				"cid": "test0cid",
 * 				"pu": "0",
 * 				"live": "1",
 * 				"cacheTimeStamp": "0"
 * 			}, {
 * 				"vid": "test0vid",
 * 				"cid": "test0cid",
 * 				"pu": "1",
 * 				"live": "0",
 * 				"cacheTimeStamp": "10000"
 * 			}]
 * 	"currentCacheInfo": {
 * 		"totoalNumber": "100",
 * 		"oldestCacheTimestamp": "50000",
 * 		"isCacheAvailable": "Y"
 * 	}
 * }
 *
 */
public class VideoCacheStat {

	/**
	 * Raw list that only addCacheHit fills, so each element is a CacheHit, which toJson relies on
	 * when it casts.
	 */
	private ArrayList cacheHitList;
	private int totalNumber;
	private long oldestCacheTimestamp;

	public VideoCacheStat() {
		cacheHitList = new ArrayList();
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public void setOldestCacheTimestamp(long oldestCacheTimestamp) {
		this.oldestCacheTimestamp = oldestCacheTimestamp;
	}

	public void addCacheHit(CacheHit cacheHit) {
		cacheHitList.add(cacheHit);
	}

	public JSONObject toJson() {
		JSONObject videoCacheStatJson = new JSONObject();
		try {
			JSONArray cacheHitListJson = new JSONArray();
			Iterator it = cacheHitList.iterator();
			while (it.hasNext()) {
				CacheHit cacheHit = (CacheHit) it.next();
				cacheHitListJson.put(cacheHit.toJson());
			}
			// An empty list omits the cacheHits key entirely rather than sending an empty array.
			if (cacheHitListJson.length() > 0) {
				videoCacheStatJson.put("cacheHits", cacheHitListJson);
			}
			JSONObject currentCacheInfoJson = new JSONObject();
			// Numbers go out as strings, and a field that was never set goes out as "0".
			currentCacheInfoJson.put("totoalNumber", String.valueOf(totalNumber));
			currentCacheInfoJson.put("oldestCacheTimestamp", String.valueOf(oldestCacheTimestamp));
			currentCacheInfoJson.put("isCacheAvailable", AdConfig.getInstance().isEnableVideoCache() ? "Y" : "N");
			videoCacheStatJson.put("currentCacheInfo", currentCacheInfoJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return videoCacheStatJson;
	}
}
