/*
 * Finishes the count-to-badge flight started by animateCountToBadge. When the floating copy's
 * animation ends, it hides the copy, reveals the badge with the shared show animation and keeps
 * the original count label gone.
 */
package com.tencent.fifteen.murphy.controller;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

class BadgeAnimationListener implements Animation.AnimationListener {

    private final TextView view;

    final AnimatedMilkBadge owner;

    BadgeAnimationListener(AnimatedMilkBadge ownerClass, final TextView countView) {

        super();
        this.view = countView;
        this.owner = ownerClass;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Show is rewound and any running hide is cancelled first, so the badge grows in from
        // scratch even if updateBadge had started hiding it.
        this.owner.floatingCountView.setVisibility(View.INVISIBLE);
        this.owner.showAnimation.reset();
        this.owner.hideAnimation.cancel();
        this.owner.anchorView.startAnimation(this.owner.showAnimation);
        this.owner.anchorView.setVisibility(View.VISIBLE);
        this.view.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
