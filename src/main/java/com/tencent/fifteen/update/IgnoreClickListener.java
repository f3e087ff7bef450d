/*
 * Handles the "later" button of the install prompt: it closes the dialog and, only when the ignore
 * box is checked, stores an ignore deadline of time plus 604800 seconds (seven days) under the
 * version name, which the prompt code compares against the current time.
 */
package com.tencent.fifteen.update;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.tencent.fifteen.download.KeyValueStore;
import com.tencent.fifteen.system.FifteenApplication;

class IgnoreClickListener implements View.OnClickListener
{
    IgnoreClickListener(DownloadApkFinishReceiver receiver, AlertDialog dialog, CheckBox checkBox, UpdateInfo info, long time)
    {
      this.receiver = receiver;
      this.dialog = dialog;
      this.checkBox = checkBox;
      this.info = info;
      this.time = time;
    }
	final DownloadApkFinishReceiver receiver;
    private final AlertDialog dialog;
    private final CheckBox checkBox;
    private final UpdateInfo info;
    private final long time;
	@Override
	public void onClick(View v) {
        try
        {
          dialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (checkBox.isChecked())
        {
          // The application context is used because this runs after the dialog is gone.
          final KeyValueStore store = KeyValueStore.getInstance(FifteenApplication.getAppContext());
          store.putLong(info.appVersionName+"", 604800L + time);
        }
	}
}
