/*
 * Holds a lazily created, process-wide download helper whose base methods are inert defaults:
 * empty info, unhandled bundles and a no-op init.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.os.Bundle;

public class DownloadAssistant {

	private static DownloadAssistant instance;

	/**
	 * The instance is created by reflection only when AdDownloader is available. If loading or
	 * casting fails, this returns null and tries again on the next call.
	 */
	public static synchronized DownloadAssistant getInstance() {
		if (instance == null) {
			if (AdDownloader.isAvailable()) {
				try {
					Class<?> c = Class
							.forName("com.tencent.ads.download.TMAssistantService");
					instance = (DownloadAssistant) c.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				instance = new DownloadAssistant();
			}
		}
		return instance;
	}

	public String getInfo(int type) {
		return "";
	}

	public boolean handleBundle(Bundle bundle) {
		return false;
	}

	public void init(Context context) {

	}

}
