/*
 * Install button of the forced-update dialog: it asks VersionUpdateService to install the already
 * downloaded APK, then dismisses the dialog.
 */
package com.tencent.fifteen.update;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.fifteen.system.FifteenApplication;

class InstallClickListener implements View.OnClickListener
{
    InstallClickListener(final DownloadApkFinishReceiver receiver, final UpdateInfo info, final AlertDialog dialog)
    {
      this.receiver = receiver;
      this.info = info;
      this.dialog = dialog;
    }

	final DownloadApkFinishReceiver receiver;
	
    private final UpdateInfo info;
    private final AlertDialog dialog;

	@Override
	public void onClick(View v) {	
        // Nothing is installed if the file is missing, empty or fails the hash check; the dialog
        // is dismissed either way.
        VersionUpdateService.installIfDownloaded(FifteenApplication.getAppContext(),info.packageUri,info.appVersionName+"", info.packageHash);
        try
        {
          dialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
	}
}
