/*
 * Shows the top view as the list animation starts; when it ends, the bubble is shown only if the
 * vote data has a resource list item.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;
import android.view.animation.Animation;

class PersonalCheerListAnimationListener implements Animation.AnimationListener {
    final PersonalCheerActivity activity;

    PersonalCheerListAnimationListener(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.topView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.activity.personVoteData.getResourceListItem() != null) {
            this.activity.showBubble();
        } else {
            // With no resource item there is no bubble step, so dataReady is reset here directly.
            this.activity.dataReady = false;
        }
    }
}
