/*
 * Keeps a reference to one WebView; each setWebView call replaces the previous one.
 */
package com.tencent.ads.js;

import android.webkit.WebView;

/**
 * 广告页面与JavaScript之间的桥,持有页面所在的WebView。
 */
public class AdJsBridge {

	private WebView webView;

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
}
