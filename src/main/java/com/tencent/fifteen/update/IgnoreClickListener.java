package com.tencent.fifteen.update;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.tencent.fifteen.download.KeyValueStore;
import com.tencent.fifteen.system.FifteenApplication;

class IgnoreClickListener implements View.OnClickListener
{
    IgnoreClickListener(DownloadApkFinishReceiver paramGDIgnoreClickListener, AlertDialog paramAlertDialog, CheckBox paramCheckBox, UpdateInfo paramUpdateInfo, long paramLong)
    {
      this.receiver = paramGDIgnoreClickListener;
      this.dialog = paramAlertDialog;
      this.checkBox = paramCheckBox;
      this.info = paramUpdateInfo;
      this.time = paramLong;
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
          final KeyValueStore localKeyValueStore = KeyValueStore.getInstance(FifteenApplication.getAppContext());
          localKeyValueStore.putLong(info.appVersionName+"", 604800L + time);
        }
	}
}
