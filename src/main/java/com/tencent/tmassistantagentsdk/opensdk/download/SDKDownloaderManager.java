/*
 * Lazily created singleton that drives downloads through the downloadclient library, keyed by
 * download URL. downloadFromSDK unpacks a request Bundle and either starts a download (action 2,
 * the default) or passes the URL to pauseDownload (action 3). startDownload merges the request
 * into any record DownloadScheduler already holds, stores it, and submits the URL. Every library
 * call goes through getClient, which fetches the client under a fixed key and re-attaches the
 * shared callback. onAllDownloadFinish releases the library's service for the app Context only
 * when the library's check allows it.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tmassistantagentsdk.business.AgentConstants;
import com.tencent.tmassistantagentsdk.business.model.PackageTaskInfo;
import com.tencent.tmassistantagentsdk.business.report.StatReporter;
import com.tencent.tmassistantagentsdk.common.AgentSdkManager;
import com.tencent.tmassistantagentsdk.common.SdkLog;
import com.tencent.tmassistantsdk.downloadclient.TMAssistantDownloadTaskInfo;

public class SDKDownloaderManager {
    public static final String TAG = "SDKDownloaderManager";
    
    /**
     * One callback object per manager; getClient re-registers it on every client fetch.
     */
    protected com.tencent.tmassistantsdk.downloadclient.a mSDKDownloadListener = new SDKDownloadCallback(this);

    /**
     * Fixed key under which the client is requested from the library.
     */
    protected static final String CLIENT_KEY = "TMAssistant_agent_sdk_client";

    protected SDKDownloaderManager() {
    }

    protected static SDKDownloaderManager mInstance = null;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static SDKDownloaderManager getInstance() {
        if (mInstance == null) {
            mInstance = new SDKDownloaderManager();
        }
        return mInstance;
    }

    /**
     * 从底层获取任务下载的状态
     * 
     * @param url
     *            任务的url
     */
    public TMAssistantDownloadTaskInfo getTaskInfoFromSDK(String url) {
        // Returns null for an empty URL or when the client call throws.
        TMAssistantDownloadTaskInfo tastInfo = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                tastInfo = getClient().a(url);
            } catch (Exception e) {
                SdkLog.e(TAG, "downloadSDKClient>>>" + e.getMessage());
            }
        }
        return tastInfo;
    }

    /**
     * SDK的下载方式
     */
    public boolean downloadFromSDK(Bundle params) {
        SdkLog.d(TAG, " downloadFromSDK  params:" + params);
        boolean ret = false;
        if (null != params) {
            String appId = params.getString(AgentConstants.KEY_APP_ID);
            String downloadUrl = params.getString(AgentConstants.KEY_DOWNLOAD_URL);
            String packageName = params.getString(AgentConstants.KEY_PACKAGE_NAME);
            // Defaults when keys are missing: action 2, autoDownload false, autoInstall true.
            int action = params.getInt(AgentConstants.KEY_ACTION, 2);
            String via = params.getString(AgentConstants.KEY_VIA);
            String channelId = params.getString(AgentConstants.KEY_CHANNEL_ID);
            boolean autoDownload = params.getBoolean(AgentConstants.KEY_AUTO_DOWNLOAD, false);
            boolean autoInstall = params.getBoolean(AgentConstants.KEY_AUTO_INSTALL, true);
            // downloadConfig is read from KEY_SOURCE, not KEY_DOWNLOAD_CONFIG, and defaults to 1;
            // startToDownloadYYB, for example, puts 1 there.
            int downloadConfig = params.getInt(AgentConstants.KEY_SOURCE, 1);
            // Actions other than 2 and 3 do nothing and return false.
            if (action == 2) {
                PackageTaskInfo tempInfo = new PackageTaskInfo(appId, downloadUrl, packageName, channelId, via,
                        autoDownload, autoInstall, downloadConfig);
                ret = startDownload(tempInfo);

            } else if (action == 3) {
                ret = pauseDownload(downloadUrl);
            }
        }

        return ret;
    }

    /**
     * 启动下载
     */
    private synchronized boolean startDownload(PackageTaskInfo info) {
        boolean ret = false;
        // If the app already has a record, its state, downloadConfig, autoDownload and autoInstall
        // are overwritten from the request, and that existing object is stored instead of the new
        // one.
        PackageTaskInfo downloadInfo = DownloadScheduler.getInstance().getDownloadInfo(info.appId);
        if (null != downloadInfo) {
            downloadInfo.state = info.state;
            downloadInfo.downloadConfig = info.downloadConfig;
            downloadInfo.autoDownload = info.autoDownload;
            downloadInfo.autoInstall = info.autoInstall;
            info = downloadInfo;
        }
        // The record is stored before the URL check, so an empty URL still leaves it in the
        // scheduler while the method returns false.
        DownloadScheduler.getInstance().addDownloadInfo(info);
        if (!TextUtils.isEmpty(info.downloadUrl)) {
            try {
                // 只需要往底层传 downloadUrl和mime(主要是为了标识APK类型) 就可以
                int result = getClient().a(info.downloadUrl, "application/vnd.android.package-archive");
                // A nonzero result is reported to listeners as state -2 carrying that code; ret
                // still becomes true, because here only an exception counts as failure.
                if (0 != result) {
                    DownloadScheduler.getInstance().notifyListener(-2, info, result, "", false);
                } else {
                    // Stat event 900 is sent only when no record existed before, so restarting a
                    // known app is not reported again.
                    if (null == downloadInfo) {
                        StatReporter.report("900", info.via, info.appId, null);
                    }
                }
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.d(TAG, " start error happened!!" + e.getMessage());
            }
        }
        return ret;
    }

    private boolean pauseDownload(String downloadUrl) {
        // Returns true once the client call returns; an empty URL or an exception gives false.
        boolean ret = false;
        if (!TextUtils.isEmpty(downloadUrl)) {
            try {
                getClient().b(downloadUrl);
                ret = true;
            } catch (Exception e) {
                SdkLog.e(TAG, " pause exception:" + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Same contract as pauseDownload: true only when the URL is non-empty and the client call
     * completes without throwing.
     */
    public boolean cancelDownloadTask(String downloadUrl) {
        boolean ret = false;
        if (!TextUtils.isEmpty(downloadUrl)) {
            try {
                getClient().c(downloadUrl);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    protected com.tencent.tmassistantsdk.downloadclient.b getClient() {
        // Callers wrap their use of the client in try/catch, so any failure here ends as a logged
        // error or a false/null result.
        com.tencent.tmassistantsdk.downloadclient.b client = com.tencent.tmassistantsdk.downloadclient.c.a(AgentSdkManager.getInstance()
                .getContext()).a(CLIENT_KEY);
        // The listener is set on every fetch, so whichever client object is returned reports to
        // this manager.
        client.a(mSDKDownloadListener);
        return client;
    }

    /**
     * 释放下载SDK的Service
     */
    public boolean onAllDownloadFinish() {
        try {
            Context context = AgentSdkManager.getInstance().getContext();
            if (context != null) {
                // Release happens only when the library's check on its current client returns
                // true; otherwise, or on any exception, the method returns false.
                if (com.tencent.tmassistantsdk.downloadclient.c.a(context).a().e()) {
                    com.tencent.tmassistantsdk.downloadclient.c.b(context);
                    SdkLog.d(TAG, "service release!");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
