/*
 * Stores the text of each message with what 100 in speedStr and ignores other codes. Overriding
 * dispatchMessage bypasses handleMessage and message callbacks.
 */
package com.is360.live;

import android.os.Handler;
import android.os.Message;

final class SpeedTextHandler extends Handler {
	final CustomRaptorAcitvity activity;

	SpeedTextHandler(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}
    
    @Override
    public final void dispatchMessage(Message msg) {

    	switch (msg.what) {
    	case 100:
    	    activity.speedStr=msg.obj.toString();
    	    break;
    	default:
    	    break;
    	}
    }
}
