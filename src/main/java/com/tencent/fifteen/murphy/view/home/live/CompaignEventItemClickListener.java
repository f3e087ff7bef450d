/*
 * Forwards a click to the owner's click action with type EVENT_ITEM and the owner's event, and
 * does nothing when no action is set.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.view.View;

class CompaignEventItemClickListener implements View.OnClickListener {
	final CompaignEventItemView owner;

	CompaignEventItemClickListener(CompaignEventItemView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		if (owner.clickAction != null)
			owner.clickAction.onItemClick(ELiveViewType.EVENT_ITEM, v, owner.event);
	}
}
