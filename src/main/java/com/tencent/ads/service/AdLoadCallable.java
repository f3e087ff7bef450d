/*
 * Wraps an AdRequestProcessor as a Callable, so an executor can run its requestAd() and return the
 * resulting AdResponse from call().
 */
package com.tencent.ads.service;

import java.util.concurrent.Callable;

class AdLoadCallable implements Callable {
	private final AdRequestProcessor adLoad;
	final AdService adService;

	AdLoadCallable(AdService adService, AdRequestProcessor adLoad) {
		this.adService = adService;
		this.adLoad = adLoad;
	}

	public AdResponse getAdResponse() {
		return adLoad.requestAd();
	}

	@Override
	public Object call() {
		return getAdResponse();
	}
}
