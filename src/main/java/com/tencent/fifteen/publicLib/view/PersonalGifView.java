/*
 * Stacks three full-size image views. imageView plays frames or shows a still, fadeInView carries
 * a new first frame over it, and overlayView holds a frame still between passes. All timing goes
 * through one Handler owned by this view, so stopLoop can drop every pending step before a new
 * picture, a replay or a reset. Each pass plays the frames once as a one-shot AnimationDrawable,
 * and a follow-up runnable is posted for the moment the pass ends.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of frames as a gif: forward, then backward, with a pause of frameDelay between
 * passes. New frames fade in over the old picture; a still picture fades in on its own.
 */
public class PersonalGifView extends FrameLayout {
    /**
     * Each frame shows for this many milliseconds, so a pass lasts the frame count times this.
     */
    private static final int FRAME_DURATION = 100;

    ImageView imageView;
    ImageView fadeInView;
    ImageView overlayView;
    List<Drawable> frames;
    AnimationDrawable currentAnimation;
    /**
     * The handler is tied to the looper of the thread that builds the view.
     */
    final Handler handler = new Handler();
    /**
     * The overlay holds the first frame this many milliseconds before playAnimation's next step.
     */
    int frameDelay = 1000;

    public PersonalGifView(Context context) {
        super(context);
        init(context);
    }

    public PersonalGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        fadeInView = new ImageView(context);
        overlayView = new ImageView(context);
        fadeInView.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
        // Adding order sets drawing order: overlayView on top, then fadeInView, then imageView.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(fadeInView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(List drawables) {
        stopLoop();
        // The copy keeps later changes to the caller's list away from the frames. The list must
        // hold Drawables and be non-empty, since get(0) throws on an empty one.
        frames = new ArrayList<Drawable>(drawables);
        fadeInView.setImageDrawable(frames.get(0));
        fadeInView.setVisibility(View.VISIBLE);
        handler.post(new GifFadeInRunnable(this));
    }

    public void setDefaultImage(String url) {
        stopLoop();
        // With frames null, a later startLoop returns at once, so only the still picture shows.
        frames = null;
        ImageFetcher.getInstance(getContext()).loadImage(url, imageView);
        AlphaAnimation fade = new AlphaAnimation(0.0F, 1.0F);
        fade.setDuration(400);
        fade.setAnimationListener(new GifAnimationListener(this));
        imageView.startAnimation(fade);
    }

    void onFadeEnd() {
        startLoop();
    }

    void startLoop() {
        if (frames == null || frames.isEmpty()) {
            return;
        }
        AnimationDrawable animation = new AnimationDrawable();
        for (Drawable frame : frames) {
            animation.addFrame(frame, FRAME_DURATION);
        }
        animation.setOneShot(true);
        currentAnimation = animation;
        imageView.setImageDrawable(animation);
        animation.start();
        // Posted for when the one-shot pass ends; 5 frames give 500 ms.
        handler.postDelayed(new GifFrameRunnable(this), frames.size() * FRAME_DURATION);
    }

    void showNextFrame() {
        imageView.setImageDrawable(frames.get(0));
    }

    private void stopLoop() {
        // A null token removes every callback and message on this handler, and only this view
        // posts to it.
        handler.removeCallbacksAndMessages(null);
        if (currentAnimation != null) {
            currentAnimation.stop();
            currentAnimation = null;
        }
    }

    /**
     * Holds the current picture still for a moment, then plays the frames again.
     */
    public void playAnimation() {
        if (frames == null || frames.isEmpty()) {
            return;
        }
        stopLoop();
        overlayView.setImageDrawable(frames.get(0));
        overlayView.setVisibility(View.VISIBLE);
        handler.postDelayed(new GifHideRunnable(this), frameDelay);
    }

    public void reset() {
        stopLoop();
        frames = null;
        imageView.setImageDrawable(null);
        fadeInView.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
    }

    /**
     * Unlike reset, this leaves the views' current pictures in place.
     */
    public void release() {
        stopLoop();
        frames = null;
    }
}
