/*
 * Holds the content of one share (texts, link, pictures, icon, video link, tags) and carries it
 * across a Parcel. writeToParcel writes the fields in a fixed order, and ShareDataCreator must
 * read them back in that same order. The nested Picture type holds an image URL and its thumbnail
 * URL and is parcelled by PictureCreator.
 */
package com.tencent.fifteen.publicLib.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.fifteen.R;

import java.util.ArrayList;

/**
 *
 * ClassName: ShareData 
 * Description: 分享的具体内容
 */
public class ShareData implements Parcelable {

	private String title = "";

	private String summary = "";

	private String content = "";

	private String url = "";

	/**
	 * Holds Picture objects; it is written with writeList and read back with readArrayList using
	 * ShareData's class loader.
	 */
	private ArrayList pictures = new ArrayList();

	private boolean flag = false;

	/**
	 * ShareSender decodes this drawable resource into a bitmap before sending, so it should always
	 * name a valid drawable.
	 */
	private int iconRes = R.drawable.share_img_circle_default;

	private String videoUrl = "";// 视频分享

	private String extra = "";

	private int type = 0;

	private ArrayList tags = new ArrayList();

	public ShareData() {

	}

	/**
	 * Null texts become "", but the setters below store whatever they are given, null included. A
	 * non-empty iconUrl becomes a single Picture that uses the same URL for image and thumbnail;
	 * e.g. iconUrl "x" gives one Picture("x", "x").
	 */
	public ShareData(String title, String summary, String content,
			String iconUrl, String url) {
		this.title = title == null ? "" : title;
		this.summary = summary == null ? "" : summary;
		this.content = content == null ? "" : content;
		this.url = url == null ? "" : url;
		pictures = new ArrayList();
		if (!TextUtils.isEmpty(iconUrl))
			pictures.add(new Picture(iconUrl, iconUrl));
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPictures(ArrayList list) {
		this.pictures = list;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int res) {
		this.iconRes = res;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTags(ArrayList list) {
		this.tags = list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(url);
		dest.writeList(pictures);
		dest.writeString(content);
		// Booleans are written as 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(flag ? 1 : 0);
		dest.writeInt(iconRes);
		dest.writeString(videoUrl);
		dest.writeString(extra);
		dest.writeInt(type);
		dest.writeList(tags);
	}

	public static final Parcelable.Creator CREATOR = new ShareDataCreator();

	public static class Picture implements Parcelable {

		private final String url;

		private final String thumbUrl;

		public Picture(final String url, final String thumbUrl) {
			super();

			this.url = url;
			this.thumbUrl = thumbUrl;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

			dest.writeString(url);
			dest.writeString(thumbUrl);
		}

		public static final Parcelable.Creator CREATOR = new PictureCreator();
	}
}
