/*
 * Upgrade button of UpdateHelper's forced dialog: it starts VersionUpdateService with notify set,
 * so the download shows progress in the service's notification, then closes the dialog.
 */
package com.tencent.fifteen.update;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

class StartUpdateListener implements View.OnClickListener
{
    StartUpdateListener(Context context,UpdateInfo info, AlertDialog dialog)
    {
      this.context = context;
      this.dialog = dialog;
      this.info = info;
    }
	private final Context context;
    private final AlertDialog dialog;
    private final UpdateInfo info;
	@Override
	public void onClick(View v) {
        UpdateHelper.startUpdateService(context, info, true);
        dialog.dismiss();
	}
}
