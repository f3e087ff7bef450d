/*
 * Animation callback bound to one FadeTextView; only the end callback acts.
 */
package com.tencent.fifteen.publicLib.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the text once it has faded out.
 */
class FadeAnimationListener implements Animation.AnimationListener {
    final FadeTextView fadeView;

    FadeAnimationListener(FadeTextView fadeView) {
        this.fadeView = fadeView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view also stops taking layout space.
        fadeView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
