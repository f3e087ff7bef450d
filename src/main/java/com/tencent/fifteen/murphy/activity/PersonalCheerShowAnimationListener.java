/*
 * Reveals the protect view and the right view as soon as the show animation starts, so both are
 * visible while it plays; repeat and end get no handling.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;
import android.view.animation.Animation;

class PersonalCheerShowAnimationListener implements Animation.AnimationListener {
    final PersonalCheerActivity activity;

    PersonalCheerShowAnimationListener(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.protectView.setVisibility(View.VISIBLE);
        this.activity.rightView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
