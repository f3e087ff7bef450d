package com.tencent.fifteen.publicLib.utils;

import android.graphics.Bitmap;
import android.os.Build;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.fifteen.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ImageUtils {
	/** Hash caches */
	public static final HashMap cache = new HashMap();

	/**
	 * @param str
	 * @return true if string is null or its size is 0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() <= 0;
	}

	/**
	 * @param c
	 * @return true if collection is null or its size is 0
	 */
	public static boolean isEmpty(Collection c) {
		return c == null || c.size() <= 0;
	}

	/**
	 * @param m
	 * @return true if map is null or its size is 0
	 */
	public static boolean isEmpty(Map m) {
		return m == null || m.size() <= 0;
	}

	/**
	 * One shared instance is built at class load. Images decode as RGB_565, which has no alpha
	 * channel and uses two bytes per pixel.
	 */
	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.raw.pic_bkd_default)
            .showImageForEmptyUri(R.raw.pic_bkd_default)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageOnFail(R.drawable.bg_user_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

	public static DisplayImageOptions getDisplayOptions() {
		return displayOptions;
	}
	
	public static boolean isJellyBeanOrLater(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
