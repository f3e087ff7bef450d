/*
 * Maps a weather code and a size code to a drawable resource id. getIconRes picks the small,
 * medium or large table from the size code, and each table switches on the weather code. An id of
 * 0 means no icon.
 */
package com.tencent.fifteen.murphy.helper;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.fifteen.R;

public class WeatherIconResolver {
    private Context context;
    private Resources resources;

    public WeatherIconResolver(Context context) {
        this.context = context;
        this.resources = this.context.getResources();
    }

    /**
     * Size 1 uses the small set, 2 the medium set and 4 the large set. Size 3 and any other size
     * return 0 without reading the weather code. For example, getIconRes(8, 4) returns
     * heavy_rain_l and getIconRes(8, 3) returns 0.
     */
    public  int getIconRes(int weatherIcon, int iconSize) {
        int iconDrawable = 0;
        switch (iconSize) {
            case 1:
                iconDrawable = getSmallIcon(weatherIcon);
                break;
            case 2:
                iconDrawable = getMediumIcon(weatherIcon);
                break;
            case 3:
                break;
            case 4:
                iconDrawable = getLargeIcon(weatherIcon);
                break;
            default:
                break;
        }
        return iconDrawable;
    }

    /**
     * Codes 0 to 11 each map to one drawable with the _m suffix; any other code, including a
     * negative one, returns 0. Codes 0 and 1 pick the daytime and night variants of one condition,
     * as do codes 2 and 3.
     */
    private  int getMediumIcon(final int weatherIcon) {
        int iconDrawable = 0;
        switch (weatherIcon) {
            case 0:
                // 晴(包括白天和夜晚)
                iconDrawable = R.drawable.fine_daytime_m;
                break;
            case 1:
                iconDrawable = R.drawable.fine_night_m;
                break;
            case 2:
                // 多云(包括白天和夜晚)
                iconDrawable = R.drawable.cloud_daytime_m;
                break;
            case 3:
                iconDrawable = R.drawable.cloud_night_m;
                break;
            case 4:
                // 阴
                iconDrawable = R.drawable.cloud_day_m;
                break;
            case 5:
                // 雷阵雨
                iconDrawable = R.drawable.thunder_shower_m;
                break;
            case 6:
                // 雨夹雪
                iconDrawable = R.drawable.sleet_m;
                break;
            case 7:
                // 小雨
                iconDrawable = R.drawable.spit_rain_m;
                break;
            case 8:
                // 大雨
                iconDrawable = R.drawable.heavy_rain_m;
                break;
            case 9:
                // 大雪
                iconDrawable = R.drawable.heavy_snow_m;
                break;
            case 10:
                // 雾霾
                iconDrawable = R.drawable.smog_m;
                break;
            case 11:
                // 大风
                iconDrawable = R.drawable.strong_wind_m;
                break;
            default:
                break;
        }
        return iconDrawable;
    }

    /**
     * Same code table as getMediumIcon but with _l drawables. A change to the weather codes must
     * be made in all three tables to keep the sizes in step.
     */
    private  int getLargeIcon(final int weatherIcon) {
        int iconDrawable = 0;
        switch (weatherIcon) {
            case 0:
                // 晴(包括白天和夜晚)
                iconDrawable = R.drawable.fine_daytime_l;
                break;
            case 1:
                iconDrawable = R.drawable.fine_night_l;
                break;
            case 2:
                // 多云(包括白天和夜晚)
                iconDrawable = R.drawable.cloud_daytime_l;
                break;
            case 3:
                iconDrawable = R.drawable.cloud_night_l;
                break;
            case 4:
                // 阴
                iconDrawable = R.drawable.cloud_day_l;
                break;
            case 5:
                // 雷阵雨
                iconDrawable = R.drawable.thunder_shower_l;
                break;
            case 6:
                // 雨夹雪
                iconDrawable = R.drawable.sleet_l;
                break;
            case 7:
                // 小雨
                iconDrawable = R.drawable.spit_rain_l;
                break;
            case 8:
                // 大雨
                iconDrawable = R.drawable.heavy_rain_l;
                break;
            case 9:
                // 大雪
                iconDrawable = R.drawable.heavy_snow_l;
                break;
            case 10:
                // 雾霾
                iconDrawable = R.drawable.smog_l;
                break;
            case 11:
                // 大风
                iconDrawable = R.drawable.strong_wind_l;
                break;
            default:
                break;
        }

        return iconDrawable;
    }

    /**
     * Same code table with _s drawables: code 10 gives smog_s and code 12 gives 0.
     */
    private int getSmallIcon(final int weatherIcon) {
        int iconDrawable = 0;
        switch (weatherIcon) {
            case 0:
                // 晴(包括白天和夜晚)
                iconDrawable = R.drawable.fine_daytime_s;
                break;
            case 1:
                iconDrawable = R.drawable.fine_night_s;
                break;
            case 2:
                // 多云(包括白天和夜晚)
                iconDrawable = R.drawable.cloud_daytime_s;
                break;
            case 3:
                iconDrawable = R.drawable.cloud_night_s;
                break;
            case 4:
                // 阴
                iconDrawable = R.drawable.cloud_day_s;
                break;
            case 5:
                // 雷阵雨
                iconDrawable = R.drawable.thunder_shower_s;
                break;
            case 6:
                // 雨夹雪
                iconDrawable = R.drawable.sleet_s;
                break;
            case 7:
                // 小雨
                iconDrawable = R.drawable.spit_rain_s;
                break;
            case 8:
                // 大雨
                iconDrawable = R.drawable.heavy_rain_s;
                break;
            case 9:
                // 大雪
                iconDrawable = R.drawable.heavy_snow_s;
                break;
            case 10:
                // 雾霾
                iconDrawable = R.drawable.smog_s;
                break;
            case 11:
                // 大风
                iconDrawable = R.drawable.strong_wind_s;
                break;
            default:
                // 默认无图标
                break;
        }
        return iconDrawable;
    }
}
