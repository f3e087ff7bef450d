package com.is360.live;

import android.content.DialogInterface;

/**
 * Handles the retry dialog's negative button: dismisses the dialog, then calls the activity's
 * onBackPressed.
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
	final CustomRaptorAcitvity activity;

	ExitClickListener(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.onBackPressed();
    }
}
