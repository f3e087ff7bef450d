/*
 * Delayed step posted by GifFrameRunnable that restarts the PersonalGifView's frame loop.
 */
package com.tencent.fifteen.publicLib.view;

class GifRestartRunnable implements Runnable {
    final GifFrameRunnable frameTask;

    GifRestartRunnable(GifFrameRunnable frameTask) {
        this.frameTask = frameTask;
    }

    @Override
    public void run() {
        this.frameTask.gifView.startLoop();
    }
}
