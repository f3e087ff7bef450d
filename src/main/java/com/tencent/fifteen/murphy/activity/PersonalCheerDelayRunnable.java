package com.tencent.fifteen.murphy.activity;

/**
 * Delayed step of the cheer chain.
 */
class PersonalCheerDelayRunnable implements Runnable {
    final PersonalCheerChainAnimationListener parent;

    PersonalCheerDelayRunnable(PersonalCheerChainAnimationListener personalCheerChainAnimationListener) {
        this.parent = personalCheerChainAnimationListener;
    }

    @Override
    public void run() {
        // gifView may be null.
        if (this.parent.activity.gifView != null) {
            // 0 is View.VISIBLE.
            this.parent.activity.gifView.setVisibility(0);
        }
        // Pictures load before the top animation starts.
        this.parent.activity.loadPictures();
        this.parent.activity.animateTop();
    }
}
