/*
 * Handler that opens PlayerBaseActivity for a fixed stream when it gets message 2001, which
 * PlayMessageSender sends through the activity's handler field. It uses Handler's no-argument
 * constructor, so it runs on the Looper of the thread that created it.
 */
package com.is360.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.fifteen.R;

final class PlayMessageHandler extends Handler {
	final MainActivity activity;

	PlayMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
		case 2001:
			Bundle data = message.getData();
			data.getString("location");
			Intent intent = new Intent();
			intent.setClass(this.activity, PlayerBaseActivity.class);
			// The angles are put as floats, so the receiving activity must read them with
			// getFloatExtra. Messages with any other what are ignored.
			intent.putExtra("url", "http://203.0.113.10:1863/hls.video.example/123002902.m3u8?cdncode=%2f18907E7BE0798990%2f&apptype=unknow&pla=unknow&time=1457407989&cdn=zijian&scheduleflag=1&sdtfrom=v150000&vkey=YOUR_VKEY");
			intent.putExtra("blindspot_location", "top");
			intent.putExtra("blindspot_id", R.drawable.about_logo);
			intent.putExtra("yMaxAngle", 85.0F);
			intent.putExtra("yMinAngle", -140.0F);
			this.activity.startActivity(intent);
		default:
		}
	}
}
