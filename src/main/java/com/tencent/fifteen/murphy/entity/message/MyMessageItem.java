/*
 * Models one entry of the user's message list and moves it through a Parcel: writeToParcel writes
 * twenty-two values, and the package-private Parcel constructor reads them back in the same order.
 * Most fields are plain strings as received. tipsType tells a reply from a praise, and publicType
 * marks a theme post. isDeleted keeps the server's string and is turned into a boolean only by its
 * getter.
 */
package com.tencent.fifteen.murphy.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of "my messages": a reply to or a praise of the user's post or comment.
 */
public class MyMessageItem implements Parcelable {

    public static final Parcelable.Creator CREATOR = new MyMessageItemCreator();

    private String id; // the comment id
    private String root; // the post id
    private String userId;
    private String parent;
    private long time;
    private String timeDesc;
    private String content;
    private String type;
    private int tipsType; // 3 comment, 4 praise
    private int publicType; // 2 theme
    private int up;
    private int upUserCount;
    private String upUser;
    private String repNum;
    private String isDeleted; // "1" when deleted
    private String userName;
    private String parentContent;
    private String parentTitle;
    private String groupName;
    private String title;
    private String starId;
    private String url;

    public MyMessageItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: strings first, then time as a long, then
     * four ints in the middle, then the remaining strings. Moving or adding a field on only one
     * side shifts every later value into the wrong field.
     */
    MyMessageItem(Parcel in) {
        id = in.readString();
        root = in.readString();
        userId = in.readString();
        parent = in.readString();
        time = in.readLong();
        timeDesc = in.readString();
        content = in.readString();
        type = in.readString();
        tipsType = in.readInt();
        publicType = in.readInt();
        up = in.readInt();
        upUserCount = in.readInt();
        upUser = in.readString();
        repNum = in.readString();
        isDeleted = in.readString();
        userName = in.readString();
        parentContent = in.readString();
        parentTitle = in.readString();
        groupName = in.readString();
        title = in.readString();
        starId = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(root);
        dest.writeString(userId);
        dest.writeString(parent);
        // time is the only long in the stream; writing it with writeInt here, or reading it with
        // readInt in the constructor, would misalign every value after it.
        dest.writeLong(time);
        dest.writeString(timeDesc);
        dest.writeString(content);
        dest.writeString(type);
        // The four ints tipsType, publicType, up and upUserCount sit together between type and
        // upUser.
        dest.writeInt(tipsType);
        dest.writeInt(publicType);
        dest.writeInt(up);
        dest.writeInt(upUserCount);
        dest.writeString(upUser);
        dest.writeString(repNum);
        dest.writeString(isDeleted);
        dest.writeString(userName);
        dest.writeString(parentContent);
        dest.writeString(parentTitle);
        dest.writeString(groupName);
        dest.writeString(title);
        dest.writeString(starId);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The comment id. */
    public String getId() {
        return id;
    }

    /** The reply text. */
    public String getContent() {
        return content;
    }

    /** How many users praised. */
    public int getUpUserCount() {
        return upUserCount;
    }

    /** Who praised. */
    public String getUpUser() {
        return upUser;
    }

    /** The post id. */
    public String getRoot() {
        return root;
    }

    /** Who replied. */
    public String getUserName() {
        return userName;
    }

    public String getParentContent() {
        return parentContent;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTitle() {
        return title;
    }

    public String getStarId() {
        return starId;
    }

    public int getPublicType() {
        return publicType;
    }

    /**
     * Returns the raw tipsType with no filtering: 3 marks a reply, 4 marks a praise, and any other
     * value comes back unchanged.
     */
    public int getTipsType() {
        return tipsType;
    }

    /**
     * Returns the numeric time; the text form set through setTimeDesc is kept separately in
     * timeDesc and is not derived from this value.
     */
    public long getTime() {
        return time;
    }

    /** Whether the post or comment was deleted. */
    public boolean isDeleted() {
        // Compares with "1" from the constant side, so a null field gives false instead of
        // throwing, and any text other than exactly "1", such as "0" or " 1", also gives false.
        return "1".equals(isDeleted);
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTipsType(int tipsType) {
        this.tipsType = tipsType;
    }

    public void setPublicType(int publicType) {
        this.publicType = publicType;
    }

    public void setUp(int up) {
        this.up = up;
    }

    /**
     * upUserCount is the number of praising users, and up is a separate int set by setUp; neither
     * is derived from the other.
     */
    public void setUpUserCount(int upUserCount) {
        this.upUserCount = upUserCount;
    }

    public void setUpUser(String upUser) {
        this.upUser = upUser;
    }

    public void setRepNum(String repNum) {
        this.repNum = repNum;
    }

    /**
     * Stores the raw string; only "1" later reads as deleted through isDeleted().
     */
    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
