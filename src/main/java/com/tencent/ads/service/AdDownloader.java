/*
 * Availability is read straight from the AdSetting.USE_DOWNLOADERSDK flag.
 */
package com.tencent.ads.service;

import com.tencent.ads.utility.AdSetting;

/**
 * 应用下载组件(TMAssistant 下载SDK)是否可用。
 */
public class AdDownloader {

	public static boolean isAvailable() {
		return AdSetting.USE_DOWNLOADERSDK;
	}
}
