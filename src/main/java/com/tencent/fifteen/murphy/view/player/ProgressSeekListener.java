/*
 * Listener for the brightness bar of a PlayerMoreView: the start and end of a drag publish events
 * 10010 and 10011 on the view's eventHub when one is set.
 */
package com.tencent.fifteen.murphy.view.player;

import android.widget.SeekBar;

import com.tencent.ona.player.event.Event;

/**
 * Changes from this bar set brightness through PlayerMoreView.applyBrightness.
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PlayerMoreView moreView;

	ProgressSeekListener(PlayerMoreView view) {
		this.moreView = view;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (this.moreView.eventHub != null) {
			this.moreView.eventHub
					.publishEvent(Event.makeEvent(10010));
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (this.moreView.eventHub != null) {
			this.moreView.eventHub
					.publishEvent(Event.makeEvent(10011));
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags apply brightness, so progress set from code does not feed back into it.
		if (fromUser) {
			PlayerMoreView.applyBrightness(this.moreView, progress);
		}
	}

}
