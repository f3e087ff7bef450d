/*
 * Holds the community page and passes it through a Parcel, with CommunityListDataCreator as its
 * CREATOR. Most fields hold something other than their names say, as each field comment gives, so
 * screens read the money through getCover, the weather type through getPageSize and the visitors
 * through getReplyCount. setPosts fills the residents list and setRatings fills the events list.
 * The milk bottle and the headline travel as nested Parcelables, and the two lists travel as raw
 * lists loaded with the StarInfo and EventInfo class loaders.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.MilkBottleInfo;

import java.util.ArrayList;

/**
 * The community page: header (money, weather, visitors, date, head picture), the milk bottle,
 * the topic, the residents (stars), my events and the town headline.
 */
public class CommunityListData implements Parcelable {

    /**
     * Raw Creator type, held in a class of this package, where the package-private Parcel
     * constructor below is visible.
     */
    public static final Parcelable.Creator CREATOR = new CommunityListDataCreator();

    private int count; // result code
    private String cover; // money
    private int status; // passport
    private String tag; // free time
    private String author; // member page URL
    private int level; // refresh
    private int pageSize; // weather type
    private String title; // head picture URL
    private int replyCount; // visitors
    private String description; // day
    private int viewCount; // temperature
    private String footer; // date
    private MilkBottleInfo bottleInfo;
    private String note; // topic id
    private String shareUrl; // topic star id
    private ArrayList residents; // StarInfo
    private ArrayList events; // EventInfo
    private HeadlineInfo headline;

    public CommunityListData() {
    }

    /**
     * Reads eighteen values in the order writeToParcel writes them; ints and strings alternate, so
     * a slip of one field misreads every later value.
     */
    CommunityListData(Parcel in) {
        count = in.readInt();
        cover = in.readString();
        status = in.readInt();
        tag = in.readString();
        author = in.readString();
        level = in.readInt();
        pageSize = in.readInt();
        title = in.readString();
        replyCount = in.readInt();
        description = in.readString();
        viewCount = in.readInt();
        footer = in.readString();
        // Null when a null bottle was written; MilkBottleInfo's class loader is used to find its
        // creator.
        bottleInfo = (MilkBottleInfo) in.readParcelable(MilkBottleInfo.class.getClassLoader());
        note = in.readString();
        shareUrl = in.readString();
        // Residents load with StarInfo's class loader and events with EventInfo's; either list
        // stays null if null was written.
        residents = in.readArrayList(StarInfo.class.getClassLoader());
        events = in.readArrayList(EventInfo.class.getClassLoader());
        headline = (HeadlineInfo) in.readParcelable(HeadlineInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeString(cover);
        dest.writeInt(status);
        dest.writeString(tag);
        dest.writeString(author);
        dest.writeInt(level);
        dest.writeInt(pageSize);
        dest.writeString(title);
        dest.writeInt(replyCount);
        dest.writeString(description);
        dest.writeInt(viewCount);
        dest.writeString(footer);
        dest.writeParcelable(bottleInfo, flags);
        dest.writeString(note);
        dest.writeString(shareUrl);
        dest.writeList(residents);
        dest.writeList(events);
        dest.writeParcelable(headline, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns pageSize, which holds the weather type.
     */
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns replyCount, which holds the visitor count.
     */
    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public MilkBottleInfo getBottleInfo() {
        return bottleInfo;
    }

    public void setBottleInfo(MilkBottleInfo bottleInfo) {
        this.bottleInfo = bottleInfo;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ArrayList getResidents() {
        return residents;
    }

    /**
     * Despite its name, stores the residents list that getResidents returns.
     */
    public void setPosts(ArrayList residents) {
        this.residents = residents;
    }

    /**
     * Returns the list stored by setRatings, typed as EventInfo, which is the class loader the
     * parcel reader uses for it.
     */
    public ArrayList<EventInfo> getEvents() {
        return events;
    }

    /**
     * Stores the events list that getEvents returns.
     */
    public void setRatings(ArrayList events) {
        this.events = events;
    }

    /**
     * Returns the headline set by setHeadline, or null when none was parsed or parceled.
     */
    public HeadlineInfo getTownHeadlineInfo() {
        return headline;
    }

    public void setHeadline(HeadlineInfo headline) {
        this.headline = headline;
    }
}
