/*
 * Stops the flower effect: it sets flowerShown so PersonalCheerFlowerRunnable stops reposting,
 * stops and hides the surface view if present, and removes any pending flower callback.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class PersonalCheerStopRunnable implements Runnable {
    final PersonalCheerActivity activity;

    PersonalCheerStopRunnable(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void run() {
        this.activity.flowerShown = true;
        if (this.activity.flowerSurfaceView != null) {
            this.activity.flowerSurfaceView.stopAnimation();
            this.activity.flowerSurfaceView.setVisibility(View.GONE);
        }
        this.activity.handler.removeCallbacks(this.activity.flowerStartRunnable);
    }
}
