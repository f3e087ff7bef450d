/*
 * Forwards a click to the owner's click action with type LIVE_VIDEO_ITEM and the owner's video
 * info; nothing happens when no action is set.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.view.View;

class ProgramClickListener implements View.OnClickListener {
	final LiveProgramView owner;

	ProgramClickListener(LiveProgramView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.clickAction != null)
			owner.clickAction.onItemClick(ELiveViewType.LIVE_VIDEO_ITEM, v, owner.videoInfo);
	}
}
