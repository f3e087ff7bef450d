/*
 * Drives the music stream volume from a PlayerMoreView seek bar, publishing events 10010 and 10011
 * at drag start and end when an eventHub is set.
 */
package com.tencent.fifteen.murphy.view.player;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.tencent.ona.player.event.Event;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PlayerMoreView moreView;

	VolumeSeekListener(PlayerMoreView view) {
		this.moreView = view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// Progress is used directly as the volume index, and flag 0 shows no system volume
			// panel; progress changes made from code are ignored.
			this.moreView.audioManager.setStreamVolume(
					AudioManager.STREAM_MUSIC, progress, 0);
		}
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

}
