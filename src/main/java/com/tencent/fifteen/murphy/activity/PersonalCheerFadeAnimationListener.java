/*
 * Sets the activity's dataReady flag to true while the bubble animation plays, showing the bubble
 * layout with its bubble view hidden. At the end it clears the flag after the bubble view is made
 * visible with a 300 ms fade-in.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class PersonalCheerFadeAnimationListener implements Animation.AnimationListener {
    final PersonalCheerActivity activity;

    PersonalCheerFadeAnimationListener(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.dataReady = true;
        this.activity.bubbleLayout.setVisibility(View.VISIBLE);
        this.activity.bubbleView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.bubbleView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAni = new AlphaAnimation(0.0f, 1.0f);
        alphaAni.setDuration(300);
        // setAnimation only attaches the fade, which plays when the view is next drawn, so
        // dataReady is cleared before the fade finishes.
        this.activity.bubbleView.setAnimation(alphaAni);
        this.activity.dataReady = false;
    }
}
