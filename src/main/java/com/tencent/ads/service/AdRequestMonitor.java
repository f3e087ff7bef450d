/*
 * Adds to AdStatReporter a call that records the current time as the start time.
 */
package com.tencent.ads.service;

/**
 * 一次广告请求的质量监控数据。
 */
public class AdRequestMonitor extends AdStatReporter {

	/**
	 * 预加载开始:广告总耗时从此刻算起。
	 */
	public void onPreloadStart() {
		setStartTime(System.currentTimeMillis());
	}
}
