/*
 * Describes one splash-screen entry: an id, a link and a start and end time. It is written with
 * writeToParcel and read back by SplashScreenItemPOCreator in the same field order.
 */
package com.tencent.fifteen.murphy.entity.splash;

import android.os.Parcel;
import android.os.Parcelable;

public class SplashScreenItemPO implements Parcelable
{
    String id;

    String link;

    /**
     * Start and end are boxed Longs and stay null until they are set.
     */
    Long startTime;

    Long endTime;

    /**
     * Android finds this field by name when unparceling; it delegates to
     * SplashScreenItemPOCreator.
     */
    public static final Parcelable.Creator CREATOR = new SplashScreenItemPOCreator();

    public void setId(String id)
    {
        this.id = id;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public Long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Long startTime)
    {
        this.startTime = startTime;
    }

    public Long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(Long endTime)
    {
        this.endTime = endTime;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * The order is id, link, start, end, and SplashScreenItemPOCreator.parsePO reads them in that
     * order.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.id);
        dest.writeString(this.link);
        // writeLong unboxes both times, so startTime and endTime must be set before parceling.
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }
}
