/*
 * Carries one live-program result, success or failure, from the info request to the listener. It
 * holds the server return code, error tags, play and backup URLs, definitions, payment and preview
 * limits, buffer timings and barrage state. It is a plain mutable holder. LiveGetInfo_V5 reads
 * retCode to choose the success or failure path and sets errModule on failure. Fields start at
 * Java defaults except rand, and getPlayUrl never returns null.
 */
package com.tencent.qqlive.mediaplayer.live;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveProgInfo {
	/**
	 * Values for errModule: ERR_NETWORK when the request fails or cannot start, ERR_CGI when a
	 * response carries a retCode other than 0, 10, 11 or 13.
	 */
	public static final int ERR_NETWORK = 10000;
	public static final int ERR_CGI = 10001;
	/**
	 * HAS_PAYED and NEED_PAY share the value 1, so each has meaning only against its own field,
	 * isPay or needPay.
	 */
	public static final int UNLOGIN = -1;
	public static final int HAS_PAYED = 1;
	public static final int NEED_PAY = 1;

	// 附加错误码
	public static final int KKLiveMediaPlayErrorNoPay = 30;// 未付款
	public static final int KKLiveMediaPlayErrorNoLogin = 31;// 未登录
	public static final int KKLiveMediaPlayCkeyError = 32;// ckey过期、无效
	public static final int KKLiveMediaPlayErrorLostLoginInfo = 25;// 缺少登录信息
	public static final int KKLiveMediaPlayErrorAuthFailedInPay = 23;// 支付鉴权失败
	public static final int KKLiveMediaPlayErrorLoginInfoVerifyFailed = 28;// 校验登录信息失败
	public static final int KKLiveMediaPlayErrorTryWatchChanceUsed = 45;// 免费点播次数用光了
	public static final int KKLiveMediaPlayErrorTryLookAccumlateFailed = 47;// 免费点播时长用光了
	public static final int KKLiveMediaPlayErrorWeixinVerifyFailed = 48;
	
	private String progId;
	/**
	 * Set from the response; 0, 10, 11 and 13 reach onGetLiveInfoSucceed, and every other value
	 * reaches onGetLiveInfoFailed.
	 */
	private int retCode;
	/**
	 * ERR_CGI or ERR_NETWORK on failure; stays 0 on the success path, where nothing sets it.
	 */
	private int errModule;
	private long playTime;
	private String errInfo;
	private int cdnid;
	/**
	 * When starting the request throws, ERR_NETWORK is stored here as well as in errModule.
	 */
	private int errType;
	private int subErrType;
	private long serverTime;
	private String xml;
	private long prePlayTime;
	private int prePlayCountPerDay;
	private int restPrePlayCount;
	/**
	 * The setter keeps the caller's array and the getter returns that same array; no copy is made.
	 */
	private String[] backPlayUrl;
	private int isPay;
	private int needPay;
	private String playUrl = null;
	/**
	 * Raw list, so element types are not checked and readers must cast.
	 */
	private ArrayList definitionList;
	private DefnInfo curDefinition;
	private SHOT_DIRECTION lens_direction;
	private int mDamuSate;//弹幕开关状态
	private String mTargetId;
	private int mBufferLoadingTime;
	private int mSecondBufferTime;
	private int mSecondMaxBufferTime;
	private int mSecondMinBufferTime;
	private String rand = "";
	
	public String getmTargetId() {
		return mTargetId;
	}

	public void setmTargetId(String mTargetId) {
		this.mTargetId = mTargetId;
	}

	/**
	 * Returns the stored int as is, not a boolean; it is 0 until set.
	 */
	public int ismDamuSate() {
		return mDamuSate;
	}

	public void setmDamuSate(int mDamuSate) {
		this.mDamuSate = mDamuSate;
	}

	public enum SHOT_DIRECTION {
		SHOT_UP, SHOT_DOWN
	}

	public SHOT_DIRECTION getLens_direction() {
		return lens_direction;
	}

	public void setLens_direction(SHOT_DIRECTION lens_direction) {
		this.lens_direction = lens_direction;
	}

	public DefnInfo getCurDefinition() {
		return curDefinition;
	}

	public void setCurDefinition(DefnInfo curDefn) {
		this.curDefinition = curDefn;
	}

	public ArrayList getDefinitionList() {
		return definitionList;
	}

	public void setDefinitionList(ArrayList list) {
		this.definitionList = list;
	}

	public String getRand() {
		return rand;
	}

	public void setRand(String rand) {
		this.rand = rand;
	}

	/**
	 * One selectable definition: code, numeric id, display name, internal name, rate, VIP flag and
	 * a map of accompanying bitrates.
	 */
	public static class DefnInfo {
		private String mDefn;
		private int mDefnId;
		private String mDefnShowName;

		/**
		 * 是否VIP用户观看
		 */
		private int isVip;

		/**
		 * 存放伴随的所有码率信息
		 */
		private HashMap defList;

		private String mDefnName;

		private String mDefnRate;

		/**
		 * Despite the similar names, this pair reads and writes mDefnName, while getmDefnName and
		 * setmDefnName use mDefnShowName.
		 */
		public void setmFnName(String mDefnName) {
			this.mDefnName = mDefnName;
		}

		public String getmFnName() {
			return this.mDefnName;
		}

		public String getmDefnRate() {
			return mDefnRate;
		}

		public void setmDefnRate(String mDefnRate) {
			this.mDefnRate = mDefnRate;
		}

		public HashMap getDefList() {
			return defList;
		}

		public String getmDefn() {
			return mDefn;
		}

		public void setmDefn(String mDefn) {
			this.mDefn = mDefn;
		}

		public String getmDefnName() {
			return mDefnShowName;
		}

		public void setmDefnName(String mDefnName) {
			this.mDefnShowName = mDefnName;
		}

		/**
		 * Returns the int flag, not a boolean.
		 */
		public int isVip() {
			return isVip;
		}

		public void setVip(int isVip) {
			this.isVip = isVip;
		}

		public int getmDefnId() {
			return mDefnId;
		}

		public void setmDefnId(int mDefnId) {
			this.mDefnId = mDefnId;
		}

	}

	public int getmBufferLoadingTime() {
		return mBufferLoadingTime;
	}

	public void setmBufferLoadingTime(int mBufferLoadingTime) {
		this.mBufferLoadingTime = mBufferLoadingTime;
	}

	public int getmSecondBufferTime() {
		return mSecondBufferTime;
	}

	public void setmSecondBufferTime(int mSecondBufferTime) {
		this.mSecondBufferTime = mSecondBufferTime;
	}

	public int getmSecondMaxBufferTime() {
		return mSecondMaxBufferTime;
	}

	public void setmSecondMaxBufferTime(int mSecondMaxBufferTime) {
		this.mSecondMaxBufferTime = mSecondMaxBufferTime;
	}

	public int getmSecondMinBufferTime() {
		return mSecondMinBufferTime;
	}

	public void setmSecondMinBufferTime(int mSecondMinBufferTime) {
		this.mSecondMinBufferTime = mSecondMinBufferTime;
	}

	public long getPrePlayTime() {
		return prePlayTime;
	}

	public void setPrePlayTime(long prePlayTime) {
		this.prePlayTime = prePlayTime;
	}

	public int getPrePlayCountPerDay() {
		return prePlayCountPerDay;
	}

	public void setPrePlayCountPerDay(int prePlayCountPerDay) {
		this.prePlayCountPerDay = prePlayCountPerDay;
	}

	public int getRestPrePlayCount() {
		return restPrePlayCount;
	}

	public void setRestPrePlayCount(int restPrePlayCount) {
		this.restPrePlayCount = restPrePlayCount;
	}

	/**
	 * Pairs with setPay rather than a setIsPay; compare the value against HAS_PAYED.
	 */
	public int getIsPay() {
		return isPay;
	}

	public void setPay(int isPay) {
		this.isPay = isPay;
	}

	public int getNeedPay() {
		return needPay;
	}

	public void setNeedPay(int needPay) {
		this.needPay = needPay;
	}

	public String[] getBackPlayUrl() {
		return backPlayUrl;
	}

	public void setBackPlayUrl(String[] backUrlArray) {
		this.backPlayUrl = backUrlArray;
	}

	public int getErrModule() {
		return errModule;
	}

	public void setErrModule(int errModule) {
		this.errModule = errModule;
	}

	public String getProgId() {
		return progId;
	}

	public void setProgId(String progId) {
		this.progId = progId;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public int getCdnid() {
		return cdnid;
	}

	public void setCdnid(int cdnid) {
		this.cdnid = cdnid;
	}

	public int getErrType() {
		return errType;
	}

	public void setErrType(int errType) {
		this.errType = errType;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public int getSubErrType() {
		return subErrType;
	}

	public void setSubErrType(int subErrType) {
		this.subErrType = subErrType;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	/**
	 * TextUtils.isEmpty covers both null and zero length, so a never-set URL comes back as "" and
	 * callers never get null.
	 */
	public String getPlayUrl() {
		if (TextUtils.isEmpty(playUrl)) {
			return "";
		}

		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

}
