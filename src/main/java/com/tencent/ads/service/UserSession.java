/*
 * Process-wide singleton holding login credentials, interception settings, a skip-played-count
 * flag and at most one cached ad entry. AdLoadListener writes the cached entry after a preload,
 * and findAdData hands it back only to requests it is still valid for.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.AdCacheEntry;
import com.tencent.ads.view.AdRequest;

import java.util.List;

public class UserSession {
	private static UserSession instance = null;
	/**
	 * Static, so every caller shares it, and setDevice writes it through the instance.
	 */
	private static int device = 1;
	private String uin = "";
	private String loginCookie;
	private String clientId = "";
	private String accessToken;
	private List interceptList;
	private boolean interceptEnabled;
	private String mid = "";
	private AdCacheEntry currentAdData = null;
	private boolean skipPlayedCount;

	private UserSession() {
	}

	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setCurrentAdData(AdCacheEntry currentAdData) {
		this.currentAdData = currentAdData;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getUin() {
		return uin;
	}

	public List getInterceptList() {
		return interceptList;
	}

	public boolean isInterceptEnabled() {
		return interceptEnabled;
	}

	public String getMid() {
		return mid;
	}

	/**
	 * When true, AdPlayRecord.incrementPlayedAmount leaves the daily counter unchanged.
	 */
	public boolean isSkipPlayedCount() {
		return skipPlayedCount;
	}

	/**
	 * Only one entry is kept. It is returned when AdCacheEntry.isCacheValid accepts this request
	 * and null otherwise, and a mismatch does not clear it.
	 */
	public AdCacheEntry findAdData(AdRequest adRequest) {
		if (currentAdData != null && currentAdData.isCacheValid(adRequest)) {
			return currentAdData;
		}
		return null;
	}

	public boolean hasAdData(AdRequest adRequest) {
		return findAdData(adRequest) != null;
	}

	public int getDevice() {
		return device;
	}

	public String getLoginCookie() {
		return loginCookie;
	}

	public void setDevice(int device) {
		UserSession.device = device;
	}

	public void setInterceptList(List list, boolean enabled) {
		interceptList = list;
		interceptEnabled = enabled;
	}

	public void setLoginCookie(String cookie) {
		this.loginCookie = cookie;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}
}
