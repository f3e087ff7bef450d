/*
 * Holds one day of the video day review: title, cover, publish flag, summary, date, duration,
 * headline, tags and an extra string, plus nested video and weather data. Its fields are
 * package-private so DayReviewInfoCreator, in the same package, can assign them directly, and
 * writeToParcel fixes the order that creator must read in. The nested ReviewVideoInfo is parcelled
 * inside the day through its own creator.
 */
package com.tencent.fifteen.murphy.entity.ReviewPage;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.BaseData;
import com.tencent.fifteen.murphy.entity.WeatherInfo;

import java.util.List;

/**
 * 视频日回顾数据结构
 */
public class DayReviewInfo extends BaseData {

    /**
     * Package-private rather than private because DayReviewInfoCreator assigns these fields
     * directly; making them private would break that creator.
     */
    String title;
    String coverUrl;
    boolean published;
    String summary;
    String date;
    String duration;
    String headline;
    /**
     * Raw List; the creator rebuilds it into a fresh ArrayList declared for String and fills it
     * with whatever values writeList stored.
     */
    List tags; // 日回顾的标签
    String extra;

    ReviewVideoInfo video; // 日回顾视频数据
    WeatherInfo weather; // 日回顾天气数据

    public DayReviewInfo() {
    }

    public boolean getPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }


    /**
     * 设置当前日回顾的标题
     * @param title
     */
    public void setTitle(String title){
        this.title = title;
    }


    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


    /**
     * 获取当前日回顾日期
     * @return
     */
    public String getDate(){
        return date;
    }


    /**
     * 设置当前日回顾的日期
     * @param date
     */
    public void setDate(String date){
        this.date = date;
    }


    /**
     * 设置当前日回顾的相关视频信息
     * @param videoInfo
     */
    public void setVideo(ReviewVideoInfo videoInfo) {
        this.video = videoInfo;
    }


    /**
     * 设置当前日回顾视频的时长
     * @param duration
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }


    /**
     * 获取当前日回顾的头条
     * @return
     */
    public String getHeadline() {
        return headline;
    }


    /**
     * 设置当前日回顾的头条
     * @param headline
     */
    public void setHeadline(String headline) {
        this.headline = headline;
    }


    /**
     * 设置当前日回顾的标签列表
     * @param tags
     */
    public void setTags(List tags) {
        this.tags = tags;
    }


    /**
     * 获取当前日回顾的标签列表
     * @return
     */
    public List getTags() {
        return tags;
    }


    /**
     * 获取当前日回顾的天气数据
     * @return
     */
    public WeatherInfo getWeather() {
        return weather;
    }


    /**
     * 设置当前日回顾的天气数据
     * @param weather
     */
    public void setWeather(WeatherInfo weather) {
        this.weather = weather;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is a contract with DayReviewInfoCreator.createFromParcel, which reads
        // the same sequence after BaseData's part: title, coverUrl, published, summary, date,
        // duration, headline, extra, video, weather, tags.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(coverUrl);
        // The flag goes out as 1 for true and 0 for false; the creator turns only 1 back into
        // true.
        dest.writeInt(published ? 1 : 0);
        dest.writeString(summary);
        dest.writeString(date);
        dest.writeString(duration);
        dest.writeString(headline);
        dest.writeString(extra);
        // writeParcelable records the object's class name before its contents so readParcelable
        // can find the matching CREATOR, and it passes PARCELABLE_WRITE_RETURN_VALUE as the flags
        // for the nested write; a null video or weather is written as null and comes back as null.
        dest.writeParcelable(video, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(weather, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeList(tags);
    }

    /**
     * Parcel finds this field by class name when it meets a DayReviewInfo, for example inside the
     * day list that ReviewPageInfo writes.
     */
    public static final Parcelable.Creator CREATOR = new DayReviewInfoCreator();

    /**
     * Video attached to a day review. It has no Parcel constructor; ReviewVideoInfoCreator builds
     * it with the no-argument constructor and assigns the package-private fields, so its read
     * order has to follow writeToParcel below.
     */
    public static class ReviewVideoInfo extends BaseData{


        String vid;
        String title;
        String cover;
        String url;
        String desc;
        String date;


        public ReviewVideoInfo(){}


        /**
         * 获取当前日回顾视频数据的日期
         * @return
         */
        public String getDate() {
            return date;
        }


        /**
         * 设置当前日回顾视频数据的日期
         * @param date
         */
        public void setDate(String date) {
            this.date = date;
        }


        /**
         * 获取当前日回顾相关视频的视频id
         * @return
         */
        public String getVid() {
            return vid;
        }


        /**
         * 设置当前日回顾相关视频的视频id
         * @param videoId
         */
        public void setVid(String videoId) {
            vid = videoId;
        }


        /**
         * 获取当前日回顾相关视频的标题
         * @return
         */
        public String getTitle() {
            return title;
        }


        /**
         * 设置当前日回顾视频的标题
         * @param title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * 获取当前日回顾视频的封面
         * @return
         */
        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        /**
         * 获取当前日回顾视频的播放url
         * @return
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * 设置当前日回顾视频的描述信息
         * @param desc
         */
        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * 获取当前日回顾视频的描述信息
         * @return
         */
        public String getDesc(){
            return desc;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // After BaseData's part, the six strings go out as vid, title, cover, url, desc and
            // date; ReviewVideoInfoCreator reads them back in that same order.
            super.writeToParcel(dest, flags);
            dest.writeString(vid);
            dest.writeString(title);
            dest.writeString(cover);
            dest.writeString(url);
            dest.writeString(desc);
            dest.writeString(date);
        }


        /**
         * Needed by readParcelable in DayReviewInfoCreator, which finds this field through the
         * class name that writeParcelable stored.
         */
        public static final Parcelable.Creator CREATOR = new ReviewVideoInfoCreator();
    }
}
