/*
 * Animation listener for a PersonalGifView: it shows the view's image as the animation starts and
 * hands control to the view's onFadeEnd when it finishes; repeats are ignored.
 */
package com.tencent.fifteen.publicLib.view;

import android.view.View;
import android.view.animation.Animation;

class GifAnimationListener implements Animation.AnimationListener {
    final PersonalGifView gifView;

    GifAnimationListener(PersonalGifView gifView) {
        this.gifView = gifView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        gifView.imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        gifView.onFadeEnd();
    }
}
