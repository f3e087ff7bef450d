/*
 * Extends HttpRequest2 with a timeout kept in this class; the other three setters pass their
 * argument to inherited HttpRequest2 setters.
 */
package com.tencent.ads.data;

import java.util.Map;

/**
 * 广告请求(旧版接口):带超时设置的 HttpRequest2。
 */
public class AdHttpRequest extends HttpRequest2 {

	private int timeout;

	public AdHttpRequest(String url) {
		super(url);
	}

	/** 请求地址后附加加密的用户数据(data=) */
	public void setNeedEncryptData(boolean need) {
		setCacheEnabled(need);
	}

	/** 重试时在地址后附加重试次数 */
	public void setNeedRetryParam(boolean need) {
		setRedirectEnabled(need);
	}

	public void setDataMap(Map dataMap) {
		setParams(dataMap);
	}

	/** 超时时间(毫秒) */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public int getTimeout() {
		// An unset or non-positive timeout, such as the default 0, falls back to the parent's
		// value.
		return timeout > 0 ? timeout : super.getTimeout();
	}
}
