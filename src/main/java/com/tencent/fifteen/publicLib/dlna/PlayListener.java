package com.tencent.fifteen.publicLib.dlna;

import android.text.TextUtils;

import com.tencent.fifteen.util.Logger;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;

/**
 * Play-info callback for a DlnaControl. Only onPlayInfoData and onPlayInfoError act; the other
 * callbacks are empty or return 0. A result with a URL goes to the controller's handler as message
 * 14, and a missing one becomes an error report.
 */
class PlayListener implements IPlayListener {
	final DlnaControl controller;

	PlayListener(DlnaControl controller) {
		this.controller = controller;
	}

	@Override
	public void onPlayError(int errorCode) {
	}

	@Override
	public void onPlayProgress(long playedTime, long totalTime) {
	}

	@Override
	public void onPlayInfoData(int nPlayId, IGetvinfoResult getvinfoResult) {
		Logger.d("DLNAControl", String
				.format("onPlayInfoData(playId=%d, onPlayInfoData=%s) nPlayId=%d cid=%s vid=%s streamId=%s hls=%b status=%d",
						new Object[] { Integer.valueOf(nPlayId), getvinfoResult,
								Integer.valueOf(this.controller.retries),
								this.controller.cid, this.controller.vid,
								this.controller.streamId,
								Boolean.valueOf(this.controller.hls),
								Integer.valueOf(this.controller.status) }));

		// Stale callbacks are dropped: example, with retries at 3 a result for nPlayId 2 is
		// ignored and only nPlayId 3 goes on.
		if (this.controller.retries != nPlayId) {
			return;
		}
		if ((getvinfoResult == null)
				|| (TextUtils.isEmpty(getvinfoResult.getPlayURL()))) {
			// A null result or empty URL is reported as error code -1; the id check there passes,
			// since it was just made.
			onPlayInfoError(nPlayId, -1);
			return;
		}
		Logger.d("DLNAControl",
				new StringBuilder().append("onPlayInfoData() URL=")
						.append(getvinfoResult.getPlayURL()).toString());
		this.controller.handler.obtainMessage(14, getvinfoResult)
				.sendToTarget();
	}

	@Override
	public void onPlayInfoError(int nPlayId, int errcode) {
		Logger.d("DLNAControl", String
				.format("onPlayInfoError(playId=%d, errorCode=%d) nPlayId=%d cid=%s vid=%s streamId=%s hls=%b status=%d",
						new Object[] { Integer.valueOf(nPlayId),
								Integer.valueOf(errcode),
								Integer.valueOf(this.controller.retries),
								this.controller.cid, this.controller.vid,
								this.controller.streamId,
								Boolean.valueOf(this.controller.hls),
								Integer.valueOf(this.controller.status) }));

		// Errors for an older request id are ignored like stale data.
		if (this.controller.retries != nPlayId) {
			return;
		}
		// ready is set before the error is reported.
		this.controller.ready = true;
		DlnaControl.notifyError(this.controller, 1, errcode);
	}

	@Override
	public long getPlayerBufferLength() {
		// These player queries all report zero.
		return 0L;
	}

	@Override
	public long getCurrentPosition() {
		return 0L;
	}

	@Override
	public int getCurrentPlayClipNo() {
		return 0;
	}

	@Override
	public long getAdvRemainTime() {
		return 0L;
	}

	@Override
	public void onCurrentPlayClipDownLoadFinish(int fmt, int clipNo) {
	}

	@Override
	public void onCurrentPlayClipConnectFailed(int clipNo) {
	}

	@Override
	public void onCurrentPlayClipConnectSuccess(int clipNo) {
	}
}
