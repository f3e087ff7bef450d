/*
 * Wraps a caller's dialog callback. It first dismisses the dialog that DialogHelper is tracking,
 * when its activity is alive and the dialog is showing, then forwards the result.
 */
package com.tencent.fifteen.publicLib.dialog;

import com.tencent.fifteen.publicLib.utils.LogUtil2;

class DialogCallbackWrapper implements TitleBodyDialog.DialogResultCallback {
	private final TitleBodyDialog.DialogResultCallback callback;

	DialogCallbackWrapper(TitleBodyDialog.DialogResultCallback callback) {
		this.callback = callback;
	}

	public void onResult(int result) {
		if(DialogHelper.activity != null && !DialogHelper.activity.isFinishing() && DialogHelper.dialog != null && DialogHelper.dialog.isShowing()) {
			try {
				DialogHelper.dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			LogUtil2.debug("dialogdbg", "showTitleBodyDialog callBack mDialog.dismiss();");
		}

		if(this.callback != null) {
			this.callback.onResult(result);
		}

		LogUtil2.debug("dialogdbg", "showTitleBodyDialog callBack");
		// Clearing the shared fields lets the next showTitleBodyDialog treat no dialog as tracked.
		DialogHelper.dialog = null;
		DialogHelper.activity = null;
	}
}
