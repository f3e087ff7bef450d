/*
 * Receives live-stream info for a DlnaControl. A result with a play URL is sent to the
 * controller's handler as message 16. A missing result or empty URL is handled as a failure, which
 * reports an error only when the controller has a stream id.
 */
package com.tencent.fifteen.publicLib.dlna;

import android.text.TextUtils;

import com.tencent.fifteen.util.Logger;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;

class LiveInfoListener	implements IGetLiveInfo.OnGetLiveInfoListener {
	final DlnaControl controller;

	LiveInfoListener(DlnaControl controller) {
		this.controller = controller;
	}

	@Override
	public void onGetLiveInfoSucceed(LiveProgInfo progInfo) {
		Logger.d("DLNAControl", String
				.format("onGetLiveInfoSucceed(progInfo=%s) cid=%s vid=%s streamid=%s hls=%b status=%d",
						new Object[] { progInfo, this.controller.cid,
								this.controller.vid, this.controller.streamId,
								Boolean.valueOf(this.controller.hls),
								Integer.valueOf(this.controller.status) }));

		// A result without a play URL takes the failure path, passing the same progInfo.
		if ((progInfo != null) && (!TextUtils.isEmpty(progInfo.getPlayUrl()))) {
			Logger.d("DLNAControl",
					new StringBuilder().append("onGetLiveInfoSucceed() URL=")
							.append(progInfo.getPlayUrl()).toString());
			this.controller.handler.obtainMessage(16, progInfo)
					.sendToTarget();
		} else {
			onGetLiveInfoFailed(progInfo);
		}
	}

	@Override
	public void onGetLiveInfoFailed(LiveProgInfo progInfo) {
		Logger.d("DLNAControl", String.format(
				"onGetLiveInfoFailed() cid=%s vid=%s streamId=%s hls=%b status=%d",
				new Object[] { this.controller.cid, this.controller.vid,
						this.controller.streamId,
						Boolean.valueOf(this.controller.hls),
						Integer.valueOf(this.controller.status) }));

		// With an empty streamId, a failure sets no flag and reports nothing.
		if (!TextUtils.isEmpty(this.controller.streamId)) {
			// ready is set before notifyError is called.
			this.controller.ready = true;
			DlnaControl.notifyError(this.controller, 1, 0);
		}
	}
}
