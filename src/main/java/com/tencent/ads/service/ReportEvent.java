/*
 * Holds one pending ad report and converts it to and from a single string for storage. Only
 * repeatCount, url, appendRepeat and postData survive serialize and parse, joined by the literal
 * separator. The fields done, params, ackUrl and extraInfo are lost.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.utility.AdUtil;

import java.util.Map;

public class ReportEvent {

	private boolean done;
	private String url;

	private String postData;
	private String ackUrl;
	private boolean appendRepeat;

	// 当前ping的次数
	private int repeatCount;

	public String extraInfo;
	private Map params;

	/**
	 * Returns null unless there are at least three fields. A non-numeric count field leaves
	 * repeatCount at 0.
	 */
	public static ReportEvent parse(String serial) {
		ReportEvent event = null;
		if (!TextUtils.isEmpty(serial)) {
			String[] items = serial.split("tencent_ads_reportevent");
			if (items.length >= 3) {
				event = new ReportEvent();
				if (AdUtil.isNumeric(items[0])) {
					event.repeatCount = Integer.parseInt(items[0]);
				}
				event.url = items[1];
				event.appendRepeat = "true".equals(items[2]);
				// String.split drops trailing empty strings, so an event serialized without post
				// data splits into three items and postData stays null.
				if (items.length > 3) {
					event.postData = items[3];
				}
			}
		}
		return event;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public void setAckUrl(String ackUrl) {
		this.ackUrl = ackUrl;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isDone() {
		return done;
	}

	public Map getParams() {
		return params;
	}

	public String getPostData() {
		return postData;
	}

	public String getAckUrl() {
		return ackUrl;
	}

	public void incrementRepeatCount() {
		repeatCount++;
	}

	public boolean isAppendRepeat() {
		return appendRepeat;
	}

	/**
	 * ReportEvent序列化
	 */
	public String serialize() {
		// The separator always follows the appendRepeat field, even with no postData. For example,
		// count 2, url "u" and appendRepeat true give "2", sep, "u", sep, "true", sep.
		StringBuilder sb = new StringBuilder();
		sb.append(repeatCount).append("tencent_ads_reportevent").append(url)
				.append("tencent_ads_reportevent").append(appendRepeat)
				.append("tencent_ads_reportevent");
		if (!TextUtils.isEmpty(postData)) {
			sb.append(postData);
		}
		return sb.toString();
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public String getUrl() {
		return url;
	}

	public void setAppendRepeat(boolean appendRepeat) {
		this.appendRepeat = appendRepeat;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
