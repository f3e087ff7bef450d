/*
 * Reacts to the dialog closing by first notifying the owner's dismiss callback, if one is set, and
 * then collapsing the input view's panels.
 */
package com.tencent.fifteen.emotion;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final EmoticonInputDialog owner;

	DialogDismissListener(EmoticonInputDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.owner.dismissCallback != null) {
			this.owner.dismissCallback.onDismissed();
		}
		this.owner.inputView.hidePanels();
	}
}
