/*
 * Dialog key listener that lets the back key close the owning CustomRaptorAcitvity.
 */
package com.is360.live;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final CustomRaptorAcitvity activity;

	BackKeyListener(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// KEYCODE_BACK hides the loading dialog, then closes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.activity.loadingDialog.hide();
			this.activity.finish();
		}

		// Returning true for every key, back or not, consumes it, so the dialog's own key handling
		// never runs.
		return true;
	}
}
