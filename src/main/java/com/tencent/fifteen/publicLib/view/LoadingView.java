/*
 * A frame that inflates loading_animation_view into itself, starts invisible and slides as a
 * whole. show makes it visible and slides it down from one own-height above into place. hide
 * slides it back up and holds it there. The inner image's frame animation and visibility are
 * controlled separately.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.fifteen.R;

public class LoadingView extends FrameLayout {
	private ImageView loadingImage;
	private Animation showAnimation;
	private Animation hideAnimation;
	private Context context;
	

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public LoadingView(Context context) {
		super(context);
		initView(context, null);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View loadingView = inflater.inflate(R.layout.loading_animation_view, this, true);
		loadingImage = (ImageView) loadingView.findViewById(R.id.loading_img);
		// The view starts invisible so it appears only after show(). hide() never changes
		// visibility; fillAfter just keeps the view drawn off its place.
		setVisibility(INVISIBLE);
		initAnimations();
	}

	private void initAnimations() {
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		// Y runs from -1 to 0 of the view's own height over 300 ms. With fillBefore and
		// fillEnabled, the start offset applies at once, so the view is not drawn in its final
		// place before the slide begins.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f);
		showAnimation.setInterpolator(linearInterpolator);
		showAnimation.setDuration(300);
		showAnimation.setFillBefore(true);
		showAnimation.setFillAfter(false);
		showAnimation.setFillEnabled(true);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f);
		hideAnimation.setInterpolator(linearInterpolator);
		hideAnimation.setDuration(300);
		hideAnimation.setFillAfter(true);
	}

	public void show() {
		setVisibility(VISIBLE);
		clearAnimation();
		loadingImage.clearAnimation();
		startAnimation(showAnimation);
	}

	public void hide() {
		clearAnimation();
		startAnimation(hideAnimation);
	}
	
	public void startFrameAnimation() {
		clearAnimation();
		// The cast expects the image background to be an AnimationDrawable. Calling stop before
		// start makes it replay from the first frame.
		AnimationDrawable loadingAnimationDrawable = (AnimationDrawable) loadingImage.getBackground();
		if (loadingAnimationDrawable != null) {
			loadingAnimationDrawable.stop();
			loadingAnimationDrawable.start();
		}
	}
	
	public void setLoadingVisable(boolean visible) {
		loadingImage.setVisibility(visible ? VISIBLE : INVISIBLE);
	}
	
	public void clearLoadingAnimation() {
		loadingImage.clearAnimation();
	}
}
