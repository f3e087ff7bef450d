/*
 * Holds the request flags for one live info call: HLS, preview info, DLNA URL and Dolby, each
 * false until set. LiveGetInfo_V5 fills a fresh one per request and passes it to LiveCgiService.
 */
package com.tencent.qqlive.mediaplayer.live;

public class LiveParas {
	 private boolean IsHls=false;
	 private boolean Getpreviewinfo=false;
	 private boolean GetDlnaUrl=false;
	 private boolean isDolby=false;
	 public boolean isDolby() {
			return isDolby;
		}
		public  void setDolby(boolean dolby) {
			this.isDolby = dolby;
		}
	 public boolean isIsHls() {
		return IsHls;
	}
	public void setIsHls(boolean isHls) {
		IsHls = isHls;
	}
	public boolean isGetpreviewinfo() {
		return Getpreviewinfo;
	}
	public void setGetpreviewinfo(boolean getpreviewinfo) {
		Getpreviewinfo = getpreviewinfo;
	}
	public boolean isGetDlnaUrl() {
		return GetDlnaUrl;
	}
	public void setGetDlnaUrl(boolean getDlnaUrl) {
		GetDlnaUrl = getDlnaUrl;
	}
}
