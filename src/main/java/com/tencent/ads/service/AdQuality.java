/*
 * Adds no state: getShownDuration returns getTotalDuration and toJsonObject returns toJson from
 * AdQualityRecorder.
 */
package com.tencent.ads.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次广告页面展示的质量记录(旧版接口)。
 */
public class AdQuality extends AdQualityRecorder {

	/** 页面展示的总时长(毫秒) */
	public long getShownDuration() {
		return getTotalDuration();
	}

	public JSONObject toJsonObject() throws JSONException {
		return toJson();
	}
}
