/*
 * Hides the PersonalGifView's overlay view, removing it from layout, then restarts the view's
 * frame loop.
 */
package com.tencent.fifteen.publicLib.view;

import android.view.View;

class GifHideRunnable implements Runnable {
    final PersonalGifView gifView;

    GifHideRunnable(PersonalGifView gifView) {
        this.gifView = gifView;
    }

    @Override
    public void run() {
        this.gifView.overlayView.setVisibility(View.GONE);
        this.gifView.startLoop();
    }
}
