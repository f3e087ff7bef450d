// Stand-in for com.tencent.ads.mma.api.AdSdk, the ad SDK's wrapper of the third-party MMA ad-measurement SDK (not
// served): no measurement config is fetched and urls are sent as they are.
package com.tencent.ads.mma.api;

import android.content.Context;

public class AdSdk {

	private static final AdSdk instance = new AdSdk();

	private String configUrl;

	public static AdSdk getInstance() {
		return instance;
	}

	public void init(Context context, String configUrl) {
		this.configUrl = configUrl;
	}

	public void updateConfig(Context context, String configUrl) {
		this.configUrl = configUrl;
	}

	/** the real SDK adds its measurement parameters to the url */
	public String convertUrl(String url) {
		return url;
	}
}
