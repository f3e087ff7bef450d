/*
 * Install button of the optional-update dialog; unlike InstallClickListener it dismisses first and
 * then installs, so a dismiss failure is printed and the install still runs.
 */
package com.tencent.fifteen.update;

import android.app.AlertDialog;
import android.view.View;

import com.tencent.fifteen.system.FifteenApplication;

class InstallDismissListener implements View.OnClickListener
{
    InstallDismissListener(DownloadApkFinishReceiver receiver, AlertDialog dialog,
      UpdateInfo info)
    {
      this.receiver = receiver;
      this.dialog = dialog;
      this.info = info;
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
        // The file name comes from md5Hex(packageUri + version), the same key startDownload used,
        // so this finds the file that download wrote.
        VersionUpdateService.installIfDownloaded(FifteenApplication.getAppContext(),info.packageUri,info.appVersionName+"", info.packageHash);
	}
}
