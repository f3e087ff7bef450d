/*
 * Holds one user-center row as six strings, each with its own getter and setter, and carries them
 * through a Parcel in a fixed order.
 */
package com.tencent.fifteen.murphy.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the user-center page: icon, module id (title), subtitle, tips, action text and link.
 */
public class UserCenterListItem implements Parcelable {

    public static final Parcelable.Creator<UserCenterListItem> CREATOR = new Parcelable.Creator<UserCenterListItem>() {
        @Override
        public UserCenterListItem createFromParcel(Parcel in) {
            // Reads badge, title, subtitle, iconUrl, actionUrl and extra in the order
            // writeToParcel writes them; because all six are strings, a reorder on one side puts
            // values into the wrong fields without any error.
            UserCenterListItem item = new UserCenterListItem();
            item.badge = in.readString();
            item.title = in.readString();
            item.subtitle = in.readString();
            item.iconUrl = in.readString();
            item.actionUrl = in.readString();
            item.extra = in.readString();
            return item;
        }

        @Override
        public UserCenterListItem[] newArray(int size) {
            return new UserCenterListItem[size];
        }
    };

    /**
     * All six fields stay null until set, and a null string comes back from the parcel as null.
     */
    private String badge;
    private String title;
    private String subtitle;
    private String iconUrl;
    private String actionUrl;
    private String extra;

    /**
     * Writes all six strings, nulls included; the number and order of writes here fix what
     * createFromParcel must read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(badge);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(iconUrl);
        dest.writeString(actionUrl);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
