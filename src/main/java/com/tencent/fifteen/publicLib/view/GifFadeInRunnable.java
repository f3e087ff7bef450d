/*
 * Clears any animation on the PersonalGifView's fade-in overlay and attaches a 400 ms alpha fade
 * from transparent to opaque, with GifFadeInListener to finish the handover when it ends.
 */
package com.tencent.fifteen.publicLib.view;

import android.view.animation.AlphaAnimation;

class GifFadeInRunnable implements Runnable {
    final PersonalGifView gifView;

    GifFadeInRunnable(PersonalGifView gifView) {
        this.gifView = gifView;
    }

    @Override
    public void run() {
        this.gifView.fadeInView.clearAnimation();
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        fadeInAnimation.setDuration(400);
        this.gifView.fadeInView.setAnimation(fadeInAnimation);
        fadeInAnimation.setAnimationListener(new GifFadeInListener(this));
    }
}
