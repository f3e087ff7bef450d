/*
 * WebChromeClient that stores the AdJsBridge given at construction in a final field.
 */
package com.tencent.ads.js;

import android.webkit.WebChromeClient;

/**
 * 带JavaScript桥的广告页面的 WebChromeClient。
 */
public class AdJsWebChromeClient extends WebChromeClient {

	private final AdJsBridge bridge;

	public AdJsWebChromeClient(AdJsBridge bridge) {
		this.bridge = bridge;
	}
}
