/*
 * A FrameLayout bar that slides down into view and slides back up out of sight, over 300 ms each
 * time. It becomes GONE only when the hide slide ends. Callers set an integer state: any nonzero
 * value counts as active, and 1 counts as fully shown. A fitted height above zero marks the bar as
 * fixed and moves its in-sight edge below its top by that height.
 */
package com.tencent.fifteen.publicLib.view.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class ChannelActionBar extends FrameLayout {
	/**
	 * 视图的当前状态
	 */
	private int viewState = 0;
	/**
	 * 动画
	 */
	private final Animation showAnimation;
	private final Animation hideAnimation;

	private int fitHeight;
	
	public ChannelActionBar(Context context) {
		super(context);
		LinearInterpolator interpolator = new LinearInterpolator();
		// Y moves from -1.0 of the bar's own height, fully above, down to 0. fillAfter keeps the
		// bar at its end position.
		showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		showAnimation.setInterpolator(interpolator);
		showAnimation.setDuration(300);
		showAnimation.setFillAfter(true);

		// This is the reverse slide, from 0 up to one full height above.
		hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		hideAnimation.setInterpolator(interpolator);
		hideAnimation.setDuration(300);
		hideAnimation.setFillAfter(true);
		// The bar stays VISIBLE while it slides, and only the end of the slide removes it from
		// layout.
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
			}
		});
		
		viewState = 0;
	}
	
	public void show() {
		bringToFront();
		// Cancels any slide still running, so a show that starts during a hide restarts from the
		// top.
		clearAnimation();
		setVisibility(View.VISIBLE);
		startAnimation(showAnimation);
	}
	
	public void hide() {
		clearAnimation();
		startAnimation(hideAnimation);
	}
	
	/**
	 * Skips the slide and its listener, so the bar is removed from layout at once.
	 */
	public void hideImmediately() {
		clearAnimation();
		setVisibility(View.GONE);
	}

	public int getViewState() {
		return viewState;
	}

	public void setViewState(int viewState) {
		this.viewState = viewState;
	}
	
	public boolean isActive(){
		return viewState != 0;
	}
	
	public boolean isFullyShown(){
		return viewState == 1;
	}

	public int getFitHeight() {
		return fitHeight;
	}

	public void setFitHeight(int fitHeight) {
		this.fitHeight = fitHeight;
	}

	/**
	 * A bar with a fitted height stays fixed at the top of the list.
	 */
	public boolean isFixed() {
		return fitHeight > 0;
	}
	
	public int getInSightEdge(){
		// For example, top 0 with fitHeight 40 gives 40. With fitHeight 0 the result is just the
		// top.
		return getTop() + fitHeight;
	}
}
