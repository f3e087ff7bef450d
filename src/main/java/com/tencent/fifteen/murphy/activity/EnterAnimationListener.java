/*
 * Sequences two animations: registered on the scale-in, it waits for that animation to finish and
 * only then starts the given fade on the hidden view, so the fade never overlaps the scale.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * When the rank screen's scale-in ends, the hidden view becomes visible and fades in.
 */
class EnterAnimationListener implements Animation.AnimationListener {
    final TodayRankActivity activity;
    private final View hideView;
    private final AlphaAnimation alphaAnim;

    EnterAnimationListener(TodayRankActivity activity, View hideView, AlphaAnimation alphaAnim) {
        this.activity = activity;
        this.hideView = hideView;
        this.alphaAnim = alphaAnim;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Alpha is set to full first because the animation's alpha scales the view's own, so a
        // view left at 0 would stay invisible through the fade.
        hideView.setAlpha(1.0f);
        hideView.startAnimation(alphaAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
