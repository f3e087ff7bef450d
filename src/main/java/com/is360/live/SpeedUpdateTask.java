/*
 * Runs on the speed timer: computes the average download rate since the previous run and sends it
 * as text in a what-100 message to the activity's handler.
 */
package com.is360.live;

import android.os.Message;

import java.util.TimerTask;

final class SpeedUpdateTask extends TimerTask {
	final CustomRaptorAcitvity activity;

	SpeedUpdateTask(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}
    
    @Override
    public final void run() {
		// 当前值
			long currentRxBytes = activity.getTotalRxKb();
			long curTimeMillis = System.currentTimeMillis();
			long speed = 0;
			if ((curTimeMillis - activity.lastTimeMillis) != 0) {

				// KB gained per second, e.g. 500 KB over 2000 ms gives 500*1000/2000 = 250;
				// integer division truncates, and zero elapsed time leaves 0.
				speed = ((currentRxBytes - activity.preRxBytes) * 1000 / (curTimeMillis - activity.lastTimeMillis));
			}
			// The current sample becomes the baseline for the next run.
			activity.lastTimeMillis = curTimeMillis;
			activity.preRxBytes = currentRxBytes;
			Message msg = activity.handler.obtainMessage();
			msg.what = 100;
			msg.obj = speed + " kb/s";
			activity.handler.sendMessage(msg);
		}
    
}
