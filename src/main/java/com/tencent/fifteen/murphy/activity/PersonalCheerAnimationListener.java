/*
 * Toggles the bubble views around an animation: at start the bubble layout is shown while the
 * bubble view inside it stays invisible, and at the end the whole layout is hidden again.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;
import android.view.animation.Animation;

class PersonalCheerAnimationListener implements Animation.AnimationListener {
    final PersonalCheerActivity activity;

    PersonalCheerAnimationListener(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.bubbleLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the bubble's space in the layout, unlike GONE.
        this.activity.bubbleView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.bubbleLayout.setVisibility(View.INVISIBLE);
    }
}
