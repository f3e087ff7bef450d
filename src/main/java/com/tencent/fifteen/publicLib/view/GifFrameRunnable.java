/*
 * Stops the PersonalGifView's current animation and reverses its frame list so the next pass plays
 * the other way. It then shows the next frame and schedules GifRestartRunnable after the view's
 * frame delay.
 */
package com.tencent.fifteen.publicLib.view;

import java.util.Collections;

class GifFrameRunnable implements Runnable {
    final PersonalGifView gifView;

    GifFrameRunnable(PersonalGifView gifView) {
        this.gifView = gifView;
    }

    @Override
    public void run() {
        try {
            gifView.currentAnimation.stop();
            Collections.reverse(gifView.frames);
            gifView.currentAnimation = null;
            // With no frames left nothing is shown or scheduled, so looping stops; any exception
            // thrown here is printed and swallowed.
            if (gifView.frames.size() > 0) {
                gifView.showNextFrame();
                Runnable restartTask = new GifRestartRunnable(this);
                gifView.handler.postDelayed(restartTask, gifView.frameDelay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
