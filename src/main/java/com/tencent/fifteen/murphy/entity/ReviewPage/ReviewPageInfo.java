/*
 * Top-level model of the day-review page: a list of banners and a list of days, parcelled
 * together. writeList stores each element together with its class, and ReviewPageInfoCreator reads
 * both lists back in the same order.
 */
package com.tencent.fifteen.murphy.entity.ReviewPage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 视频日回顾数据模型
 */
public class ReviewPageInfo implements Parcelable{

    /**
     * 日回顾banner数据
     */
    List<BannerInfo> banners;

    /**
     * 日回顾列表数据
     */
    List<DayReviewInfo> days;

    /**
     * 获取日回顾banner数据
     * @return
     */
    public List<BannerInfo> getBanners() {
        return banners;
    }


    /**
     * 设置日回顾banner数据
     * @param banners
     */
    public void setBanners(List<BannerInfo> banners) {
        this.banners = banners;
    }


    /**
     * 获取所有日回顾列表
     * @return
     */
    public List<DayReviewInfo> getDays() {
        return days;
    }


    /**
     * 设置日回顾列表数据
     * @param days
     */
    public void setDays(List<DayReviewInfo> days) {
        this.days = days;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: ReviewPageInfoCreator reads banners first, so swapping these lines would
        // fill each list with the other's elements.
        dest.writeList(banners);
        dest.writeList(days);
    }

    public static final Parcelable.Creator CREATOR = new ReviewPageInfoCreator();
}
