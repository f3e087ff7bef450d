/*
 * Shows a short text toast on the UI thread after cancelling the toast DeviceInfoUtils last
 * recorded.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.Context;
import android.widget.Toast;

class ToastTextRunnable implements Runnable {
	private final Context context;
	private final String text;
	
	ToastTextRunnable(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public void run() {
		if (DeviceInfoUtils.lastToast != null) {
			DeviceInfoUtils.lastToast.cancel();
		}
		// A null context still cancels the previous toast but shows nothing, which leaves
		// lastToast pointing at the cancelled one.
		if (context != null) {
			DeviceInfoUtils.lastToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			DeviceInfoUtils.lastToast.show();
		}
	}
}
