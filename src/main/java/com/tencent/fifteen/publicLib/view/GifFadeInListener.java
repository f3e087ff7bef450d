/*
 * Finishes the fade-in set up by GifFadeInRunnable: when the animation ends, the image view gets
 * the last frame, the frame loop restarts, and the fade-in overlay is removed from layout so the
 * image shows.
 */
package com.tencent.fifteen.publicLib.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

class GifFadeInListener implements Animation.AnimationListener {
    final GifFadeInRunnable fadeTask;

    GifFadeInListener(GifFadeInRunnable fadeTask) {
        this.fadeTask = fadeTask;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The size check keeps get(size - 1) from running on an empty list; with no frames the
        // image keeps whatever it showed before.
        if ((this.fadeTask.gifView.frames != null) && (this.fadeTask.gifView.frames.size() > 0)) {
            this.fadeTask.gifView.imageView.setImageDrawable((Drawable) this.fadeTask.gifView.frames
                    .get(this.fadeTask.gifView.frames.size() - 1));
        }
        this.fadeTask.gifView.startLoop();
        this.fadeTask.gifView.imageView.setVisibility(View.VISIBLE);
        this.fadeTask.gifView.fadeInView.setVisibility(View.GONE);
    }
}
