/*
 * Holds a review day's weather as three ints and passes them through a Parcel in the order
 * maxTemp, minTemp, type.
 */
package com.tencent.fifteen.murphy.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The weather of a review day: highest and lowest temperature and the weather type.
 */
public class WeatherInfo implements Parcelable {

    public static final Parcelable.Creator<WeatherInfo> CREATOR = new Parcelable.Creator<WeatherInfo>() {
        @Override
        public WeatherInfo createFromParcel(Parcel in) {
            // Reads the three ints in the order they were written; because all are ints, a swap on
            // one side gives wrong temperatures without any error.
            WeatherInfo info = new WeatherInfo();
            info.maxTemp = in.readInt();
            info.minTemp = in.readInt();
            info.type = in.readInt();
            return info;
        }

        @Override
        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };

    private int maxTemp;
    private int minTemp;
    private int type;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxTemp);
        dest.writeInt(minTemp);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    /**
     * Returns the value stored by setWeatherType; the two temperatures have setters only.
     */
    public int getType() {
        return type;
    }

    public void setWeatherType(int type) {
        this.type = type;
    }
}
