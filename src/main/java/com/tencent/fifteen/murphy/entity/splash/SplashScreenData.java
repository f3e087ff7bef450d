/*
 * Carries splash-screen ad settings: a display duration, an image URL and a list of screens. It
 * parcels itself with an inline CREATOR that reads the values back in the order writeToParcel
 * writes them.
 */
package com.tencent.fifteen.murphy.entity.splash;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SplashScreenData implements Parcelable
{
    /**
     * 广告时间
     */
    private int duration;

    /**
     * 广告图片url
     */
    private String img;

    /**
     * 广告
     */
    private ArrayList screens;

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public String getImageUrl()
    {
        return img;
    }

    public void setImageUrl(String imageUrl)
    {
        this.img = imageUrl;
    }

    public ArrayList getScreens()
    {
        return screens;
    }

    public void setScreens(ArrayList screens)
    {
        this.screens = screens;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes duration and then the screens list; the CREATOR must read them in this same order.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(duration);
        dest.writeList(screens);
    }

    /**
     * Android looks this field up by name to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<SplashScreenData> CREATOR = new Parcelable.Creator<SplashScreenData>()
    {
        public SplashScreenData createFromParcel(Parcel source)
        {
            SplashScreenData data = new SplashScreenData();
            data.duration = source.readInt();
            // readArrayList uses this class's loader to resolve Parcelable elements such as
            // SplashScreenItemPO.
            data.screens = source.readArrayList(SplashScreenData.class.getClassLoader());
            return data;
        }

        public SplashScreenData[] newArray(int size)
        {
            return new SplashScreenData[size];
        }
    };
}
