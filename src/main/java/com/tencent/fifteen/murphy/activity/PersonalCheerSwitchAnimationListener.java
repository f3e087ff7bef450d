/*
 * Links the switch animation to the next steps: the grass view is shown at start, and at the end
 * the right and likest animations begin, in that order.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;
import android.view.animation.Animation;

class PersonalCheerSwitchAnimationListener implements Animation.AnimationListener {
    final PersonalCheerActivity activity;

    PersonalCheerSwitchAnimationListener(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.grassView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.animateRight();
        this.activity.animateLikest();
    }
}
