/*
 * Turns a bullet toggle on the title view into events on the controller: selecting disables
 * orientation changes and forwards 30101, while deselecting enables them and forwards 30100.
 */
package com.tencent.fifteen.murphy.controller.player;

import com.tencent.fifteen.murphy.view.player.PlayerTitleLargeView;
import com.tencent.fifteen.publicLib.utils.OrientationUtils;
import com.tencent.ona.player.event.Event;

class TitleDanmunClickListener implements PlayerTitleLargeView.DanmunClickListener {

	final TitleController controller;

	TitleDanmunClickListener(TitleController controller) {
		this.controller = controller;
	}

	@Override
	public void onBulletToggled(boolean isSelected) {
		if (isSelected) {
			// Orientation is changed before the event is forwarded, so handlers already see the
			// new setting.
			OrientationUtils.setOrientationEnabled(false);
			controller.forwardEvent(Event.create(30101));
		} else {
			OrientationUtils.setOrientationEnabled(true);
			controller.forwardEvent(Event.create(30100));
		}
	}
}
