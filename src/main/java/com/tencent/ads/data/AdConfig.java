/*
 * Exposes platform, partner and channel identifiers as mutable statics. The static block swaps in
 * the TV values once, when the class loads on the TV app.
 */
package com.tencent.ads.data;

import com.tencent.ads.utility.AdSetting;

public class AdConfig {
	/**
	 * 平台号，TV 版为 7
	 */
	public static String platformId = "5";
	
	/**
	 * 渠道号，TV 版为 10603
	 */
	public static String partnerId = "10303";
	
	/**
	 * 渠道标识，TV 版为 TL
	 */
	public static String channelCode = "WL";
	
	static {
		if (AdSetting.getApp() == AdSetting.APP.TV) {
			platformId = "7";
			partnerId = "10603";
			channelCode ="TL";
		}
	}
}
