/*
 * Describes one click report: its URL, the kind of page it opens and whether it came from the API
 * or the SDK. It is serializable, source defaults to 1, and toString renders the codes as short
 * tags for logs.
 */
package com.tencent.ads.data;

import java.io.Serializable;

public class ReportClickItem implements Serializable {	
	private static final long serialVersionUID = 6687233265038780146L;
	private String url;
	private int targetType; // 打开页的类型
	private int source = 1; // 跳转来源;1 API  2 SDK
	
	
	/**
	 * 点击上报的跳转页面类型
	 * @return 1 为播放页
	 * 	       2为落地页
	 */
	public int getTargetType() {
		return targetType;
	}
	
	/**
	 * 跳转来源
	 * @return source 1 为API
	 *                2 为SDK
	 */
	public int getSource() {
		return source;
	}
	
	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}
	
	public void setSource(int source) {
		this.source = source;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ReportClickItem[");
		// Source values other than 1 and 2 print as "U". For example, source 2, target 1 and url u
		// give "ReportClickItem[SDK-MP->u".
		if (source == 1)
			sb.append("API");
		else if (source == 2)
			sb.append("SDK");
		else
			sb.append("U");
		sb.append("-");
		// Target types other than 1 and 2, including the default 0, print as "NP".
		if (targetType == 1)
			sb.append("MP");
		else if (targetType == 2)
			sb.append("LP");
		else
			sb.append("NP");
		sb.append("->")
			.append(url);
		return sb.toString();
	}
	
}
