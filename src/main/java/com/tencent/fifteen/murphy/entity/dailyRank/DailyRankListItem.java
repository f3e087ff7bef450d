package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.fifteen.murphy.entity.BaseData;
import com.tencent.fifteen.murphy.entity.community.StarInfo;

/**
 * 首页日榜列表单元Entity
 *
 */
public class DailyRankListItem extends BaseData implements Parcelable {

    //名字
    String name;
    //头像
    String headPic;
    //个人主页链接
    String link;
    //职位标签
    String tag;
    //当前热度
    String heat;
    //送出礼物数目
    String subtitle;
    //分数
    String score;
    //排名
    String rank;
    //明星ID
    String starId;

    /**
     * Fields go to the parcel in a fixed order: name, headPic, link, tag, subtitle, score, rank,
     * heat, starId. DailyRankListItemCreator reads them in that same order, so both must change
     * together.
     */
    public static final Parcelable.Creator CREATOR = new DailyRankListItemCreator();

    /**
     * 序列化组件存储数据
     * @param out
     * @param flags
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(headPic);
        out.writeString(link);
        out.writeString(tag);
        out.writeString(subtitle);
        out.writeString(score);
        out.writeString(rank);
        out.writeString(heat);
        out.writeString(starId);

    }

    /**
     * 获取名字
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 设置名字
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置个人主页链接
     * @param link
     */
    public void setLink(String link) {
        this.link = link;
        // Keeps the inherited jumpUrl equal to link. toStarInfo copies jumpUrl, not link, so this
        // is how the link reaches the StarInfo.
        this.jumpUrl = link;
    }

    /**
     * 获取头像
     * @return
     */
    public String getHeadPic() {
        return headPic;
    }

    /**
     * 设置头像
     * @param headPic
     */
    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    /**
     * 获取标签
     * @return
     */
    public String getTag() {
        return tag;
    }

    /**
     * 设置标签
     * @param tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 获取热度
     * @return
     */
    public String getHeat() {
        return heat;
    }

    /**
     * 设置热度
     * @param heat
     */
    public void setHeat(String heat) {
        this.heat = heat;
    }

    /**
     * 设置副标题（送出礼物数目）
     * @param subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * 设置分数
     * @param score
     */
    public void setScore(String score) {
        this.score = score;
    }

    /**
     * 获取分数
     * @return
     */
    public String getScore() {
        return score;
    }

    /**
     * 设置排名
     * @param rank
     */
    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * 获取排名
     * @return
     */
    public String getRank() {
        return rank;
    }

    // DailyRankLoader keeps the star's id in name (and the star's name in headPic, its picture in tag).
    public String getStarId() {
        return name;
    }

    /**
     * 设置明星ID
     * @param starId
     */
    public void setStarId(String starId) {
        this.starId = starId;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * 转化成StarInfo
     * @return
     */
    public StarInfo toStarInfo() {
        // Builds a StarInfo from this item. Score is not copied. When rank or heat is null or
        // empty it is not set, and StarInfo keeps its own default.
        StarInfo starinfo = new StarInfo();
        starinfo.setName(headPic);
        starinfo.setHeadPic(tag);
        starinfo.setStarId(name);
        if (!TextUtils.isEmpty(rank)) {
            // The text is parsed as an integer, so "3" becomes 3. A non-numeric value such as "3a"
            // throws NumberFormatException.
            starinfo.setRank(Integer.valueOf(rank).intValue());
        }
        starinfo.setJumpUrl(jumpUrl);
        starinfo.setTag(tag);
        if (!TextUtils.isEmpty(heat)){
            // Same rule as rank: "1200" becomes 1200, and non-numeric text throws.
            starinfo.setHeat(Integer.valueOf(heat).intValue());
        }
        starinfo.setSubtitle(subtitle);
        
        return starinfo;
    }
}
