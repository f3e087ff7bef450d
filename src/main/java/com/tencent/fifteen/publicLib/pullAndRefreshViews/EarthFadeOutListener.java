package com.tencent.fifteen.publicLib.pullAndRefreshViews;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the earth has faded out, the still cover goes back over it.
 */
class EarthFadeOutListener implements Animation.AnimationListener {
    final RotationEarth earth;

    EarthFadeOutListener(RotationEarth earth) {
        this.earth = earth;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        earth.onEarthView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
