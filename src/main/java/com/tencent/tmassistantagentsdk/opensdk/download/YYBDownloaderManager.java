/*
 * Lazily created singleton that routes downloads through the open SDK when the downloader app is
 * present. When the app is absent, it downloads the app itself through SDKDownloaderManager and
 * parks the original request in preParams. onYYBDownloadSuccess and onYYBDownloadInstalled set the
 * flags and dbTaskId. onResume later reads them to either reopen the detail page for the parked
 * request or fall back to a plain SDK download. Helper methods convert between Bundle,
 * PackageTaskInfo and the open SDK's parameter object.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tmassistantagentsdk.business.AgentConstants;
import com.tencent.tmassistantagentsdk.business.model.PackageTaskInfo;
import com.tencent.tmassistantagentsdk.common.AgentSdkManager;
import com.tencent.tmassistantagentsdk.common.SdkLog;
import com.tencent.tmassistantagentsdk.opensdk.TMAssistantSDKConst;
import com.tencent.tmassistantsdk.downloadclient.TMAssistantDownloadTaskInfo;

import java.net.URLDecoder;

public class YYBDownloaderManager {
	public static final String TAG = "YYBDownloaderManager"; 
	
	protected static YYBDownloaderManager mInstance = null;

	/**
	 * mOpenSDK's null initialiser runs before this body, so the assignment here sticks, and
	 * mOpensdkListener is already built when it is registered.
	 */
	protected YYBDownloaderManager() {
		mOpenSDK = com.tencent.tmassistantsdk.openSDK.e.b();
		mOpenSDK.b(AgentSdkManager.getInstance().getContext());
		mOpenSDK.a(mOpensdkListener);
	}

	/**
	 * synchronized so that concurrent first calls create only one instance, and the open SDK is
	 * set up only once.
	 */
	public synchronized static YYBDownloaderManager getInstance() {
		if (mInstance == null) {
			mInstance = new YYBDownloaderManager();
		}
		return mInstance;
	}

    protected com.tencent.tmassistantsdk.openSDK.e mOpenSDK = null;
    /**
     * 保存openSDK接口所需要的参数
     */
    protected Bundle preParams = null;
    /**
     * 为记录OpenSDK任务回调的taskid
     */
    protected long dbTaskId = -1;
    
	/**
	 * Set by onYYBDownloadSuccess and addToAppDetail; together with isInstalledYYB it chooses the
	 * onResume branch, and clearParams resets both.
	 */
	public boolean isDownloadYYB = false;
	public boolean isInstalledYYB = false;
    /**
     * OpenSDK EVENT listener
     */
    protected com.tencent.tmassistantsdk.openSDK.b mOpensdkListener = new YYBOpenSDKListener(this);
    
    public void onResume(Activity activity){
    	// Installed branch: the detail page is reopened only if dbTaskId is positive, both open
    	// SDK checks pass and a request is still parked; the parked state is cleared either way.
    	if (isInstalledYYB && this.isQQDownloadExist()) {
			if (dbTaskId>0 && com.tencent.tmassistantsdk.openSDK.c.b(dbTaskId)) {
				if (mOpenSDK.a(dbTaskId)) {
					if (preParams != null) {
						startToAppDetail(activity, preParams);
					}
				}
			}
			this.clearParams();
		} else if (isDownloadYYB) {
			if (preParams != null) {
				// preParams is the same Bundle object given to downloadFromYYB, so this change is
				// visible to whoever still holds it.
				preParams.putInt(AgentConstants.KEY_DOWNLOAD_CONFIG, 0);
				SDKDownloaderManager.getInstance().downloadFromSDK(preParams);
			}
			this.clearParams();
		}
    }

	/**
	 * 下载资源管理器是否存在
	 * @return true 下载器存在
	 */
    public boolean isQQDownloadExist() {
		// 判断应用宝是否存在
		boolean result = true;
		// Starts nonzero so that a thrown check counts as absent; only a status of exactly 0 means
		// present.
		int status = 1; // 默认没有
		try {
			status = this.mOpenSDK.a();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (status != 0) {
			result = false;
		}
		return result;
	}
	
	/**
     * 跳转到AppDetail界面
     */
    public void jumpToQQDownloaderAppDetail(Context context, Bundle bundle) {
    	// Unlike startToAppDetail, this reads the flags under TMAssistantSDKConst keys, stores no
    	// PackageTaskInfo and skips the app id check; bundle must be non-null or getBoolean
    	// throws.
    	com.tencent.tmassistantsdk.openSDK.d  accountParam = bundleToParam(bundle);
		boolean autoDownload = bundle.getBoolean(TMAssistantSDKConst.PARAM_IS_AUTO_DOWNLOAD, false);
		boolean autoInstall = bundle.getBoolean(TMAssistantSDKConst.PARAM_IS_AUTO_INSTALL, true);
		try {
			SdkLog.i("State_Log", "OpenSDK " + "startToAppDetail" + " param " + 
					"SNGAppId=" + accountParam.a + 
					" apkId=" + accountParam.c +
					" taskAppId=" + accountParam.b +
					" packageName=" + accountParam.f +
					" version=" + accountParam.d +  
					" uin=" + accountParam.g +
					" via=" + accountParam.e);
			mOpenSDK.a(context, accountParam, autoDownload,
					autoInstall, 1);
		} catch (Exception e) {
			SdkLog.w(TAG, "startToAppDetail err" + e.getMessage());
        }
	}

    /**
     * 从底层获取任务下载的状态
     *
     * @param downloadInfo
     *            下载信息
     */
    public TMAssistantDownloadTaskInfo getTaskInfoFromYYB(PackageTaskInfo downloadInfo) {
    	TMAssistantDownloadTaskInfo tastInfo = null;
        // Null when downloadInfo is null, when the downloader app is absent, or when the query
        // throws.
        if (downloadInfo != null) {
        	if (this.isQQDownloadExist()) {
        		com.tencent.tmassistantsdk.openSDK.d accountParam = downloadInfoToParam(downloadInfo);
				try {
					tastInfo = mOpenSDK.a(accountParam);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
        return tastInfo;
    }
    
    /**
     * 应用宝的下载方式
     */
    public boolean downloadFromYYB(Activity activity, Bundle params) {
        SdkLog.d(TAG, "downloadFromYYB>>>>");
        boolean ret = false;
        // Needs both activity and params; otherwise nothing happens and the method returns false.
        if ((activity != null) && (params!=null)) {
        	//如果已经安装过应用宝，才需要使用应用宝下载，否则，还是走SDK下载
        	if (this.isQQDownloadExist()) {
        		ret = startToAppDetail(activity, params);
        	} else {
        		// Parks the request for onResume and addToAppDetail, overwriting any earlier
        		// parked one, before the downloader app itself is fetched.
        		preParams = params;
        		ret = startToDownloadYYB();
        	}
        }
        return ret;
    }

    protected boolean startToAppDetail(Context context, Bundle params) {
    	boolean ret = false;
		if (params == null) {
			ret = false;
		} else {
			com.tencent.tmassistantsdk.openSDK.d accountParam = bundleToParam(params);
			// autoDownload defaults to true here, whereas downloadFromSDK defaults it to false.
			boolean autoDownload = params.getBoolean(AgentConstants.KEY_AUTO_DOWNLOAD, true);
			boolean autoInstall = params.getBoolean(AgentConstants.KEY_AUTO_INSTALL, true);
			// Nothing is stored or launched unless the PARAM_SNG_APPID value is non-empty and not
			// the string "0".
			if (!TextUtils.isEmpty(accountParam.a) && !accountParam.a.equals("0")) {
				/*
				 * 在下载时添加PackageTaskInfo
				 */
				PackageTaskInfo tempInfo = this.bundleToDownloadInfo(params);
				tempInfo.autoDownload = autoDownload;
				tempInfo.autoInstall = autoInstall;
				// Marked YYB-routed (downloadConfig 1) with state 1 and stored before the launch,
				// so the record exists even if the launch throws.
				tempInfo.downloadConfig = 1;
				tempInfo.state = 1;
				DownloadScheduler.getInstance().addDownloadInfo(tempInfo);
				try {
					/**
					 * 通过Open SDK拉起应用宝下载
					 */
					SdkLog.i("State_Log", "OpenSDK " + "startToAppDetail" + " param " + 
							"SNGAppId=" + accountParam.a + 
							" apkId=" + accountParam.c +
							" taskAppId=" + accountParam.b +
							" packageName=" + accountParam.f +
							" version=" + accountParam.d +  
							" uin=" + accountParam.g +
							" via=" + accountParam.e);
					mOpenSDK.a(context, accountParam, autoDownload, autoInstall, 1);
					// ret becomes true only when the launch call returns without throwing.
					ret = true;
				} catch (Exception e) {
					SdkLog.w(TAG, "startToAppDetail err" + e.getMessage());
				}
			}
		}
        return ret;
    }
    
    public long addToAppDetail() {
        // Returns -1 when nothing is parked or when the open SDK call throws.
        long taskId = -1;
        if (null != this.preParams) {
			this.isDownloadYYB = true;
			SdkLog.v(TAG, "--addDownloadTaskFromAppDetail--params = " + this.preParams);
	    	boolean autoDownload = preParams.getBoolean(AgentConstants.KEY_AUTO_DOWNLOAD,true); 
	    	boolean autoInstall = preParams.getBoolean(AgentConstants.KEY_AUTO_INSTALL, true);
	    	com.tencent.tmassistantsdk.openSDK.d accountParam = bundleToParam(preParams);
	    	// The record keeps the Bundle's own KEY_DOWNLOAD_CONFIG (default 0), rather than
	    	// forcing 1 as startToAppDetail does.
	    	PackageTaskInfo downlaodInfo = bundleToDownloadInfo(preParams);
	        DownloadScheduler.getInstance().addDownloadInfo(downlaodInfo);
	        try {
	        	// via is URL-decoded before submission; a null value or a malformed escape throws,
	        	// and the catch turns that into -1.
	        	accountParam.e = URLDecoder.decode(accountParam.e);
	            taskId = this.mOpenSDK.b(accountParam, autoDownload, autoInstall);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
        }
        return taskId;
	}
    
    public void onYYBDownloadInstalled(){
    	this.isInstalledYYB = true;
    }
    
    public void onYYBDownloadSuccess(){
        isDownloadYYB = true;
    	// onResume later checks this id; a -1 from addToAppDetail stops the detail page from being
    	// reopened.
    	dbTaskId = this.addToAppDetail();
    }

    protected boolean startToDownloadYYB() {
        // The same app id that ActionTask checks to mark action type 3.
        String YYBAppId = "1101070898";
        String YYBAppName = "com.tencent.android.qqdownloader";
        PackageTaskInfo info = DownloadScheduler.getInstance().getDownloadInfo(YYBAppId);
        Bundle params = new Bundle();
        String url = "https://a.app.qq.com/o/myapp-down?g_f=996964";
        // If the downloader app already has a record, its stored URL is reused; otherwise the
        // fixed URL is used. All other fields are identical in both branches.
        if (null != info) {
            params.putString(AgentConstants.KEY_APP_ID, YYBAppId);
            params.putString(AgentConstants.KEY_PACKAGE_NAME, YYBAppName);
            params.putString(AgentConstants.KEY_VIA, "downloadFromBackground");
            params.putString(AgentConstants.KEY_DOWNLOAD_URL, info.downloadUrl);
            params.putInt(AgentConstants.KEY_SOURCE, 1);
            params.putBoolean(AgentConstants.KEY_AUTO_DOWNLOAD, true);
            params.putBoolean(AgentConstants.KEY_AUTO_INSTALL, true);
        } else {
            params.putString(AgentConstants.KEY_APP_ID, YYBAppId);
            params.putString(AgentConstants.KEY_PACKAGE_NAME, YYBAppName);
            params.putString(AgentConstants.KEY_VIA, "downloadFromBackground");
            params.putString(AgentConstants.KEY_DOWNLOAD_URL, url);
            params.putInt(AgentConstants.KEY_SOURCE, 1);
            params.putBoolean(AgentConstants.KEY_AUTO_DOWNLOAD, true);
            params.putBoolean(AgentConstants.KEY_AUTO_INSTALL, true);
        }
        // KEY_SOURCE is 1 from either branch, so via is replaced here by a string carrying the
        // current user id.
        if (params.getInt(AgentConstants.KEY_SOURCE) == 1) {
            String via = "ANDROIDSDK.DOWNYYB.GETINFO." + AgentSdkManager.getInstance().getUserId();
            params.putString(AgentConstants.KEY_VIA, via);
        }
        // With no KEY_ACTION set, downloadFromSDK defaults to action 2 and reads KEY_SOURCE 1 as
        // downloadConfig, so this starts the download.
        return SDKDownloaderManager.getInstance().downloadFromSDK(params);
    }

    private void clearParams(){
    	// Resets the parked request and both flags together; dbTaskId is left as it is.
    	preParams = null;
		this.isInstalledYYB = false;
		this.isDownloadYYB = false;
    }

	public com.tencent.tmassistantsdk.openSDK.d bundleToParam(Bundle params) {
		com.tencent.tmassistantsdk.openSDK.d result = null;
		if (params != null) {
			result = new com.tencent.tmassistantsdk.openSDK.d();
			
			// Keys come from TMAssistantSDKConst, while bundleToDownloadInfo reads AgentConstants
			// keys from the same Bundle.
			result.a = params.getString(TMAssistantSDKConst.PARAM_SNG_APPID);
			String taskid = params.getString(TMAssistantSDKConst.PARAM_TASK_APPID);
			// A missing or empty task app id becomes the empty string, never null.
			if (TextUtils.isEmpty(taskid)) {
				result.b = "";
			} else {
				result.b = taskid;
			}
			result.f = params.getString(TMAssistantSDKConst.PARAM_TASK_PACKAGENAME);
			// A missing version code reads as 0, Bundle.getInt's default.
			result.d = params.getInt(TMAssistantSDKConst.PARAM_TASK_VERSIONCODE);
			result.e = params.getString(TMAssistantSDKConst.PARAM_VIA);
			result.i = params.getString(TMAssistantSDKConst.PARAM_CHANNELID);
		}
		return result;
	}
    

	public PackageTaskInfo bundleToDownloadInfo(Bundle params) {
		PackageTaskInfo result = null;
		if (params != null) {
			result = new PackageTaskInfo();

			result.appId = params.getString(AgentConstants.KEY_APP_ID);
			String taskid = params.getString(AgentConstants.KEY_TASK_APP_ID); 
			if (TextUtils.isEmpty(taskid)) {
				result.taskAppId = "";
			} else {
				result.taskAppId = taskid;
			}
			result.packageName = params.getString(AgentConstants.KEY_PACKAGE_NAME);
			// A missing version code reads as 0, as in bundleToParam.
			result.versionCode = params.getInt(AgentConstants.KEY_VERSION_CODE);
			result.via = params.getString(AgentConstants.KEY_VIA);
			result.downloadUrl = params.getString(AgentConstants.KEY_DOWNLOAD_URL);
			// 区别是SDK下载还是应用宝下载
			result.downloadConfig = params.getInt(AgentConstants.KEY_DOWNLOAD_CONFIG, 0);
		}
		return result;
	}

	public com.tencent.tmassistantsdk.openSDK.d downloadInfoToParam(PackageTaskInfo info) {
		com.tencent.tmassistantsdk.openSDK.d result = null;

		if (info != null) {
			result = new com.tencent.tmassistantsdk.openSDK.d();

			result.a = info.appId;
			String taskappid = info.taskAppId;
			if (TextUtils.isEmpty(taskappid)) {
				result.b = "";
			} else {
				result.b = taskappid;
			}
			result.f = info.packageName;
			result.d = info.versionCode;
			result.e = info.via;
			// PackageTaskInfo has no channel id to carry over here, so it is set to the empty
			// string.
			result.i = "";
		}
		return result;
	}
	
	public PackageTaskInfo paramToDownloadInfo(com.tencent.tmassistantsdk.openSDK.d accountParam) {
		PackageTaskInfo info = null;
		if (accountParam != null) {
			info = new PackageTaskInfo();
			
			// Maps fields back the same way downloadInfoToParam maps them out; downloadUrl,
			// downloadConfig and state are not set.
			info.appId = accountParam.a;
			String taskappid = accountParam.b;
			if (TextUtils.isEmpty(taskappid)) {
				info.taskAppId = "";
			} else {
				info.taskAppId = taskappid;
			}
			info.packageName = accountParam.f;
			info.versionCode = accountParam.d;
			info.via = accountParam.e;
		}
		return info;
	}
}
