package com.tencent.fifteen.update;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.fifteen.system.FifteenApplication;

class InstallDismissListener implements View.OnClickListener
{
    InstallDismissListener(DownloadApkFinishReceiver paramGDIgnoreClickListener, AlertDialog paramAlertDialog,
      UpdateInfo paramUpdateInfo)
    {
      this.receiver = paramGDIgnoreClickListener;
      this.dialog = paramAlertDialog;
      this.info = paramUpdateInfo;
    }

	final DownloadApkFinishReceiver receiver;
    private final AlertDialog dialog;
    private final UpdateInfo info;

	@Override
	public void onClick(View v) {
        try
        {
          dialog.dismiss();
        }catch (Exception e) {
          try{
            e.printStackTrace();
          }catch (Exception ex) {
        	  ex.printStackTrace();
          }
        }
        VersionUpdateService.installIfDownloaded(FifteenApplication.getAppContext(),info.packageUri,info.appVersionName+"");
	}
}
