/*
 * Holds one community post or comment as parsed from the server and passes it between screens as a
 * Parcelable. The parser fills fields through the set methods and screens read them through the
 * get methods. Several getters and setters with different names read or write the same field, so a
 * change to one field shows under every name that maps to it. A post can nest its parent in
 * parentInfo, and the parcel code writes and reads that parent recursively in the same field
 * order. buildStatProperties turns the two ids into the key-value set sent with statistics events.
 */
package com.tencent.fifteen.murphy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.community.CircleUserInfo;

import java.util.ArrayList;
import java.util.Properties;

/**
 * A community post or a comment on one. Getter names come from the screens and setter names from
 * the parser; each pair below shares one field.
 */
public class PostInfo implements Parcelable {

    /**
     * The Parcel reading methods use this to rebuild a post, including readParcelable for
     * parentInfo below; it goes through the private Parcel constructor.
     */
    public static final Parcelable.Creator<PostInfo> CREATOR = new Parcelable.Creator<PostInfo>() {
        @Override
        public PostInfo createFromParcel(Parcel in) {
            return new PostInfo(in);
        }

        @Override
        public PostInfo[] newArray(int size) {
            return new PostInfo[size];
        }
    };

    private String starId; // sent as "starid"
    private String postId; // the post's own id (root of its comments)
    private String targetId;
    private String parent;
    private String root;
    private String title;
    private String body;
    private String time; // seconds, as text
    private int replyNum;
    private int up;
    /**
     * A long, although setRep takes an int; that int widens on assignment, while setPraiseCount
     * and setCommentCount take a long directly.
     */
    private long rep;
    private String rank; // floor number
    private String replyUser;
    private String replyUserId;
    private String timeDifference;
    private int hotScale;
    private int publicType;
    /**
     * May be null when the parser sets no pictures; writeTypedList and createTypedArrayList carry
     * that null through the parcel.
     */
    private ArrayList<SinglePicture> pictures;
    private CircleUserInfo userInfo;
    /**
     * The post this one answers; it stays null for a top-level post, which is the case hasParent
     * reports.
     */
    private PostInfo parentInfo;
    private String jumpUrl;
    private boolean favorited; // shown as a reply to parentInfo
    private boolean liked;

    public PostInfo() {
    }

    /**
     * Copies every field, but pictures, userInfo and parentInfo end up as the same objects as in
     * other, so a change made to the picture list through one post shows in the other.
     */
    public PostInfo(PostInfo other) {
        starId = other.starId;
        postId = other.postId;
        targetId = other.targetId;
        parent = other.parent;
        root = other.root;
        title = other.title;
        body = other.body;
        time = other.time;
        replyNum = other.replyNum;
        up = other.up;
        rep = other.rep;
        rank = other.rank;
        replyUser = other.replyUser;
        replyUserId = other.replyUserId;
        timeDifference = other.timeDifference;
        hotScale = other.hotScale;
        publicType = other.publicType;
        pictures = other.pictures;
        userInfo = other.userInfo;
        parentInfo = other.parentInfo;
        jumpUrl = other.jumpUrl;
        favorited = other.favorited;
        liked = other.liked;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; moving or adding a field in
     * one method without the other shifts every later read and yields wrong values or a failed
     * read.
     */
    private PostInfo(Parcel in) {
        starId = in.readString();
        postId = in.readString();
        targetId = in.readString();
        parent = in.readString();
        root = in.readString();
        title = in.readString();
        body = in.readString();
        time = in.readString();
        replyNum = in.readInt();
        up = in.readInt();
        rep = in.readLong();
        rank = in.readString();
        replyUser = in.readString();
        replyUserId = in.readString();
        timeDifference = in.readString();
        hotScale = in.readInt();
        publicType = in.readInt();
        // Returns null if a null list was written, so pictures keeps its null-ness across the
        // parcel.
        pictures = in.createTypedArrayList(SinglePicture.CREATOR);
        userInfo = (CircleUserInfo) in.readParcelable(CircleUserInfo.class.getClassLoader());
        // Recurses into this CREATOR for the parent, so a chain of replies is rebuilt one level
        // per call and ends where a null parent was written.
        parentInfo = (PostInfo) in.readParcelable(PostInfo.class.getClassLoader());
        jumpUrl = in.readString();
        // Booleans travel as ints: 1 reads as true and any other value as false.
        favorited = in.readInt() == 1;
        liked = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(starId);
        dest.writeString(postId);
        dest.writeString(targetId);
        dest.writeString(parent);
        dest.writeString(root);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(time);
        dest.writeInt(replyNum);
        dest.writeInt(up);
        dest.writeLong(rep);
        dest.writeString(rank);
        dest.writeString(replyUser);
        dest.writeString(replyUserId);
        dest.writeString(timeDifference);
        dest.writeInt(hotScale);
        dest.writeInt(publicType);
        dest.writeTypedList(pictures);
        dest.writeParcelable(userInfo, flags);
        // Writing the parent also writes that parent's own parent, so the parcel size grows with
        // the depth of the reply chain.
        dest.writeParcelable(parentInfo, flags);
        dest.writeString(jumpUrl);
        dest.writeInt(favorited ? 1 : 0);
        dest.writeInt(liked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Ids of this post for the statistics events; empty ids are left out. */
    public Properties buildStatProperties() {
        // Properties is a Hashtable, which rejects null values, so each id is checked before put;
        // for example postId "123" with starId null gives one entry, postid=123, and an empty id
        // is skipped the same way.
        Properties props = new Properties();
        if (postId != null && postId.length() > 0) {
            props.put("postid", postId);
        }
        if (starId != null && starId.length() > 0) {
            props.put("starid", starId);
        }
        return props;
    }

    /**
     * Builds a new set on each call, so a caller may add its own keys without changing later
     * results.
     */
    public Properties getReportProperties() {
        return buildStatProperties();
    }

    /**
     * Returns starId, the same field that setId and setStarId write.
     */
    public String getId() {
        return starId;
    }

    public void setId(String id) {
        this.starId = id;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    /**
     * Returns postId, which setRootId and setPostId both write.
     */
    public String getRootId() {
        return postId;
    }

    public void setRootId(String rootId) {
        this.postId = rootId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Returns targetId, written by setType or setTargetId.
     */
    public String getType() {
        return targetId;
    }

    public void setType(String type) {
        this.targetId = type;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getParentId() {
        return parent;
    }

    public void setParentId(String parentId) {
        this.parent = parentId;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    /**
     * getContent and getTitle both return title, written by setContent or setTitle.
     */
    public String getContent() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.title = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns body, the field setVideoUrl writes.
     */
    public String getVideoUrl() {
        return body;
    }

    public void setVideoUrl(String text) {
        this.body = text;
    }

    /**
     * Returns the time field, so this is the only getter for what setTime stores.
     */
    public String getImageUrl() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getReplyCount() {
        return replyNum;
    }

    public void setReplyCount(int replyCount) {
        this.replyNum = replyCount;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    /**
     * getUpCount and getViewCount both return up, which setUpCount, setViewCount and setUp all
     * write; the last setter called wins.
     */
    public int getUpCount() {
        return up;
    }

    public int getViewCount() {
        return up;
    }

    public void setUpCount(int upCount) {
        this.up = upCount;
    }

    public void setViewCount(int viewCount) {
        this.up = viewCount;
    }

    public void setUp(int up) {
        this.up = up;
    }

    /**
     * getPraiseCount and getCommentCount both return rep.
     */
    public long getPraiseCount() {
        return rep;
    }

    public long getCommentCount() {
        return rep;
    }

    public void setPraiseCount(long praiseCount) {
        this.rep = praiseCount;
    }

    public void setCommentCount(long commentCount) {
        this.rep = commentCount;
    }

    public void setRep(int rep) {
        this.rep = rep;
    }

    /**
     * Returns rank, the field setRank writes.
     */
    public String getAttachment() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * Returns replyUser, the field setReplyUser writes.
     */
    public String getReplyId() {
        return replyUser;
    }

    public void setReplyUser(String replyUser) {
        this.replyUser = replyUser;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setTimeDifference(String timeDifference) {
        this.timeDifference = timeDifference;
    }

    public void setHotScale(int hotScale) {
        this.hotScale = hotScale;
    }

    public void setPublicType(int publicType) {
        this.publicType = publicType;
    }

    public ArrayList<SinglePicture> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<SinglePicture> pictures) {
        this.pictures = pictures;
    }

    /**
     * getAuthor and getUser both return userInfo, which setAuthor and setUserInfo write.
     */
    public CircleUserInfo getAuthor() {
        return userInfo;
    }

    public CircleUserInfo getUser() {
        return userInfo;
    }

    public void setAuthor(CircleUserInfo author) {
        this.userInfo = author;
    }

    public void setUserInfo(CircleUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public PostInfo getParentPost() {
        return parentInfo;
    }

    /**
     * Checks the same field getParentPost returns, so a true result means getParentPost returns a
     * non-null post.
     */
    public boolean hasParent() {
        return parentInfo != null;
    }

    public void setParentInfo(PostInfo parentInfo) {
        this.parentInfo = parentInfo;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
