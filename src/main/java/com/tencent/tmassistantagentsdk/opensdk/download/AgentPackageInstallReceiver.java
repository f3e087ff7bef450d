/*
 * Handles package added, removed and replaced broadcasts. It takes the package name from the
 * intent's data string and forwards each event to the DownloadScheduler singleton through
 * notifyListener, using code 9 for removed, 13 for replaced and 6 for added. When a package is
 * added, it looks up a stored PackageTaskInfo through InstalledAppQuery and, if one is found,
 * reports install success before notifying. Removing the package equal to
 * AgentConstants.MYAPP_PACKAGE_NAME also cancels that app's download info. Empty or malformed data
 * is only logged.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tmassistantagentsdk.common.SdkLog;
import com.tencent.tmassistantagentsdk.business.AgentConstants;
import com.tencent.tmassistantagentsdk.business.download.InstalledAppQuery;
import com.tencent.tmassistantagentsdk.business.model.PackageTaskInfo;

public class AgentPackageInstallReceiver extends BroadcastReceiver
{
    protected final String TAG = AgentPackageInstallReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        SdkLog.info(TAG, "onReceive >> " + intent.getAction());
        // An example value is package:com.example.app.
        String intentPkgNameString = intent.getDataString();

        if (TextUtils.isEmpty(intentPkgNameString))
        {
            SdkLog.error(TAG, "onReceive intentPkgNameString == null ");
        }
        else
        {
            // data string has the form "package:<packageName>"
            String[] strData = intentPkgNameString.split(":");
            // Exactly two parts are required. Package names containing colons are rejected, and so
            // is package: on its own, because split drops the trailing empty part and leaves one
            // element.
            if (strData.length != 2)
            {
                SdkLog.error(TAG, "onReceive packageName == null " + intent.getDataString());
            }
            else
            {
                String packageName = strData[1]; // 应用包名

                // getAction is dereferenced without a null check. Actions other than these three
                // fall through without any effect.
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
                {
                    SdkLog.info(TAG, "ACTION_PACKAGE_REMOVED >> " + intentPkgNameString);
                    if(!TextUtils.isEmpty(packageName) && packageName.equals(AgentConstants.MYAPP_PACKAGE_NAME))
                    {
                        DownloadScheduler.getInstance().cancelMyAppDownloadInfo();
                    }
                    // Removed and replaced packages are not looked up, so listeners receive a bare
                    // info built from an empty string and the package name.
                    PackageTaskInfo removedAppTaskInfo = new PackageTaskInfo("",packageName);
                    DownloadScheduler.getInstance().notifyListener(9, removedAppTaskInfo);
                }
                else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED))
                {
                    SdkLog.info(TAG, "ACTION_PACKAGE_REPLACED >> " + intentPkgNameString);
                    PackageTaskInfo replacedAppTaskInfo = new PackageTaskInfo("",packageName);
                    DownloadScheduler.getInstance().notifyListener(13, replacedAppTaskInfo);
                }
                else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
                {
                    SdkLog.info(TAG, "ACTION_PACKAGE_ADDED >> " + intentPkgNameString);
                    // The result is null when the query has no record for this package.
                    PackageTaskInfo addedAppTaskInfo = InstalledAppQuery.getInstance().queryTaskInfo(packageName);
                    if(addedAppTaskInfo != null)
                    {
                        SdkLog.info(TAG, "ACTION_PACKAGE_ADDED info != null>> " + addedAppTaskInfo.toString() + " " + addedAppTaskInfo.url
                                + " " + addedAppTaskInfo.packageName);
                        // This runs before notifyListener below, so the scheduler handles the
                        // success before listeners receive code 6.
                        DownloadScheduler.getInstance().onInstallSuccess(addedAppTaskInfo);
                    }
                    else{
                        // Without a record, a bare info is built so that listeners are still
                        // notified.
                        addedAppTaskInfo = new PackageTaskInfo("", packageName);
                        SdkLog.info(TAG, "ACTION_PACKAGE_ADDED info == null>> " + addedAppTaskInfo.toString());
                    }
                    // Code 6 is sent whether or not a record was found.
                    DownloadScheduler.getInstance().notifyListener(6, addedAppTaskInfo);
                }
            }
        }
    }
}
