/*
 * Receives the live info lookup result for LivePagePresenter. On success with non-null info it
 * stores the play URL and closes the loading dialog, and unless the load was cancelled it records
 * the lens direction and sends the location. On failure it shows a network error toast and closes
 * the dialog.
 */
package com.tencent.fifteen.murphy.adapter;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo.OnGetLiveInfoListener;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;

// Listener for live info callback
class LiveInfoListener implements OnGetLiveInfoListener {
    final LivePagePresenter controller;

    LiveInfoListener(LivePagePresenter presenter) {
        this.controller = presenter;
    }

    @Override
    public void onGetLiveInfoSucceed(LiveProgInfo progInfo) {
        if (progInfo != null) {
            this.controller.currentUrl = progInfo.getPlayUrl();
            this.controller.dismissLoadingDialog();
            // loadCancelled is set by the back key handler; the URL is still stored but no
            // location is sent.
            if (!this.controller.loadCancelled) {
                this.controller.shotDirection = progInfo.getLens_direction();
                this.controller.sendLocation();
            }
        }
        // Runs for null info too, so each callback lowers the pending count exactly once.
        this.controller.decrementPending();
    }

    @Override
    public void onGetLiveInfoFailed(LiveProgInfo progInfo) {
        ToastUtil.showResToastQuietly(this.controller.context, R.string.network_error_tips);
        this.controller.dismissLoadingDialog();
        this.controller.decrementPending();
    }
}
