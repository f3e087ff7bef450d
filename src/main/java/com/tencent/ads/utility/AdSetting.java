/*
 * Keeps global ad SDK settings as static state: the channel id, the app type derived from it, and
 * the switch for SLog output.
 */
package com.tencent.ads.utility;

/**
 * 广告设置。
 */
public class AdSetting {

	public static final String SDK_VERSION = "APP_AD_SDK";
	public static final String APP_VERSION_CODE = "150529";

	public static final boolean USE_DOWNLOADERSDK = false;
	
	public static String CLIENT_DOMAIN = "";
	
	private static String CHID = "0";
	public static final String CHID_TAIJIE = "100";
	public static final String CHID_BAIDU = "107";

	public static APP CURRENT_APP = APP.VIDEO;

	public static enum APP {
		VIDEO, MUSIC, NEWS, TV, WECHAT, WUTUOBANG, OTHER
	}

	/**
	 * 打开/关闭广告日志输出。
	 */
	public final static void enableAdLog(boolean enable) {
		SLog.enabled = enable;
	}

	public static final APP getApp() {
		return CURRENT_APP;
	}

	public static final String getChid() {
		return CHID;
	}

	/**
	 * The raw chid is stored as given, but a non-numeric chid maps the app to VIDEO as if it were
	 * 0.
	 */
	public static final void initAdSetting(String chid) {
		CHID = chid;
		int c = 0;
		if (AdUtil.isNumeric(chid)) {
			c = Integer.parseInt(chid);
		}
		switch (c) {
		case 100:
			CURRENT_APP = APP.TV;
			break;
		case 0:
			CURRENT_APP = APP.VIDEO;
			break;
		case 1:
			CURRENT_APP = APP.MUSIC;
			break;
		case 2:
			CURRENT_APP = APP.NEWS;
			break;
		case 3:
			CURRENT_APP = APP.WECHAT;
			break;
		case 4:
			CURRENT_APP = APP.WUTUOBANG;
			break;
		// Unlisted numbers are split by range: "150" gives OTHER and "250" gives TV.
		default:
			if (c >= 200) {
				CURRENT_APP = APP.TV;
			} else {
				CURRENT_APP = APP.OTHER;
			}
			break;
		}
	}
}
