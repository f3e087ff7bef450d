/*
 * Slides a view in or out in response to player events. Event 10006 carrying this instance's
 * ShowType plays the show animation, while event 10006 with any other ShowType, or event 10007,
 * plays the hide animation. The view is set GONE when the hide animation ends. The isAnimating
 * flag gates both directions, so repeated events do not restart an animation.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.view.player.PlayerControlPannelView;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventListener;

/**
 * The object used to show /hide animation for the control pannel view.
 *
 */
public class ControlPanelAnimator implements Animation.AnimationListener, EventListener {

	private View view;
	private PlayerControlPannelView.ShowType showType;
	private Animation hideAnimation;
	private Animation showAnimation;
	/**
	 * True from the start of a show until the next hide. showView runs only while it is false and
	 * hideView only while it is true, so two show events in a row start one animation.
	 */
	private boolean isAnimating = false;

	public ControlPanelAnimator(Context context, View view, PlayerControlPannelView.ShowType showType) {
		this.view = view;
		this.showType = showType;
		this.view.setClickable(true);
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.control_extends_in);
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.control_extends_out);
	}

	private void showView() {
		if (!isAnimating) {
			view.setVisibility(View.VISIBLE);
			showAnimation.reset();
			view.setAnimation(showAnimation);
			showAnimation.startNow();
			isAnimating = true;
		}
	}

	private void hideView() {
		if (isAnimating) {
			hideAnimation.reset();
			view.setAnimation(hideAnimation);
			// Only the hide animation gets this listener, so onAnimationEnd fires for hides alone
			// and sets the view GONE.
			hideAnimation.setAnimationListener(this);
			hideAnimation.startNow();
			isAnimating = false;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public boolean onEvent(Event event) {
		switch (event.getId()) {
		case 10006:
			if ((PlayerControlPannelView.ShowType) event.getMessage() == showType) {
				showView();
			} else {
				hideView();
			}
			break;
		case 10007:
			hideView();
			break;
		default:
			break;
		}
		// Always false, so callers go on handling the event after this animator has reacted.
		return false;
	}
}
