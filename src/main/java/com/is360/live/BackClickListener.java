/*
 * Click listener that turns a tap on any view it is attached to into the activity's
 * onBackPressed().
 */
package com.is360.live;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final PlayerBaseActivity activity;

	BackClickListener(PlayerBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.onBackPressed();
	}
}
