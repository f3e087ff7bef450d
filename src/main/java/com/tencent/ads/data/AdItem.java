/*
 * Carries the parsed fields of a single ad: display text, URLs, size and duration, video details,
 * app info and the arrays of report items. Most members are plain accessors. isToday and
 * isExpaired read flight ranges that addTimeList appends. resetPingState clears the reported flag
 * on the inner, other and SDK reports. toString dumps the fields and reports for logging. fileSize
 * is held as text and can be set from either a string or a long.
 */
package com.tencent.ads.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AdItem {
	private String adTag;
    private String type;
	private String adTitle;
	private String clickTextDesc;
    private String skipFlag;
    private boolean muted;
	private String clickUrl;
	private String openUrl;
	private String coverUrl;
	private ArrayList urlList;
	private int width;
	private int height;
	private int duration;
    private int position;
	private ReportItem[] otherReports;
	private ReportClickItem[] clickReports; // 点击上报数组
	private ReportItem[] sdkReports; // SDK广告上报数组
	private String vid;
	private AppInfo appInfo;
	private long oid;
	private AdVideoItem videoItem;
	private Bitmap thumbnail = null;
	private String deepLink;
	private ReportItem innerReport;
	private String videoUrl;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOid(long oid) {
		this.oid = oid;
	}
	
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public void setVideoItem(AdVideoItem videoItem) {
		this.videoItem = videoItem;
	}
	
	public void setInnerReport(ReportItem innerReport) {
		this.innerReport = innerReport;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public void setClickReports(ReportClickItem[] clickReports) {
		this.clickReports = clickReports;
	}

	public void setOtherReports(ReportItem[] otherReports) {
		this.otherReports = otherReports;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public void setSdkReports(ReportItem[] sdkReports) {
		this.sdkReports = sdkReports;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	
	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public long getOid() {
		return oid;
	}

	public AdItem() {
	}
	
	public void setAdTag(String adTag) {
		this.adTag = adTag;
	}
	
	public String getAdTag() {
		return adTag;
	}
	
	public void setSkipFlag(String skipFlag) {
		this.skipFlag = skipFlag;
	}
	
	public ReportItem getInnerReport() {
		return innerReport;
	}
	
	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}
	
	public ReportItem[] getOtherReports() {
		return otherReports;
	}

	/**
     * 广告是否可跳过
     */
    public boolean isSkippable() {
        if (skipFlag == null) {
            // 默认可跳过
            return true;
        }

        // Only "Y", compared ignoring case, marks the ad as not skippable; "N" or any other value
        // leaves it skippable.
        if (skipFlag.equalsIgnoreCase("Y")) {
            return false;
        } else {
            return true;
        }
    }
    
    public void setDeepLink(String deepLink) {
    	this.deepLink = deepLink;
    }

	public ReportClickItem[] getClickReports() {
		return clickReports;
	}
	
	public void setClickTextDesc(String textDesc) {
		this.clickTextDesc = textDesc;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
    public int getPosition() {
        return position;
    }

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}
	
	public Bitmap getThumbnail() {
		return thumbnail;
	}

	/**
	 * 获取SDK广告上报数组
	 */
	public ReportItem[] getSdkReports() {
		return sdkReports;
	}

	public String getDeepLink() {
		return deepLink;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public boolean isMuted() {
		return muted;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public AdVideoItem getVideoItem() {
		return videoItem;
	}

	public String getClickTextDesc() {
		return clickTextDesc;
	}
	
	public String getClickUrl() {
		return clickUrl;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public String getType() {
		return type;
	}
	
	public ArrayList getUrlList() {
		return urlList;
	}

	public String getVid() {
		return vid;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setUrlList(ArrayList urlList) {
		this.urlList = urlList;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}

	public String getAdTitle() {
		return adTitle;
	}
	
	/**
	 * Prints the main scalar fields first. A report array gets a section only when it is non-null
	 * and non-empty: a header with its count, then one entry per line, so null and empty arrays
	 * are left out.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("AdItem{");
		sb.append("videoUrl=")
			.append(videoUrl);
		sb.append(",clickUrl=")
	    	.append(clickUrl);
		sb.append(",vid=")
		    .append(vid);
		sb.append(",oid=")
        .append(oid);
		sb.append(",urlList=")
			.append(urlList);
		sb.append(",w=")
	    	.append(width);
		sb.append(",h=")
    		.append(height);
		sb.append(",dura=")
			.append(duration);
		// innerReport is appended even when null, which StringBuilder renders as the text null.
		sb.append(",Inner-")
			.append(innerReport);
		if ((otherReports != null) && (otherReports.length > 0)) {
			sb.append(",Other-")
				.append(otherReports.length)
				.append(">>")
				.append("\n");
			for (ReportItem item : otherReports)
				sb.append(item)
					.append("\n");
		}
		if ((sdkReports != null) && (sdkReports.length > 0)) {
			sb.append(",SDK-")
				.append(sdkReports.length)
				.append(">>")
				.append("\n");
			for (ReportItem item : sdkReports)
				sb.append(item)
					.append("\n");
		}
		if ((clickReports != null) && (clickReports.length > 0)) {
			sb.append(",Click-")
				.append(clickReports.length)
				.append(">>")
				.append("\n");
			for (ReportClickItem item : clickReports)
				sb.append(item)
					.append("\n");
		}
		
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Stored as text; the long overload of setFileSize converts with String.valueOf, so 1048576
	 * becomes "1048576".
	 */
	private String fileSize;

	/** 广告视频文件大小(字节),来自 image/cs。 */
	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	private int weight;
	// flight ranges of an offline ad, as pairs of start (inclusive) and end (exclusive) in ms
	private final ArrayList<Long> timeList = new ArrayList<Long>();

	/** 离线广告的投放权重 */
	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Values must be appended as start then end for each range. Both isToday and isExpaired skip a
	 * trailing unpaired start, but a list holding only that one value counts as expired.
	 */
	public void addTimeList(long time) {
		timeList.add(time);
	}

	/** 当前时刻在某个投放时段内 */
	public boolean isToday() {
		long now = System.currentTimeMillis();
		// Walks the ranges two values at a time. With ranges [1000, 2000) and [5000, 6000), now =
		// 5500 misses the first range and matches the second, returning true. now = 2000 matches
		// neither, because ends are exclusive.
		for (int i = 0; i + 1 < timeList.size(); i += 2) {
			if (now >= timeList.get(i) && now < timeList.get(i + 1)) {
				return true;
			}
		}
		return false;
	}

	/** 所有投放时段都已结束;没有时段的广告不过期 */
	public boolean isExpaired() {
		if (timeList.isEmpty()) {
			return false;
		}
		long now = System.currentTimeMillis();
		// Only end values, at odd indexes, are checked. With ends 2000 and 6000, now = 6000 gives
		// true and now = 5999 gives false.
		for (int i = 1; i < timeList.size(); i += 2) {
			if (timeList.get(i) > now) {
				return false;
			}
		}
		return true;
	}

	/** 重新播放前清除各曝光上报的已发标记 */
	public void resetPingState() {
		// Null arrays and null entries are skipped; click reports are left untouched.
		if (innerReport != null) {
			innerReport.setReported(false);
		}
		if (otherReports != null) {
			for (ReportItem item : otherReports) {
				if (item != null) {
					item.setReported(false);
				}
			}
		}
		if (sdkReports != null) {
			for (ReportItem item : sdkReports) {
				if (item != null) {
					item.setReported(false);
				}
			}
		}
	}

	private boolean richMediaAd;
	private String richMediaUrl;
	private boolean fullScreenClickable;
	private AdShareInfo shareInfo;

	/**
	 * Overload that stores the number as decimal text, so getFileSize returns a string whichever
	 * setter was used.
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = String.valueOf(fileSize);
	}

	/** 富媒体广告(richdata) */
	public void setRichMediaAd(boolean richMediaAd) {
		this.richMediaAd = richMediaAd;
	}

	public void setRichMediaUrl(String richMediaUrl) {
		this.richMediaUrl = richMediaUrl;
	}

	/** 全屏任意位置可点击 */
	public void setFullScreenClickable(boolean fullScreenClickable) {
		this.fullScreenClickable = fullScreenClickable;
	}

	public void setShareInfo(AdShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}
}
