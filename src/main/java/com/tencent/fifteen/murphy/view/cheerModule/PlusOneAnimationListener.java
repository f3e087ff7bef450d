package com.tencent.fifteen.murphy.view.cheerModule;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the +1 icon again once its rise has played; CheerStarInfoCellAnimationListener shows it.
 */
class PlusOneAnimationListener implements Animation.AnimationListener {

    final CheerStarInfoCellHandler handler;

    PlusOneAnimationListener(CheerStarInfoCellHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        handler.cell.plusOneIcon.setVisibility(View.INVISIBLE);
    }
}
