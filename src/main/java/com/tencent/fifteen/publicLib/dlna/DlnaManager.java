/*
 * Singleton that starts and tracks casting a video to a DLNA device. Callers first set an episode
 * or a live video, which fills a shared TVK_PlayerVideoInfo. A click then picks a device from the
 * application's DLNA manager and casts from the local player's current position. The video being
 * cast is recorded separately from the current one, so the match methods can tell whether a screen
 * shows the video that is on the TV. State changes from the player callback are stored in
 * playerState.
 */
package com.tencent.fifteen.publicLib.dlna;

import android.text.TextUtils;
import android.view.View;

import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.view.player.PlayerInfo;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.Login.QQLoginManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.passport.PassportManager;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

public class DlnaManager implements View.OnClickListener, TVK_IDlnaMgr.DlnaListener {
	private EpisodeInfo episodeInfo;
	private LiveVideoInfo liveVideoInfo;
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static DlnaManager instance = null;
	private PlayerInfo playerInfo;

	private int playerState;

	/**
	 * Cleared only through setCasting(false), which also resets the cast snapshot.
	 */
	private boolean casting = false;

	private boolean castReady = false;

	/**
	 * Snapshot of episodeInfo taken when a cast starts; it stays the same when the current video
	 * changes later.
	 */
	private EpisodeInfo castEpisode;

	private LiveVideoInfo castLiveVideo;
	/**
	 * Time of the last accepted click, used to ignore repeat clicks within 5000 ms.
	 */
	private long lastClickTime = 0L;
	/**
	 * 0 means no cast, 1 an episode cast and 2 a live cast, as set in onClick and cleared in
	 * reset.
	 */
	private int castType = 0;
	private TVK_DlnaDevice selectedDevice;
	/**
	 * One shared instance, overwritten by setEpisodeInfo or setLiveVideoInfo and passed to each
	 * cast.
	 */
	private TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();

	public boolean castEnabled = false;

	public TVK_PlayerVideoInfo getPlayerVideoInfo() {
		return this.playerVideoInfo;
	}

	public void setPlayerInfo(PlayerInfo playerInfo) {
		this.playerInfo = playerInfo;
	}

	public EpisodeInfo getEpisodeInfo() {
		return this.episodeInfo;
	}

	public EpisodeInfo getCastEpisode() {
		return this.castEpisode;
	}

	public void setCastEpisode(EpisodeInfo castEpisode) {
		this.castEpisode = castEpisode;
	}

	public LiveVideoInfo getCastLiveVideo() {
		return this.castLiveVideo;
	}

	public boolean isCastReady() {
		return this.castReady;
	}

	public void setCastReady(boolean castReady) {
		this.castReady = castReady;
	}

	public static DlnaManager getInstance() {
		if (instance == null) {
			instance = new DlnaManager();
		}
		return instance;
	}

	private DlnaManager() {
	}

	@Override
	public void onDlnaDeviceChange() {
	}

	@Override
	public void onStateChanged(int nState) {
		this.playerState = nState;
	}

	@Override
	public void OnNetVideoInfo(TVK_NetVideoInfo info) {
	}

	@Override
	public void onClick(View v) {
		if (getInstance().isCasting()) {
			DlnaQuickTips.getInstance().hideTips();
		}
		// ignore clicks within 5 seconds of the last one
		if (System.currentTimeMillis() - this.lastClickTime >= 5000L) {
			// Example: clicks at 0, 3000 and 5000 ms; the second is dropped without moving
			// lastClickTime, and the third is accepted. The time is updated even when no device is
			// found later.
			this.lastClickTime = System.currentTimeMillis();
		} else {
			return;
		}
		List<TVK_DlnaDevice> devices = FifteenApplication.dlnaManager.getAvaiableDevice();
		// With a null or empty device list the click does nothing else.
		if ((devices != null) && (devices.size() > 0)) {
			TVK_UserInfo userinfo = buildUserInfo();
			TVK_DlnaDevice device = null;
			// Devices are matched by main name because the list is fetched fresh and holds new
			// objects.
			if (getInstance().getSelectedDevice() != null) {
				for (TVK_DlnaDevice dev : devices) {
					if (dev.getMainName().equals(getInstance()
							.getSelectedDevice().getMainName())) {
						device = dev;
						break;
					}
				}

			}

			// With no previous choice, or if it is gone, the first listed device is chosen and
			// remembered.
			if (device == null) {
				device = (TVK_DlnaDevice) devices.get(0);

				setSelectedDevice(device);
			}

			// Any running cast is stopped before the new one is sent.
			FifteenApplication.dlnaManager.stop();
			long startTime = 0L;

			if (this.playerInfo != null) {
				// Casting resumes from the local player's position; without a player it starts at
				// 0.
				startTime = this.playerInfo.getCurrentPosition();
			}

			Logger.d("DLNA", "cast startTime = " + startTime);
			FifteenApplication.dlnaManager.cast(device, 
					userinfo,
					getPlayerVideoInfo(), "shd", startTime, 0L);

			setCasting(true);
			// The live video takes priority; if neither is set, castType keeps its old value.
			if (this.liveVideoInfo != null)
				this.castType = 2;
			else if (this.episodeInfo != null) {
				this.castType = 1;
			}
			this.castEpisode = this.episodeInfo;
			this.castLiveVideo = this.liveVideoInfo;
		}
	}

	/**
	 * The argument must be non-null. This sets vid to the episode id, cid to the title and play
	 * type 7, and clears any live video so only one source is current.
	 */
	public void setEpisodeInfo(EpisodeInfo episodeInfo) {
		this.episodeInfo = episodeInfo;
		this.playerVideoInfo.setVid(episodeInfo.getEpisodeId());
		this.playerVideoInfo.setCid(episodeInfo.getTitle());
		this.playerVideoInfo.setPlayType(7);
		this.liveVideoInfo = null;
	}

	public void setLiveVideoInfo(LiveVideoInfo liveVideoInfo) {
		this.liveVideoInfo = liveVideoInfo;
		// For live videos both vid and cid are set to the title.
		this.playerVideoInfo.setVid(liveVideoInfo.getTitle());
		this.playerVideoInfo.setCid(liveVideoInfo.getTitle());
		this.playerVideoInfo.setPlayType(6);
		this.episodeInfo = null;
	}

	/**
	 * True when the current episode or live video is the one being cast; the episode is checked
	 * first.
	 */
	public boolean isCurrentVideo() {
		if (this.episodeInfo != null) {
			return matchesEpisode(this.episodeInfo.getTitle(),
					this.episodeInfo.getEpisodeId());
		}
		if (this.liveVideoInfo != null) {
			return matchesLive(this.liveVideoInfo.getTitle());
		}
		return false;
	}

	public int getPlayerState() {
		return this.playerState;
	}

	public void setPlayerState(int nState) {
		this.playerState = nState;
	}

	/**
	 * Builds the account data sent with a cast: the cookie, the VIP flag, then a QQ uin or a
	 * WeChat openid. Guests get neither id.
	 */
	public TVK_UserInfo buildUserInfo() {
		TVK_UserInfo viuserinfo = new TVK_UserInfo();

		viuserinfo.setLoginCookie(buildLoginCookie());
		if (PassportManager.getInstance().isVip() == true)
			viuserinfo.setVip(true);
		else {
			viuserinfo.setVip(false);
		}

		if (LoginManager.getInstance().isLoggedInNonGuest()) {
			if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ)) {
				viuserinfo.setUin(QQLoginManager.getInstance().getUin());
			} else if (LoginManager.getInstance().isLoggedIn(
					LoginType.LOGIN_TYPE_WEIXIN)) {
				viuserinfo.setWx_openID(AccountPrefs.getWxOpenid());
			}
		}

		return viuserinfo;
	}

	private String buildLoginCookie() {
		String cookieString = "";
		// Example: guid "g" gives "guid=g;devid=g", and a logged-in non-guest user gets ";" plus
		// the request cookie appended. Without a guid the cookie stays empty, even for a logged-in
		// user.
		if (!ImageUtils.isEmpty(DeviceInfo.getGuid())) {
			cookieString = cookieString + "guid="
					+ DeviceInfo.getGuid() + ";devid="
					+ DeviceInfo.getGuid();
			if (LoginManager.getInstance().isLoggedInNonGuest()) {
				cookieString = cookieString + ";"
						+ LoginManager.getInstance().getRequestCookie();
			}
		}
		return cookieString;
	}

	public boolean isCasting() {
		return this.casting;
	}

	/**
	 * Ending a cast clears castType and the cast snapshot; the selected device is kept.
	 */
	public void setCasting(boolean casting) {
		this.casting = casting;
		if (!casting)
			reset();
	}

	/**
	 * True if either argument matches the video being cast; null arguments are skipped.
	 */
	public boolean matchesVideo(LiveVideoInfo liveVideoInfo,
			EpisodeInfo episodeInfo) {
		return (((liveVideoInfo != null) && (matchesLive(liveVideoInfo
				.getTitle()))) || ((episodeInfo != null) && (matchesEpisode(
				episodeInfo.getTitle(), episodeInfo.getEpisodeId()))));
	}

	public boolean matchesEpisode(String cid, String vid) {
		// Compares the cast episode's title with the first argument and its episode id with the
		// second; TextUtils.equals treats two nulls as equal.
		return ((this.castEpisode != null)
				&& (TextUtils.equals(this.castEpisode.getTitle(), cid)) && (TextUtils
				.equals(this.castEpisode.getEpisodeId(), vid)));
	}

	public boolean matchesLive(String streamId) {
		// Compares only the title of the live video being cast.
		return ((this.castLiveVideo != null) && (TextUtils.equals(
				this.castLiveVideo.getTitle(), streamId)));
	}

	public TVK_DlnaDevice getSelectedDevice() {
		return this.selectedDevice;
	}

	public void setSelectedDevice(TVK_DlnaDevice dev) {
		this.selectedDevice = dev;
	}

	public int getCastType() {
		return this.castType;
	}

	/**
	 * Leaves the casting flag, the selected device and the current video as they are.
	 */
	public void reset() {
		this.castType = 0;
		this.castEpisode = null;
		this.castLiveVideo = null;
	}

	public void setCastEnabled(boolean isEnabled) {
		this.castEnabled = isEnabled;
	}
}
