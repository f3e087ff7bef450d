package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;
import android.view.View;

import com.tencent.fifteen.emotion.EmoticonInputDialog;
import com.tencent.fifteen.emotion.EmoticonInputPopup;

/**
 * Input dialog for writing a bullet comment. A send hands the text to the listener and closes the
 * dialog; closing it any other way tells the listener the input was cancelled.
 */
class CommentDialog extends EmoticonInputDialog implements EmoticonInputPopup.DismissCallback {

	private final CommentDialogListener listener;
	private boolean sent;

	CommentDialog(Context context, CommentDialogListener listener) {
		super(context, null);
		this.listener = listener;
		this.dismissCallback = this;
	}

	@Override
	public void show() {
		sent = false;
		super.show();
	}

	@Override
	public boolean onMessageSend(View v, String textContent) {
		sent = true;
		listener.onSend(textContent);
		clearInput();
		dismiss();
		return true;
	}

	@Override
	public void onDismissed() {
		if (!sent) {
			listener.onCancel();
		}
	}

	interface CommentDialogListener {
		void onSend(String msg);

		void onCancel();
	}
}
