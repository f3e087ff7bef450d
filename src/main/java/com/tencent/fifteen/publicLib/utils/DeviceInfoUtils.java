/*
 * Gathers device and app facts for the rest of the app through static methods, mostly reading from
 * the FifteenApplication singleton and caching some results in static fields. Package version
 * data, the subscriber ID and the debuggable flag are fetched once and then served from those
 * fields, while screen size, metrics, storage and foreground state are queried afresh on each
 * call. Toasts go through the shared lastToast field, which the two Runnable classes in this
 * package also replace and cancel, so each new toast from these paths cancels the one before it.
 */
package com.tencent.fifteen.publicLib.utils;

import android.R;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.fifteen.system.FifteenApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public class DeviceInfoUtils {
	private static String cachedA = null, cachedB = null, cachedC = null;
	/**
	 * Time in milliseconds of the previous isRapidRepeat call; it is 0 before the first call, so
	 * the first call always returns false.
	 */
	private static long lastCallTime;

	/**
	 * 快速重复调用判断
	 */
	public static boolean isRapidRepeat() {
		long now = System.currentTimeMillis();
		long lastCall = lastCallTime;
		// The timestamp is updated on every call, even one that reports a repeat, so the gap is
		// measured from the last call and not the last accepted one: calls at 0, 300 and 600 ms
		// make the second and third return true.
		lastCallTime = now;
		
		return now - lastCall < THROTTLE_MS;
	}

	public static int getVersionCode() {
		// 0 serves as the not-loaded marker, so if loading fails or the package reports code 0,
		// every call reloads.
		if (versionCode == 0) {
			loadPackageInfo();
		}
		return versionCode;
	}
	
	public static String getVersionName() {
		if (versionName == null) {
			loadPackageInfo();
		}
		return versionName;
	}

	private static String packageName = null;
	private static int versionCode = 0;
	private static String versionName = null;
	/**
	 * Fills all three fields from one package manager lookup; on NameNotFoundException the version
	 * fields keep their old values, so getVersionCode and getVersionName retry on their next call.
	 */
	public static void loadPackageInfo() {
		packageName = FifteenApplication.getInstance().getPackageName();
		try {
			PackageInfo pack = FifteenApplication.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			versionCode = pack.versionCode;
			versionName = pack.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static int screenLongSide = 0;
	public static int getScreenLongSide() {
		updateScreenSize();
		return screenLongSide;
	}
	
	private static int screenShortSide = 0;
	public static int getScreenShortSide() {
		updateScreenSize();
		return screenShortSide;
	}
	
	/**
	 * Reads the default display each time it runs, so both getters reflect the current width and
	 * height rather than a stored value.
	 */
	public static void updateScreenSize() {
		WindowManager mWm = (WindowManager) FifteenApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Display display = mWm.getDefaultDisplay();
		int schemeWidth = display.getWidth();
		int schemeHeight = display.getHeight();
	    if (display.getOrientation() == Surface.ROTATION_180 && schemeWidth >= schemeHeight) {
	    	screenLongSide = Math.max(schemeWidth, schemeHeight);
	    	screenShortSide = Math.min(schemeWidth, schemeHeight);
	    } else {
	    	screenLongSide = Math.min(schemeWidth, schemeHeight);
	    	screenShortSide = Math.max(schemeWidth, schemeHeight);
	    }
	}
	
	private static int unsetValue = -1;
	private static String cachedD = null;
	private static String subscriberId = null, subscriberIdCopy = null, subscriberIdFallback = null;
	private static String cachedE = null;
	private static long cachedTime = 0;
	public static int MODE_NONE = 0, MODE_ONE = 1, FLAG_16 = 16, FLAG_32 = 32, FLAG_64 = 64, FLAG_128 = 128;
	/**
	 * Window in milliseconds within which isRapidRepeat treats a call as a repeat.
	 */
	private static long THROTTLE_MS = 500;
	private static int unsetInt = -1;
	
	/**
	 * Null until isDebuggable first runs; afterwards it holds that answer for as long as the class
	 * stays loaded.
	 */
	private static Boolean isDebuggableCache = null;

	public static DisplayMetrics getDisplayMetrics(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm;
	}
    
    public static int dipToPx(int dp) {
    	DisplayMetrics dm = getDisplayMetrics(FifteenApplication.getInstance());
        // Scales by density and adds 0.5 before truncating, which rounds to nearest for
        // non-negative input: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * dm.density + 0.5F);
	}

	public static boolean isStorageLow() {
		// A null or empty storage path skips the check and reports not low, while a path that
		// StatFs rejects is reported as low.
		boolean isLow = false;
		String path = StorageUtil.getStorageDir();
		if (!CommonUtils.isNullOrEmpty(path)) {
			StatFs fs;
			try {
				fs = new StatFs(path);
			} catch (IllegalArgumentException e) {
				return true;
			}
			long blockSize = fs.getBlockSize();
			// blockSize is a long, so the product is computed in long arithmetic and does not
			// overflow int on large volumes; the threshold of 20971520 bytes is 20 MiB.
			if (20971520L > blockSize * fs.getAvailableBlocks()) {
				isLow = true;
			}
		}
		return isLow;
	}
	
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public static String getSubscriberId() {
		// Any non-null value, including the empty string set below, ends the lookup for good, so a
		// device with no ID is not queried again.
		if (subscriberId != null) {
			return subscriberId;
		}

		Context ctx = FifteenApplication.getInstance().getApplicationContext();

		TelephonyManager tm = (TelephonyManager) (ctx.getSystemService(Context.TELEPHONY_SERVICE));
		subscriberId = tm.getSubscriberId();
		// subscriberIdCopy keeps the platform's own answer before any fallback replaces it.
		subscriberIdCopy = subscriberId;
		if (CommonUtils.isNullOrEmpty(subscriberId)) {
			// The fallbacks are tried only when the standard manager gives null or empty, and
			// their result is also recorded in subscriberIdFallback.
			subscriberIdFallback = subscriberId = getSubscriberIdFallback(ctx);
		}
		// Turns a failed lookup into an empty string, so this method returns empty rather than
		// null and the cache check above is satisfied on later calls.
		if (subscriberId == null) {
			subscriberId = "";
		}
		return subscriberId;
	}
	
	/**
	 * Tries four alternative lookups in turn, each in its own catch that swallows every exception,
	 * and returns the first non-empty result; if none succeeds it returns whatever the last
	 * assignment to imsi left, which may be null or empty.
	 */
	private static String getSubscriberIdFallback(Context ctx) {
		String imsi = null;

		// TelephonyManager
		TelephonyManager tm = null;
		try {
			// If no service is registered under this name, the null result makes the next call
			// throw, and the catch swallows it.
			tm = (TelephonyManager) (ctx.getSystemService("phone2"));
			imsi = tm.getSubscriberId();
			if (!CommonUtils.isNullOrEmpty(imsi)) {
				return imsi;
			}
		} catch (Exception e) { // any exception, ignore
		}

		try {
			Context context = ctx;
			// Loads a class by name, builds it from the context and calls its getDualSubscriberId
			// with argument 2.
			Class<?> managerClass = Class
					.forName("com.yulong.android.telephony.CPTelephonyManager");
			if (managerClass != null) {
				Constructor<?> constructor = managerClass.getConstructor(Context.class);
				if (constructor != null) {
					Object manager = constructor.newInstance(context);
					Method method = managerClass.getDeclaredMethod(
							"getDualSubscriberId", int.class);
					if (method != null) {
						method.setAccessible(true);
						Object obj = method.invoke(manager, 2);
						if ((obj instanceof String)
								|| (obj instanceof R.integer)) {
							imsi = obj.toString();
						}
					}
				}
			}
			if (!CommonUtils.isNullOrEmpty(imsi)) {
				return imsi;
			}
		} catch (Exception ex) {
			// ignore
		}

		try {
			tm = (TelephonyManager) ctx.getSystemService("phone");
			// Calls a hidden TelephonyManager method through reflection with argument 1; where the
			// method is absent, getDeclaredMethod throws and this attempt is skipped.
			Method method = TelephonyManager.class.getDeclaredMethod(
					"getSubscriberIdGemini", new Class[] { int.class });
			imsi = (String) method.invoke(tm, new Object[] { 0 + 1 });
			if (!CommonUtils.isNullOrEmpty(imsi)) {
				return imsi;
			}
		} catch (Exception ex) {
		}

		try {
			Context context = ctx;
			// Last attempt: a manager class looked up by name and built from the context, whose
			// getSubscriberId is called with argument 1.
			Class<?> managerClass = Class.forName("android.telephony.MSimTelephonyManager");
			if (managerClass != null) {
				Constructor<?> constructor = managerClass.getConstructor(Context.class);
				if (constructor != null) {
					Object manager = constructor.newInstance(context);
					Method method = managerClass.getDeclaredMethod("getSubscriberId",int.class);
					imsi = (String) method.invoke(manager, 1);
				}
			}
			if (!CommonUtils.isNullOrEmpty(imsi)) {
				return imsi;
			}
		} catch (Exception e) {
			// ignore

		}
		return imsi;
	}
	
	public static boolean isAppInForeground() {
		try {
			ActivityManager am = (ActivityManager) FifteenApplication.getInstance().getSystemService(
					Context.ACTIVITY_SERVICE);
			// Only the top task is requested; the app counts as foreground when that task's top
			// activity belongs to this package, and any exception, such as a null top activity,
			// yields false.
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
			if (taskList.size() > 0)
				if (FifteenApplication.getInstance().getPackageName().equals(taskList.get(0).topActivity.getPackageName()))
					return true;
		} catch (Exception e) {
			// ignore
		}
		return false;
	}
	
	public static boolean isDebuggable() {
		try {
			// Computed once and cached either way, including the false stored when the package
			// lookup fails.
			if (isDebuggableCache == null) {
				ApplicationInfo info = FifteenApplication.getInstance().getApplicationContext().getPackageManager().getApplicationInfo(
						FifteenApplication.getInstance().getApplicationContext().getPackageName(), 
						0);
				
				isDebuggableCache = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			isDebuggableCache = false;
		}
		return isDebuggableCache;
	}
	
	/** Show a toast later in the UI thread's message queue */
	public static void showToast(Context context, String text) {
		// Posting to the main handler lets this be called from any thread; the toast appears when
		// the UI thread reaches the message.
		FifteenApplication.getInstance().getMainHandler().post(new ToastTextRunnable(context, text));
	}
	
	public static void showToastRes(Context context, int resId) {
		FifteenApplication.getInstance().getMainHandler().post(new ToastResRunnable(context, resId));
	}
	
	/**
	 * Shared with ToastTextRunnable and ToastResRunnable, so any of the three paths can cancel the
	 * toast the others showed.
	 */
	static Toast lastToast = null;
	/** Should only be called from the UI thread */
	public static void showToastNow(Context context, String text) {
		if (lastToast != null) {
			lastToast.cancel();
		}
		// Unlike the posted variants, this path uses the long duration.
		lastToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		lastToast.show();
	}
}
