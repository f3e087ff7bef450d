/*
 * Mutable holder of ad request parameters, plus the listener and response for the request. The
 * constructor sets a random requestId and creates a new AdRequestMonitor that receives the id and
 * type; setPu keeps the monitor in step afterwards. Offline state is not stored but derived from
 * playMode and the current network on each call.
 */
package com.tencent.ads.view;

import com.tencent.ads.service.AdRequestMonitor;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.UserSession;
import com.tencent.ads.utility.DeviceInfo;

import java.util.Map;
import java.util.UUID;

public class AdRequest {

	private String vid;
	private String cid;
	private int adType;
	private String uin;
	private String loginCookie;
	private String fmt;
	private String mid;
	private String sdtfrom;
	private String platform;
	private Map otherInfoMap;
	private int live;
	private int playMode;
	private int pu;
	private int zcIndex;
	private String aid;
	private String tpid;
	private long videoDura;
	private final String requestId;
	private boolean preload;
	private boolean adaptor;
	private boolean lviewRequested;
	private AdResponse adResponse;
	private AdListener adListener;
	/**
	 * Created once per request and never replaced, so getAdMonitor always returns the same object.
	 */
	private final AdRequestMonitor adMonitor;

	/**
	 * vid, cid and adType may be changed later through setters; every other field starts at its
	 * Java default.
	 */
	public AdRequest(String vid, String cid, int adType) {
		this.vid = vid;
		this.cid = cid;
		this.adType = adType;
		// A random UUID without dashes gives 32 hex characters, new for each instance.
		this.requestId = UUID.randomUUID().toString().replace("-", "");
		this.adMonitor = new AdRequestMonitor();
		this.adMonitor.setRequestId(requestId);
		this.adMonitor.setAdType(adType);
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		// Unlike setPu, this does not update the monitor, which keeps the type given to the
		// constructor.
		this.adType = adType;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getLoginCookie() {
		return loginCookie;
	}

	public void setLoginCookie(String loginCookie) {
		this.loginCookie = loginCookie;
	}

	public String getFmt() {
		return fmt;
	}

	public void setFmt(String fmt) {
		this.fmt = fmt;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getSdtfrom() {
		return sdtfrom;
	}

	public void setSdtfrom(String sdtfrom) {
		this.sdtfrom = sdtfrom;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public Map getOtherInfoMap() {
		return otherInfoMap;
	}

	public void setOtherInfoMap(Map otherInfoMap) {
		this.otherInfoMap = otherInfoMap;
	}

	public int getLive() {
		return live;
	}

	public void setLive(int live) {
		this.live = live;
	}

	/** 1 online, 2 offline (downloaded video), 3 ad config off, 4 hot point video */
	public int getPlayMode() {
		return playMode;
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	public int getPu() {
		return pu;
	}

	public void setPu(int pu) {
		this.pu = pu;
		// Forwarded so the monitor reports the same pu as the request.
		adMonitor.setPu(pu);
	}

	public int getZCIndex() {
		return zcIndex;
	}

	public void setZCIndex(int zcIndex) {
		this.zcIndex = zcIndex;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTpid() {
		return tpid;
	}

	public void setTpid(String tpid) {
		this.tpid = tpid;
	}

	/** the video's type id is sent as tpid */
	public void setTypeId(int typeId) {
		// Overwrites any tpid set earlier; for example, typeId 7 stores "7".
		this.tpid = String.valueOf(typeId);
	}

	public long getVideoDura() {
		return videoDura;
	}

	/** duration of the downloaded video (offline play) */
	public void setVideoDura(long videoDura) {
		this.videoDura = videoDura;
	}

	public String getRequestId() {
		return requestId;
	}

	public boolean isPreload() {
		return preload;
	}

	public void setPreload(boolean preload) {
		this.preload = preload;
	}

	public boolean isAdaptor() {
		return adaptor;
	}

	public void setAdaptor(boolean adaptor) {
		this.adaptor = adaptor;
	}

	public boolean isLviewRequested() {
		return lviewRequested;
	}

	public void setLviewRequested(boolean lviewRequested) {
		this.lviewRequested = lviewRequested;
	}

	public AdResponse getAdResponse() {
		return adResponse;
	}

	public void setAdResponse(AdResponse adResponse) {
		this.adResponse = adResponse;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public AdRequestMonitor getAdMonitor() {
		return adMonitor;
	}

	/** offline play on a cellular network: only cached ad videos may be shown */
	public boolean isOfflineCPM() {
		// Also true with no network at all, since isWifi is then false.
		return playMode == 2 && !DeviceInfo.isWifi();
	}

	/** offline play on wifi: ads are picked from the offline ad index */
	public boolean isOfflineCPD() {
		return playMode == 2 && DeviceInfo.isWifi();
	}

	/** 0 online, 1 offline CPD, 2 offline CPM */
	public int getOffline() {
		// Traced: playMode 2 on Wi-Fi gives 1, playMode 2 on a mobile network or no network gives
		// 2, and any other playMode gives 0. The network is queried anew on each call, so the
		// result can change between calls.
		if (isOfflineCPD()) {
			return 1;
		}
		if (isOfflineCPM()) {
			return 2;
		}
		return 0;
	}

	/** device type reported by the host (AdListener.getDevice) */
	public String getDtype() {
		// Read from UserSession on each call rather than from a field of this request.
		return String.valueOf(UserSession.getInstance().getDevice());
	}

	@Override
	public String toString() {
		// Shows only vid, cid, type and playMode.
		return "AdRequest[vid=" + vid + ", cid=" + cid + ", type=" + adType + ", playMode=" + playMode + "]";
	}
}
