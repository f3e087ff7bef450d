/*
 * Android helpers for SDK-level checks, theme dimension lookup, removing a named JavaScript bridge
 * from a WebView, and a cached Android ID. getStyledDimensionWithDefault reads attributes from the
 * theme held by ThemeHolder. It falls back to the caller's default when there is no theme or no
 * styled array. getAndroidId fills the static androidId field from the application context and
 * returns that cached value on later calls.
 */
package com.tencent.fifteen.publicLib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.fifteen.murphy.theme.ThemeHolder;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class AndroidUtils {
	
	private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);
	public static String androidId = "";
	
	/**
	 * Returns true if the current version of the Android framework is >= 11
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 * Returns true if the current version of the Android framework is >= 12
	 */
	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean hasIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	public static int getStyledDimension(int[] attributes, int defaultDimension) {
		return getStyledDimensionWithDefault(attributes, 0, defaultDimension);
	}

	/**
	 * Resolves attributes[index] against the shared theme as a pixel size. A null attribute array,
	 * a missing theme or an undefined attribute all give defaultDimension.
	 */
	public static int getStyledDimensionWithDefault(int[] attributes, int index, int defaultDimension) {
		int result = defaultDimension;
		if (attributes != null && ThemeHolder.getTheme() != null) {
			Resources.Theme theme = ThemeHolder.getTheme();
			TypedArray styledAttrs = theme.obtainStyledAttributes(attributes);
			if (styledAttrs!=null) {
				result = styledAttrs.getDimensionPixelSize(index, defaultDimension);
				// The TypedArray goes back to the framework right after the read, so it must not
				// be touched after this line.
				styledAttrs.recycle();
			}
		}
		return result;
	}

	public static void removeSearchBoxBridge(WebView view) {
		// removeJavascriptInterface exists only from API 11, hence the Honeycomb check. Any
		// failure is printed, logged and swallowed.
		if (AndroidUtils.hasHoneycomb() && view!=null) {
			try {
				view.removeJavascriptInterface("searchBoxJavaBridge_");
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("AndroidUtils", e.getMessage() + "");
			}			
		}
	}
	
	/** SSAID */
	public static String getAndroidId() {
		// Only an empty cached value triggers a lookup. A failed or empty read is retried on every
		// call, while a non-empty id is read just once.
		if (TextUtils.isEmpty(androidId)) {
			Context context = FifteenApplication.getAppContext();
			if (context!=null && context.getContentResolver()!=null) {
				try {
					// An exception leaves androidId as it was, so the method returns the previous
					// (empty) value.
					androidId = Settings.System.getString(context.getContentResolver(),
		                        Settings.System.ANDROID_ID);									
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}			
		}

		return androidId;
	}
}
