/*
 * Holds one ad server response: video and ad identifiers, the AdItem array, the originating
 * AdRequest and optional page URLs. AdReporter reads its fields to build report parameters.
 * AdLoadListener flags preloaded responses before caching them in UserSession.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.view.AdRequest;

public class AdResponse {
	private String vid;
	private String cid;
	private String tpid;
	private String aid;
	private String oadid;
	private int videoDuration;
	private AdItem[] adItems;
	private AdRequest request;
	private int type;
	/**
	 * AdLoadListener sets this before caching a preload; when it is true, buildWebParams adds
	 * preload=1.
	 */
	private boolean isPreload = false;
	private String mpUrl;
	private String lpUrl;

	public AdResponse(AdRequest request, String vid, String cid, String aid,
			String oadid, int type) {
		this.request = request;
		this.vid = vid;
		this.cid = cid;
		this.aid = aid;
		this.oadid = oadid;
		this.type = type;
	}

	public AdResponse(AdRequest request, String vid, String cid, int type) {
		// Leaves aid and oadid null.
		this(request, vid, cid, null, null, type);
	}

	public AdRequest getRequest() {
		return request;
	}

	public void setMpUrl(String url) {
		this.mpUrl = url;
	}

	public void setLpUrl(String url) {
		this.lpUrl = url;
	}

	public void setAdItems(AdItem[] adItems) {
		this.adItems = adItems;
	}

	public AdItem[] getAdItems() {
		// Replaces a missing array with an empty one, so callers can check its length and iterate
		// without a null check.
		if (adItems == null) {
			adItems = new AdItem[0];
		}

		return adItems;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	public String getAid() {
		return aid;
	}

	public String getCid() {
		return cid;
	}

	public String getTpid() {
		return tpid;
	}

	public int getType() {
		return type;
	}

	public String getVid() {
		return vid;
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	public boolean isPreload() {
		return isPreload;
	}

	public void setPreload(boolean isPreload) {
		this.isPreload = isPreload;
	}

	public void setTpid(String tpid) {
		this.tpid = tpid;
	}

	public String getOadid() {
		return oadid;
	}

	public String getMpUrl() {
		return mpUrl;
	}

	public String getLpUrl() {
		return lpUrl;
	}
}
