package com.tencent.fifteen.murphy.view.cheerModule;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * When the icon has swung in, swings it back out, so the two rotations alternate.
 */
class VoteRotateInListener implements Animation.AnimationListener {

    final CheerVoteView view;
    private final ImageView icon;

    VoteRotateInListener(CheerVoteView view, ImageView icon) {
        this.view = view;
        this.icon = icon;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only while no other animation (the wobble, a new swing) has taken the icon over.
        if (icon.getAnimation() == null) {
            icon.startAnimation(view.flowerRotateOut);
        }
    }
}
