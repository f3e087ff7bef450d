/*
 * Holds one community event and moves it through a Parcel: writeToParcel writes the seven fields
 * in a fixed order, and CREATOR reads them back in that same order into a fresh instance. The
 * server's numeric event kind is kept in type and matches one of the four constants. Several
 * getters return a field with a different name, such as getTitle returning eventId, so read a
 * getter's body before relying on it.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A community event (topic, vote or unlock task) shown in "my tasks".
 */
public class EventInfo implements Parcelable {

    /** Values of the server's event "type" (also the live page's event kind). */
    public static final int TYPE_NONE = 1; // topic
    public static final int TYPE_PENDING = 2; // vote
    public static final int TYPE_NORMAL = 3; // unlock
    public static final int LIMIT = 4; // ad card

    /**
     * Because the creator is nested in the class, it sets the private fields directly instead of
     * going through the setters. A field added here must go to the same position in writeToParcel,
     * or every later value is read into the wrong field.
     */
    public static final Parcelable.Creator<EventInfo> CREATOR = new Parcelable.Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel in) {
            EventInfo info = new EventInfo();
            info.eventId = in.readString();
            info.type = in.readInt();
            info.startTime = in.readString();
            info.endTime = in.readString();
            info.jumpUrl = in.readString();
            info.title = in.readString();
            info.content = in.readString();
            return info;
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };

    private String eventId;
    /**
     * Holds one of TYPE_NONE through LIMIT as sent by the server; nothing here checks the range,
     * so any other int is kept as it is.
     */
    private int type;
    private String startTime;
    private String endTime;
    private String jumpUrl;
    private String title;
    private String content;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeInt(type);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(jumpUrl);
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The event id (reported as the topic id). */
    public String getTitle() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /** The shown title. */
    public String getLocation() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The shown subtitle. */
    public String getDate() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
