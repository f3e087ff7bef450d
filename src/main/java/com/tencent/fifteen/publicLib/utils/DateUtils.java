/*
 * Date formatting, URL checks and SharedPreferences access. formatRelativeTime turns epoch seconds
 * into a Chinese label using both elapsed seconds and calendar-day differences, while the other
 * formatters print fixed patterns. All preference getters and setters go through
 * getDefaultPreferences, which builds its file name once. They open it with the multi-process flag
 * where the API level allows. Read failures return the caller's default, and write failures are
 * ignored.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.fifteen.R;
import com.tencent.fifteen.system.FifteenApplication;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/**
	 * @param time 距离1970年的秒数
	 */
	public static String formatRelativeTime(long time) {
		long now = System.currentTimeMillis() / 1000;
		
		Calendar currentDate = Calendar.getInstance();
		currentDate.setTimeInMillis(now * 1000);
		
		Calendar otherDate = Calendar.getInstance();
		Date date = new Date(time*1000);
		otherDate.setTimeInMillis(time * 1000);
		
		// offsetDay compares day-of-year only, so it is meaningful only within one year. The
		// offsetYear check runs first, so any date from an earlier year gets the full
		// year-month-day format.
		int offsetDay = currentDate.get(Calendar.DAY_OF_YEAR) - otherDate.get(Calendar.DAY_OF_YEAR);
		int offsetYear = currentDate.get(Calendar.YEAR) - otherDate.get(Calendar.YEAR);
		
		long offset = now - time;
		if(offsetYear > 0) {
			return new SimpleDateFormat("yyyy年M月d日").format(date);
		}
		else if(offset < 60) {
			return "刚刚";
		}
		else if(offset < 3600) {
			return offset / 60 + "分钟前";
		}
		else if(offset < 86400) {
			// Under 24 hours: less than 12 hours, or still the same calendar day, shows hours;
			// otherwise midnight was crossed and the label is 昨天. For example, 13 hours before
			// 09:00 is 20:00 the day before, with offsetDay 1, giving 昨天.
			if(offset < 43200 || offsetDay <= 0) {
				return offset / 3600 + "小时前";
			}
			
			return "昨天";
		}
		else if(offsetDay == 1) {
			return "昨天";
		}
		else if(offsetDay == 2) {
			return "前天";
		}
		else if(offsetDay >= 3 && offsetDay < 8) {
			return offsetDay + "天前";
		}
		else {
			return new SimpleDateFormat("M月d日").format(date);
		}
	}
	
	public static int calcImageWidth(int leftMargin, int rightMargin, int spaceWidth, double count) {
		// Splits the screen's long side, minus both margins and the gaps between ceil(count)
		// items, by count. A long side of 1920, margins of 20, spacing of 10 and a count of 3 give
		// (1920-40-20)/3 = 620.
		int width = (int)((DeviceInfoUtils.getScreenLongSide() - leftMargin - rightMargin - spaceWidth * (Math.ceil(count) - 1)) / count);
		return width;
	}
	
	public static String formatMonthDay(long time) {
		Calendar currentDate = Calendar.getInstance();
		Date today = new Date();
		currentDate.setTime(today);

		Calendar otherDate = Calendar.getInstance();
		Date date = new Date(time*1000);
		otherDate.setTime(date);

		return new SimpleDateFormat("M月d日").format(date);
	}
	
	public static String formatYearMonthDay(long time) {
		Calendar currentDate = Calendar.getInstance();
		Date today = new Date();
		currentDate.setTime(today);
		
		Calendar otherDate = Calendar.getInstance();
		Date date = new Date(time * 1000);
		otherDate.setTime(date);
		
		return new SimpleDateFormat("yyyy.M.d").format(date);
	}
	
	/**
	 * 验证字符串是否是一个URL
	 * @param string
	 * @return
	 */
	public static boolean isValidUrl(String string) {
		boolean result = false;
		try {
			if(isHttpUrl(string)) {
				// URI.create throws on bad syntax, which the catch turns into false. So only http
				// or https strings that parse return true.
				URI.create(string);
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	public static boolean isHttpUrl(String url){
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}
	
	/**
	 * MODE_MULTI_PROCESS is OR-ed into every requested mode above Gingerbread MR1 and left out on
	 * older releases.
	 */
	private static final int prefsMode = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? Context.MODE_MULTI_PROCESS : 0;
	public static SharedPreferences getPreferences(String name, int mode) {
		return FifteenApplication.getAppContext().getSharedPreferences(name, prefsMode | mode);
	}
	
	private static String prefsName = null;
	public static SharedPreferences getDefaultPreferences() {
		// The name is built on the first call and cached, which needs the application context to
		// exist by then.
		if (prefsName == null) {
			Context context = FifteenApplication.getAppContext();
			prefsName = context.getPackageName() + context.getResources().getString(R.string.preferences);
		}
		
		return getPreferences(prefsName, Context.MODE_MULTI_PROCESS);
	}
	
	//** 以下是偏好设置读写 */
	public static int getIntPref(String name, int defaultValue) {
		// Any exception, including one raised while opening the preferences, yields defaultValue.
		try {
			return getDefaultPreferences().getInt(name, defaultValue);
		} catch (Exception e) {}
		return defaultValue;
	}
	
	public static void setIntPref(String name, int value) {
		try {
			// commit writes synchronously. Failures are swallowed, so callers cannot tell whether
			// the value was stored.
			getDefaultPreferences().edit().putInt(name, value).commit();
		} catch (Exception e) {}
	}
	
	public static void setBooleanPref(String name, boolean value) {
		try {
			getDefaultPreferences().edit().putBoolean(name, value).commit();
		} catch (Exception e) {}
	}
	
	public static boolean getBooleanPref(String name, boolean defaultValue) {
		try {
			return getDefaultPreferences().getBoolean(name, defaultValue);
		} catch (Exception e) {}
		return defaultValue;
	}
}
