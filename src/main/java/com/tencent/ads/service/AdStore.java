/*
 * Singleton whose getters read UserSession.getInstance() on each call, so they follow the current
 * session; setOS only records a flag in this object.
 */
package com.tencent.ads.service;

import java.util.List;

/**
 * 用户会话的旧版接口:登录cookie与拦截列表取自 UserSession。
 */
public class AdStore {

	private static AdStore instance;

	private boolean os;

	private AdStore() {
	}

	/**
	 * Created lazily under the class lock.
	 */
	public static synchronized AdStore getInstance() {
		if (instance == null) {
			instance = new AdStore();
		}
		return instance;
	}

	public String getLoginCookie() {
		return UserSession.getInstance().getLoginCookie();
	}

	public List<String> getInterceptList() {
		return UserSession.getInstance().getInterceptList();
	}

	/** 拦截列表为白名单:只放行匹配的地址 */
	public boolean isWhiteList() {
		return UserSession.getInstance().isInterceptEnabled();
	}

	/** cookie ping 的来源带有系统标记 */
	public void setOS(boolean os) {
		this.os = os;
	}

}
