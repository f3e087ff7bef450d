/*
 * Handles the result of a ticket request for the live page presenter. With a current video whose
 * view count is above 4 it has the presenter load the live URL by title. Otherwise it closes the
 * loading dialog, plays the video live on success, and notifies live info unless skipAdd is set.
 * When no page info comes back it closes the dialog and lowers the pending count.
 */
package com.tencent.fifteen.murphy.adapter;

import com.tencent.fifteen.murphy.model.ticket.TicketCallback;
import com.tencent.fifteen.util.Logger;

// Handles the result of using a ticket on the live page
class TicketUseHandler implements TicketCallback {
    final LivePagePresenter controller;
    private final boolean skipAdd;

    TicketUseHandler(LivePagePresenter presenter, boolean skipAdd) {
        this.controller = presenter;
        this.skipAdd = skipAdd;
    }

    @Override
    public void onPurchaseState(boolean success) {
        if (this.controller.currentVideo != null) {
            // On this branch both the success flag and skipAdd are ignored.
            if (this.controller.currentVideo.getViewCount() > 4) {
                this.controller.loadLiveUrl(this.controller.currentVideo.getTitle());
            } else {
                this.controller.dismissLoadingDialog();
                if (success) {
                    Logger.log("===", "isUsedTicketSuc");
                    this.controller.playerController.playLive(this.controller.currentVideo, true);
                }
                // This runs whether or not the purchase succeeded.
                if (!this.skipAdd) {
                    this.controller.playerController.notifyLiveInfo(this.controller.currentVideo);
                }
            }
        }
    }

    @Override
    public void onNoPageInfo() {
        this.controller.dismissLoadingDialog();
        this.controller.decrementPending();
    }
}
