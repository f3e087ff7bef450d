/*
 * Runnable that carries out one download-button action from a Bundle against a DownloadScheduler.
 * Action 5 goes straight to the scheduler's installApp. Any other action looks up the stored
 * PackageTaskInfo for the app id and hands the Bundle to either the SDK downloader or the YYB
 * downloader, casting the held Context to Activity for the latter. With no stored record, the
 * Bundle's download-config value picks the route and the listener may hear a click type; with a
 * record, the record's own downloadConfig decides.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tmassistantagentsdk.business.AgentConstants;
import com.tencent.tmassistantagentsdk.business.model.PackageTaskInfo;
import com.tencent.tmassistantagentsdk.business.report.StatReporter;
import com.tencent.tmassistantagentsdk.common.SdkLog;

class ActionTask implements Runnable {

    final DownloadScheduler scheduler;
    final Bundle params;
    final Context context;

    ActionTask(DownloadScheduler scheduler, Bundle params, Context contex) {
        this.scheduler = scheduler;
        this.params = params;
        this.context = contex;
    }

    @Override
    public void run() {
        int action = params.getInt(AgentConstants.KEY_ACTION);
        // Action 5 skips the record lookup, the stat report and the listener entirely.
        if (action == 5) {
            SdkLog.d("DownloadScheduler", "install app!");
            scheduler.installApp(params);
        } else {
            String appId = params.getString(AgentConstants.KEY_APP_ID);
            int downloadConfig = params.getInt(AgentConstants.KEY_DOWNLOAD_CONFIG);
            SdkLog.d("DownloadScheduler", " context=" + context + " params=" + params + "  downloadConfig="
                    + downloadConfig);
            PackageTaskInfo downloadInfo = scheduler.getDownloadInfo(appId);
            StatReporter.report("200", params.getString(AgentConstants.KEY_VIA), appId, null);
            // No stored record yet: a downloadConfig of 0 takes the SDK path (actionType 1), and
            // any other value takes the YYB path (actionType 2).
            if (downloadInfo == null) {
                int actionType = 0;
                if (downloadConfig == 0) {
                    actionType = 1;
                    SDKDownloaderManager.getInstance().downloadFromSDK(params);
                } else {
                    // Throws ClassCastException if the Context passed to the constructor is not an
                    // Activity.
                    YYBDownloaderManager.getInstance().downloadFromYYB((Activity) context, params);
                    actionType = 2;
                }

                int source = params.getInt(AgentConstants.KEY_SOURCE);
                // Overrides the type to 3 when the request targets the same app id that
                // YYBDownloaderManager.startToDownloadYYB downloads and source is 0; appId must be
                // non-null or equals throws.
                if (appId.equals("1101070898") && source == 0) {
                    actionType = 3;
                }
                SdkLog.d("DownloadScheduler", "actionType:" + actionType + " listener:"
                        + scheduler.mActionListener);
                // The listener hears the click type only for action 2, and only on this first-time
                // branch.
                if (scheduler.mActionListener != null && action == 2) {
                    scheduler.mActionListener.OnButtonClick(actionType);
                }
            } else {
                // Existing record: its stored downloadConfig wins over the one in the Bundle, and
                // no listener callback fires.
                if (downloadInfo.downloadConfig == 0) {
                    SDKDownloaderManager.getInstance().downloadFromSDK(params);
                } else {
                    YYBDownloaderManager.getInstance().downloadFromYYB((Activity) context, params);
                }
            }
        }
    }
}
