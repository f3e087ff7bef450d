/*
 * Holds one banner of the day-review page: image address, title, description and issue number, on
 * top of whatever BaseData carries. It travels as a Parcelable, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order. getVid derives a video id from the
 * inherited jump url.
 */
package com.tencent.fifteen.murphy.entity.ReviewPage;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.fifteen.murphy.entity.BaseData;

/**
 * 视频日回顾 banner数据
 */
public class BannerInfo extends BaseData {

    private String imageUrl; // banner图片地址
    private String title; // 标题
    private String desc; // 具体描述
    private int sort; // 第几期


    public BannerInfo() {}

    /**
     * Reads BaseData's part first through super(in), then the four fields in exactly the order
     * writeToParcel writes them; adding or reordering a field in one place but not the other
     * shifts every later read.
     */
    public BannerInfo(Parcel in) {
        super(in);
        imageUrl = in.readString();
        title = in.readString();
        desc = in.readString();
        sort = in.readInt();
    }

    /**
     * Android's Parcel looks up this static field by name when it rebuilds a BannerInfo.
     */
    public static final Parcelable.Creator CREATOR = new BannerInfoCreator();


    /**
     * 获取banner跳转视频的视频id
     * @return
     */
    public String getVid(){
        String vid = "";
        String url = getJumpUrl();
        if(!TextUtils.isEmpty(url)){
            // Returns everything after the first "vid=" up to the end of the jump url, so
            // "page?vid=abc" gives "abc"; a match at index 0, no match, or an empty url all fall
            // through to the empty string.
            int i = url.indexOf("vid=");
            if(i > 0){
                return url.substring(i + 4, url.length());
            }
        }

        return vid;
    }


    /**
     * 获取banner图片url
     * @return
     */
    public String getImageUrl() {
        return imageUrl;
    }


    /**
     * 设置banner图片url
     * @param imageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    /**
     * 获取banner标题
     * @return
     */
    public String getTitle() {
        return title;
    }


    /**
     * 设置banner标题
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * 获取banner描述
     * @return
     */
    public String getDesc() {
        return desc;
    }


    /**
     * 设置banner描述
     * @param desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }


    /**
     * 获取banner第几期标记
     * @return
     */
    public int getSort() {
        return sort;
    }


    /**
     * 设置banner第几期标记
     * @param sort
     */
    public void setSort(int sort) {
        this.sort = sort;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageUrl);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(sort);
    }
}
