/*
 * Turns each battery broadcast into a status and a percentage stored on the shared BatteryView,
 * then asks that view to redraw its icon from those two fields.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 播放器电池广播接收器.
 * 
 */
class BatteryReceiver extends BroadcastReceiver {
	final BatteryView batteryView;

	BatteryReceiver(BatteryView view) {
		this.batteryView = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取电池状态
		this.batteryView.batteryStatus = intent.getIntExtra(
				android.os.BatteryManager.EXTRA_STATUS, -1);

		// 获取电池电量
		int level = intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL,
				-1);
		int scale = intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE,
				-1);
		// Reset first so a broadcast missing level or scale gives -1 rather than the previous
		// reading; for example, level 45 with scale 50 gives 45*100/50 = 90, truncated by integer
		// division.
		batteryView.batteryLevel = -1;
		if (level >= 0 && scale > 0) {
			batteryView.batteryLevel = level * 100 / scale;
		}

		// 更新界面
		this.batteryView.updateBatteryIcon(this.batteryView.batteryStatus, this.batteryView.batteryLevel);
	}

}
