/*
 * Adds one flower to the surface view and reposts the activity's flowerStartRunnable, looping
 * until flowerShown becomes true, when it removes pending callbacks instead.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.R;

class PersonalCheerFlowerRunnable implements Runnable {
    final PersonalCheerActivity activity;

    PersonalCheerFlowerRunnable(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void run() {
        if (!this.activity.flowerShown) {
            this.activity.flowerSurfaceView.addFlower(R.drawable.btn_game_flower, true);
            // Delay grows by 250 ms per flower and wraps back before a full second
            this.activity.flowerDuration = this.activity.flowerDuration + 250;
            // Starting from 250, the posted delays cycle through 500, 750 and then 250, because
            // reaching 1000 resets the value.
            if (this.activity.flowerDuration % 1000 == 0) {
                this.activity.flowerDuration = 250;
            }
            this.activity.handler.postDelayed(this.activity.flowerStartRunnable, this.activity.flowerDuration);
        } else {
            // Once flowerShown is set, as PersonalCheerStopRunnable does, the pending repost is
            // dropped and the loop ends.
            this.activity.handler.removeCallbacks(this.activity.flowerStartRunnable);
        }
    }
}
