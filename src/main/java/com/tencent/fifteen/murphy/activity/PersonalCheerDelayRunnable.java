/*
 * Continues the animation chain after the vote view appears: it shows the gif view if one exists,
 * then loads pictures and starts the top animation.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class PersonalCheerDelayRunnable implements Runnable {
    final PersonalCheerChainAnimationListener parent;

    PersonalCheerDelayRunnable(PersonalCheerChainAnimationListener personalCheerChainAnimationListener) {
        this.parent = personalCheerChainAnimationListener;
    }

    @Override
    public void run() {
        // Only gifView is guarded against null; loadPictures and animateTop run either way.
        if (this.parent.activity.gifView != null) {
            this.parent.activity.gifView.setVisibility(View.VISIBLE);
        }
        this.parent.activity.loadPictures();
        this.parent.activity.animateTop();
    }
}
