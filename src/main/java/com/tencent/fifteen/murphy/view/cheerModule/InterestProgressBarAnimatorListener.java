package com.tencent.fifteen.murphy.view.cheerModule;

import android.animation.Animator;
import android.view.View;

/**
 * Bridges the bar's ObjectAnimator to the bar. The start makes the bar visible, since it is built
 * invisible, and the end calls the optional AnimationEndListener, which may be null.
 */
class InterestProgressBarAnimatorListener implements Animator.AnimatorListener {


    private final InterestProgressBar.AnimationEndListener listener;
    final InterestProgressBar bar;

    InterestProgressBarAnimatorListener(InterestProgressBar bar,
                                        InterestProgressBar.AnimationEndListener listener) {
        this.bar = bar;
        this.listener =listener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The platform also calls onAnimationEnd after a cancel, so this listener fires when
        // animateProgress cancels a running animation.
        if (listener != null) {
            listener.onFinished(animator);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
