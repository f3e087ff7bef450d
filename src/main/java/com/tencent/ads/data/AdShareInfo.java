/*
 * Immutable holder of four strings (logo, title, description and url), all fixed once by the
 * constructor.
 */
package com.tencent.ads.data;

/**
 * 广告落地页的自定义分享信息。
 */
public class AdShareInfo {

	private final String logo;
	private final String title;
	private final String description;
	private final String url;

	public AdShareInfo(String logo, String title, String description, String url) {
		this.logo = logo;
		this.title = title;
		this.description = description;
		this.url = url;
	}
}
