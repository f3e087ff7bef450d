/*
 * Drives one step of the cheer screen's animation chain: at start it shows the likest view, and at
 * the end it refreshes the vote, shows the vote view and schedules PersonalCheerDelayRunnable on
 * the handler.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;
import android.view.animation.Animation;

class PersonalCheerChainAnimationListener implements Animation.AnimationListener {
    final PersonalCheerActivity activity;

    PersonalCheerChainAnimationListener(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.likestView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.refreshVote();
        this.activity.cheerVoteView.setVisibility(View.VISIBLE);
        // The next step, loading pictures and animating the top, starts only after this 800 ms
        // delay.
        this.activity.handler.postDelayed(new PersonalCheerDelayRunnable(this), 800);
    }
}
