/*
 * Screen size, dp conversion, theme dimensions, and keyboard and system bar control, mostly
 * through DeviceInfoUtils and the activity's decor view.
 */
package com.tencent.fifteen.publicLib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DisplayUtils {

	public static int getScreenWidth(Context context) {
		return DeviceInfoUtils.getDisplayMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return DeviceInfoUtils.getDisplayMetrics(context).heightPixels;
	}

	/** Rounded like DeviceInfoUtils.dipToPx, for fractional dp too. */
	public static int dipToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
		// 10.3 dp at density 1.5 is 15.45, plus 0.5 gives 15.95, which truncates to 15.
		return (int) (dp * DeviceInfoUtils.getDisplayMetrics(context).density + 0.5F);
	}

	/** The theme's dimension for attrs[0], or def. */
	public static int getAttrDimension(int[] attrs, int def) {
		return AndroidUtils.getStyledDimension(attrs, def);
	}

	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token names the activity's window, which is the window the keyboard is
		// hidden from.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/** Full screen: status and navigation bars hidden until swiped in. */
	public static void hideSystemUi(Activity activity) {
		// The layout flags keep content laid out as if the bars were gone, so bars shown on a
		// swipe do not resize it. Immersive sticky brings the bars back only briefly.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static void showSystemUi(Activity activity) {
		// SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag hideSystemUi set, including the
		// layout ones.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
}
