/*
 * Keeps one TitleBodyDialog and its activity in static fields shared with DialogCallbackWrapper.
 * Each show replaces the previous dialog, and the wrapper clears both fields when a result
 * arrives.
 */
package com.tencent.fifteen.publicLib.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.tencent.fifteen.publicLib.utils.LogUtil2;
import com.tencent.fifteen.util.Logger;

public class DialogHelper {

	static Dialog dialog = null;
	static Activity activity = null;
	/**
	 * synchronized serialises callers on the class, because the static dialog and activity are
	 * read and replaced here.
	 */
	public static synchronized void showTitleBodyDialog(Activity act, final String title,
			final String body, final String sureText, String cancelText, final TitleBodyDialog.DialogResultCallback callback){

		LogUtil2.debug("dialogdbg", "showTitleBodyDialog activity = " + act + "#### mActivity = " + activity);
		if (activity != null) {
			LogUtil2.debug("dialogdbg", "mActivity.isFinishing() " + activity.isFinishing());
		}
		// At most one dialog is kept: one owned by a still-live activity is dismissed and
		// forgotten first. When the previous activity is finishing, the old dialog reference is
		// dropped.
		if(activity != null && !activity.isFinishing()){
			LogUtil2.debug("dialogdbg", "showTitleBodyDialog mActivity != null && !mActivity.isFinishing() ");
			if (dialog != null && dialog.isShowing()) {
				LogUtil2.debug("dialogdbg", "showTitleBodyDialog mDialog.dismiss(); ");
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dialog = null;
			activity = null;
		} else {
			dialog = null;
		}
		LogUtil2.debug("dialogdbg", "showTitleBodyDialog start show");
		// A null or finishing act is stored, but nothing is shown for it.
		activity = act;
		if(activity != null && !activity.isFinishing()){
			if (dialog == null) {
				Logger.log("+++", "mDialog init");
				// The callback is wrapped so the shared fields are cleared once the user answers.
				dialog = new TitleBodyDialog(activity, title, body, sureText, cancelText, new DialogCallbackWrapper(callback));
			}
			// Touches outside the dialog do not cancel it, so only the buttons produce a result.
			dialog.setCanceledOnTouchOutside(false);
			if (!dialog.isShowing()) {
				Logger.log("+++", "mDialog is not showing");
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static Dialog getDialog() {
		return dialog;
	}
}
