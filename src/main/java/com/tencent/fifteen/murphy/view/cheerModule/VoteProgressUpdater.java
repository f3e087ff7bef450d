/*
 * Animator listener that writes each animated float value into an InterestProgressBar as its vote
 * progress.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.animation.ValueAnimator;

class VoteProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
	private final InterestProgressBar voteBar;
	final InterestProgressBar owner;

	VoteProgressUpdater(InterestProgressBar owner, InterestProgressBar voteBar) {
		this.owner = owner;
		this.voteBar = voteBar;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The cast assumes the animator was built with float values; any other value type throws
		// ClassCastException.
		Float value = (Float) animation.getAnimatedValue();
		this.voteBar.setVoteprogress(value.floatValue());
	}
}
