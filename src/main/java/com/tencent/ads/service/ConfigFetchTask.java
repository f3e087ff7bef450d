/*
 * Runs one configuration refresh for AdConfig.requestUpdate, off the caller's thread. When a fetch
 * is due, it posts a JSON body of device and channel fields to updateUrl, saves any XML reply
 * through saveConfig, updates the MMA config, and trims the image and video caches. When no fetch
 * is due, it may only update MMA.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.mma.api.AdSdk;
import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdUtil;
import com.tencent.ads.utility.DeviceInfo;
import com.tencent.ads.utility.ImageCache;
import com.tencent.ads.utility.VideoCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;

class ConfigFetchTask implements Runnable {
	final AdConfig adConfig;
	private final boolean shouldFetch;
	/**
	 * useMmaFlag is the caller's flag OR'd with the app-level MMA setting; forceUpdate is the
	 * caller's flag alone.
	 */
	private final boolean useMmaFlag;
	private final boolean forceUpdate;

	ConfigFetchTask(AdConfig adConfig, boolean shouldFetch, boolean useMmaFlag, boolean forceUpdate) {
		this.adConfig = adConfig;
		this.shouldFetch = shouldFetch;
		this.useMmaFlag = useMmaFlag;
		this.forceUpdate = forceUpdate;
	}

	@Override
	public void run() {
		if (!shouldFetch) { // NOT should fetch

			// Without a fetch, MMA updates only on an explicit request; forceUpdate being true
			// implies useMmaFlag is true.
			boolean shouldUpdateMma = useMmaFlag && forceUpdate  // 是否设置使用Mma
					&& !TextUtils.isEmpty(adConfig.mmaConfigUrl); // 是否有已设置的mmaurl

			if (shouldUpdateMma) {
				try {
					AdSdk.getInstance().updateConfig(AdUtil.context, adConfig.mmaConfigUrl);
				} catch (Throwable e) {
					AdReporter.sendExceptionReport(e, "update mma");
				}
			}
			return;
		}

		// should fetch

		Map<String, String> map = new HashMap<String, String>();
		map.put("data", AdUtil.getRequestData());
		map.put("chid", AdSetting.getChid());
		map.put("pf", DeviceInfo.getPlatform());
		map.put("appversion", DeviceInfo.getAppVersion());
		map.put("sdktype", "1");
		map.put("get_type", "sdkconfig");
		// Any failure in the request or the save is dropped, so the MMA and cache steps below
		// still run.
		try {

			JSONObject jsonObject = new JSONObject(map);
			if (jsonObject != null) {
				Document document = InternetService.getConfigXml(adConfig.updateUrl, jsonObject.toString());
				if (document != null) {
					adConfig.saveConfig(document);
				}
			}
		} catch (Throwable e) {
			// Do nothing
		}

		// Checked after saveConfig, so a new usemma value from the server applies here.
		boolean shouldUpdateMma = useMmaFlag && adConfig.useMma // use mma flag
				&& !TextUtils.isEmpty(adConfig.mmaConfigUrl); // mma config url

		if (shouldUpdateMma) {
			try {
				AdSdk.getInstance().updateConfig(AdUtil.context, adConfig.mmaConfigUrl);
			} catch (Throwable e) {
				AdReporter.sendExceptionReport(e, "update mma");
			}
		}

		// Trimming happens only on the fetch path and uses the limits just loaded, 30 and 21 by
		// default.
		ImageCache.trimCache();
		if (adConfig.enableVideoCache) {
			VideoCache.trimCache(adConfig.maxVideoCacheCount, adConfig.videoCacheExpiredTime);
		}
	}
}
