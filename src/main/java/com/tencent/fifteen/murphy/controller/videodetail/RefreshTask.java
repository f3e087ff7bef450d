package com.tencent.fifteen.murphy.controller.videodetail;

/**
 * Scheduled by onRepliesResult to run about one second after a successful post. It reloads
 * comments, then the list adapter.
 */
class RefreshTask implements Runnable {
    final VideoDetailController controller;

    RefreshTask(VideoDetailController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshComments();
        if (null != controller.activity) {
            controller.activity.refreshAdapter();
        }
    }
}
