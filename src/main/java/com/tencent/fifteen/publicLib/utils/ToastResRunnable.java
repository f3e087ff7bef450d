/*
 * Shows a short toast from a string resource on the UI thread, first cancelling the toast
 * DeviceInfoUtils last recorded and then recording this one in its place.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.Context;
import android.widget.Toast;

class ToastResRunnable implements Runnable {
	private final Context context;
	private final int resId;
	
	ToastResRunnable(Context context, int resId) {
		this.context = context;
		this.resId = resId;
	}

	@Override
	public void run() {
		if (DeviceInfoUtils.lastToast != null) {
			DeviceInfoUtils.lastToast.cancel();
		}
		DeviceInfoUtils.lastToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		DeviceInfoUtils.lastToast.show();
	}
}
