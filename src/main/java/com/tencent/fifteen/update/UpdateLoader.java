/*
 * Asks the update CGI whether a newer app version exists and parses its JSON reply into an
 * UpdateInfo. loadDeviceInfo caches the installed version name, market id, device id, device model
 * and login account, and buildUrl appends them as query parameters. loadDeviceInfo must therefore
 * run before the request URL is built. parseResponse passes the reply body to parseUpdateInfo,
 * which throws on a non-zero code.
 */
package com.tencent.fifteen.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.download.ChannelManager;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UpdateLoader  检测app是否有版本更新
 */
public class UpdateLoader extends BaseDataLoader {

	@Override
	public Object parseResponse(String data) throws JSONException {
		return parseUpdateInfo(data);
	}

	private Context mContext;
	private String versionName;
	private String marketId;
	private String deviceId;
	private String deviceType;
	private String qq;

	public UpdateLoader(Context context, LoaderListener listener) {
		super(context, listener);
		this.mContext = context;
	}

	public void loadDeviceInfo(){	
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info = null;
		try{
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails, all five fields stay null and buildUrl writes each of
			// them as the text "null".
			return;
		}
		
		versionName = info.versionName;
		marketId = ChannelManager.getMarketId();
		deviceId = DeviceInfo.getDeviceId();
		deviceType = Build.MODEL;
		qq = LoginManager.getLoginAccount();
	}
	
	public UpdateInfo parseUpdateInfo(String data) throws JSONException{
		JSONObject response = new JSONObject(data);
		UpdateInfo info = new UpdateInfo();

		if (response.has("code")) {
			// A non-numeric code reads as 0 and counts as success; e.g. {"code":3} throws
			// IllegalLoaderResultException carrying the raw text.
			final int code = response.optInt("code");
			if (code != 0) {
				throw new IllegalLoaderResultException(code, data);
			} else {
				// 解析data成员
				if (response.has("data")) {
					// Missing keys fall back to 0 or an empty string through optInt and optString;
					// a reply with code 0 but no data object returns an UpdateInfo with its
					// default field values.
					final JSONObject dataObj = response.getJSONObject("data");

					info.updateType = dataObj.optInt("update_type");
					info.type = dataObj.optInt("type");
					info.appVersionName = dataObj.optString("app_version_name");
					info.appVersionDesc = dataObj.optString("app_version_desc");
					info.packageUri = dataObj.optString("package_uri");
					info.packageHash = dataObj.optString("package_hash");
					info.downloadSpeedLimit = dataObj.optString("download_speed_limit");
					info.updateStyle = dataObj.optString("update_style");
					info.marketId = dataObj.optString("market_id");
					info.size = dataObj.optString("size");
					info.title = dataObj.optString("title");
					info.unixtime = dataObj.optInt("unixtime");
				}
			}
		}

		return info;
	}

	@Override
	protected String buildUrl() {
		String url = CgiUrls.getVeraUrl();
		
		url += "?app_version_name=" + versionName;
		url += "&market_id=" + marketId;
		url += "&device_id=" + deviceId;
		url += "&device_type=" + deviceType;
		url += "&qq=" + qq;
		return url;
	}
}
