/*
 * Holds the key names and fixed values used as parameters of ad requests and reports, shared as
 * static constants by the rest of the program. Most are final strings, but a few values are plain
 * static fields that the static block at the end replaces when AdSetting reports the TV app, so
 * the same key gets a different value per app. Callers only read these fields; nothing here builds
 * a request.
 */
package com.tencent.ads.data;

import com.tencent.ads.utility.AdSetting;

public class AdParam {
	public static final String REQUEST_ID = "requestid";
	public static final String VID = "vid";
	public static final String CID = "cid";
	public static final String TY = "ty";
	public static final String TY_VALUE = "web";
	public static final String OTYPE = "otype";
	public static final String OTYPE_VALUE = "xml";

	public static final String AD_TYPE = "ad_type";
	/**
	 * Not final, unlike its neighbours, so the static initializer can swap it for the TV code; a
	 * final String constant would instead be copied into each caller at compile time and could not
	 * be changed.
	 */
	public static String Ad_TYPE_PAUSE_VALUE = "WZ";
	public static String AD_TYPE_POSTROLL_VALUE = "WH";
	public static String AD_TYPE_MIDROLL_VALUE = "WC";
	public static String AD_TYPE_LOADING_VALUE = "WL";
	public static final String AD_TYPE_SPONSOR_VALUE = "WK";

	public static final String ADAPTOR = "adaptor";
	public static final String QQ = "qq";

	public static final String SDK_TYPE = "sdktype";
	public static final String SDK_TYPE_VIDEO = "1";
	public static final String SDK_TYPE_NON_VIDEO = "2";

	public static final String SDKVERSION = "sdkversion";

	public static final String PLATFORM = "platform";

	public static final String CKEY = "cKey";

	public static final String TARGET = "target";

	public static final String APPNAME = "appname";

	public static final String APPVERSION = "appversion";

	public static final String RESOLUTION = "resolution";

	public static final String DTYPE = "dtype";

	public static final String DEVICE = "device";

	public static final String OSVERSION = "osversion";

	public static final String SCREENSIZE = "screenSize";

	public static final String MID = "mid";

	public static final String FROM = "from";
	/**
	 * Stays "5" unless the static block sets it to "7" for the TV app; PLATFORM_VALUE below
	 * follows the same rule with its own TV value.
	 */
	public static String FROM_VALUE = "5";
	
	public static final String PRELOAD = "preload";
	public static final String PRELOAD_VALUE = "1";

	public static final String VIDS = "vids";

	public static final String TIMESTAMP = "timestamp";

	public static final String ANDROIDID = "androidid";

	public static final String OADID = "oadid";

	public static final String V = "v";

	public static final String NETSTATUS = "netstatus";

	public static final String SIMOPERATOR = "mobileNetworkCode";

	public static final String OPENUDID = "openudid";

	public static final String MACADDRESS = "macaddress";

	public static final String HWMODEL = "hwmodel";

	public static final String HWMACHINE = "hwmachine";

	public static final String BRANDS = "brands";

	public static final String PF = "pf";

	public static final String IMEI = "imei";

	public static final String APPVER = "appVer";
	public static final String APPVER_VALUE = "1.0";

	public static final String ENCRYPTVER = "encryptVer";
	public static final String ENCRYPTVER_VALUE = "1.0";
	
	public static final String ROUTERMACADDRESS = "routerMacAddress";
	
	public static final String WIFINAME = "wifiName";

	public static final String ADTYPE = "adtype";
	/**
	 * Values for the adtype key, which is a separate key from ad_type above; that key takes letter
	 * codes, while this one takes digit strings.
	 */
	public static final String ADTYPE_VALUE = "0";				//webmedia
	public static final String ADTYPE_PAUSE_VALUE = "1";		//pause
	public static final String ADTYPE_POSTROLL_VALUE = "3";		//postroll
	public static final String L = "l";
	public static final String STEP = "step";
	public static final String COVERID = "coverid";
	public static final String LIVE = "live";
	public static final String DEFN = "defn";
	public static final String TPID = "tpid";
	public static final String DURA = "dura";
	public static final String PU = "pu";
	public static final String T = "t";
	
	//SDK埋点
	public static final String LCOUNT = "lcount";
	/**
	 * Unlike most keys here, its values are ints, namely the four constants below.
	 */
	public static final String OFFLINE = "offline";
		//离线CPD的下载方式：1=WIFI下, 2=流量下, 3=离线不可用在线CPT播放, 4=预加载下载
		public static final int OFFLINE_WIFI = 1;
		public static final int OFFLINE_CELLULAR = 2;
		public static final int OFFLINE_UNAVAILABLE = 3;
		public static final int OFFLINE_PRE_LOAD = 4;
	
	public static final String ZCINDEX = "zcindex";
	
	public static final String CLIP = "clip";
	public static final String CLIP_VALUE = "1";
	
	public static String PLATFORM_VALUE = "10303";
	
	public static final String CHID = "chid";
	
	public static final String SPEED = "speed";
	
	/**
	 * Each ACTID_TYPE constant below is one value for this key.
	 */
	public static final String ACTID = "actid";
	public static final String ACTID_TYPE_DOWNLOAD_TOAST = "10184";
	public static final String ACTID_TYPE_DOWNLOAD_YYB = "10183";
	public static final String ACTID_TYPE_DOWNLOAD_NORMAL = "10185";
	public static final String ACTID_TYPE_PAGE = "16001";
	public static final String ACTID_TYPE_LANDING_SHARE_JUMP = "10233";
	
	static{
		// Runs once when the class is first loaded, after all field initializers, so these
		// assignments override the defaults above; the midroll value and every final constant keep
		// the same value for both apps.
		if(AdSetting.CURRENT_APP == AdSetting.APP.TV){
			FROM_VALUE = "7";
			PLATFORM_VALUE = "10603";
			AD_TYPE_LOADING_VALUE = "TL";
			Ad_TYPE_PAUSE_VALUE = "TZ";
			AD_TYPE_POSTROLL_VALUE = "TH";
		}
	}
}
