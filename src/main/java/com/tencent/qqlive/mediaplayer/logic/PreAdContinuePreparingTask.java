/*
 * PreAdListener.onContinuePrepareing posts this task to the manager's handler, and it tells
 * mLisMgr that the pre-ad is preparing, when a listener is set.
 */
package com.tencent.qqlive.mediaplayer.logic;

class PreAdContinuePreparingTask implements Runnable {
    final PreAdListener listener;

    PreAdContinuePreparingTask(PreAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener.manager.mLisMgr != null) {
            this.listener.manager.mLisMgr.onPreAdPreparing(this.listener.manager);
        }
    }
}
