/*
 * Bridges an animation to the milk bottle controller given at construction: when the animation
 * ends it calls hide() on that controller, and start and repeat events do nothing.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.view.animation.Animation;

/**
 * Hides the milk bottle once the plug animation has run.
 */
class PlugAnimationListener implements Animation.AnimationListener {
	final MilkBottleController controller;

	PlugAnimationListener(MilkBottleController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		controller.hide();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
