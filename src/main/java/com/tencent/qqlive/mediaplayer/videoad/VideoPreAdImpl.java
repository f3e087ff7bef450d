/*
 * Plays pre-roll video ads in front of the main content. It builds an ad request from the video
 * and user info and hands it to an AdView. When the ad service returns items, it packs their URLs
 * and drives its own player through them. Joint play feeds one combined URL to a single player;
 * single play opens each item in turn and advances mCurPlayIndex on every completion message.
 * Player events and posted runnables run on EventHandler, which moves mAdState from CGIING through
 * PREPARING, PREPARED and PLAYING to DONE and reports each step to the VideoPreAdListener.
 * closeAdVideoBySurfaceDestroy and onSurfaceCreate carry playback across a lost surface.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.service.AdService;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IAdvDownloadListener;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.omg.stat.a_2;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;
import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.screenshot.PlayerImageCaptureFactory;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoPreAdImpl implements AdListener, IVideoPreAdBase
{
	/**
	 * Log file name and tag passed to the LogUtil calls in this class.
	 */
	private static final String FILE_NAME = "VideoPreAdImpl.java";
	private static final String TAG = "MediaPlayerMgr";
	private Context mContext = null;
	// 主界面
	private IVideoViewBase mDispView;
	/**
	 * Runs the ad request and is told about preparation, finish and skips. release sets it to
	 * null, and loadAd builds a new one when it is null.
	 */
	AdView mAdView = null;
	/**
	 * Receives every outcome of the ad run; release sets it to null.
	 */
	IVideoPreAdBase.VideoPreAdListener mVideoAdListener = null;
	// 主线程句柄
	  EventHandler mEventHandler = null;
	// 视频信息
	private TVK_PlayerVideoInfo mVideoInfo = null;
	/**
	 * Entries parsed from the download proxy reply; Reset stops the download for each entry's data
	 * id.
	 */
	private ArrayList mDwUrlList = null;
	/**
	 * True means all items play as one combined URL in one player. onReceiveAd sets it to false
	 * when the config or the device rules out the self player or joint play, and nothing here sets
	 * it back to true.
	 */
	private boolean USE_JOINT_PLAY = true;
	/**
	 * Set when playback restarts after the surface was recreated. In single play it makes the
	 * PREPARED handler treat the reopened clip like the first one; startAd clears it and loadAd
	 * resets it.
	 */
	private boolean mIsContinuePlaying = false;
	/**
	 * Negated by isFirstPlaying; startAd sets it and Reset clears it.
	 */
	private boolean mHaveStartAd = false;
	/**
	 * Makes sure onAdDownloadDone is sent once per ad run even though three paths can report it:
	 * the all-cached case, the proxy listener and player message 26. Reset clears it.
	 */
	boolean mHaveNotifyDownloadDone = false;
	/**
	 * True once onReceiveAd has accepted items. closeAdVideoBySurfaceDestroy uses it to choose
	 * between a new request and reopening the saved URL.
	 */
	private boolean mIsGetUrlOk = false;
	/**
	 * Set when the player is prepared while the surface is not ready; onSurfaceCreate then posts
	 * the delayed onAdPrepared.
	 */
	private boolean mIsNeedCallPreparedOnCreated = false;
	/**
	 * Set while the surface is gone. The doPlay runnables do nothing while it is set, and
	 * reportPlayPosition returns 0. onSurfaceCreate and loadAd clear it.
	 */
	boolean mIsNeedContinuePlay = false;
	/**
	 * Set when the surface was lost before any URLs arrived, so onSurfaceCreate must send the ad
	 * request again.
	 */
	private boolean mIsNeedGetAdUrl = false;
	/**
	 * Sum of the item durations taken in onReceiveAd, in the units AdVideoItem.getDuration
	 * returns. For example, items of 15000 and 30000 give 45000. It is the total used by
	 * getRemainTime and onAdPrepared.
	 */
	long mAllDuration = 0;
	private TVK_UserInfo mUserInfo;
	private String mDefinition;
	/**
	 * Start position used when the player is reopened after the surface returns. It is captured
	 * only while PLAYING, and each doPlay resets it to 0 so a new clip never starts mid-way.
	 */
	private long mLastPlayPosition;
	/**
	 * The combined URL used in joint play.
	 */
	String mPlayUrl;
	/**
	 * One VideoAdUtils.AdPlayUrlInfo per clip, used in single play.
	 */
	List mPlayUrlList;
	/**
	 * Index into mPlayUrlList of the clip being played. The completion message increments it and
	 * Reset returns it to 0.
	 */
	int mCurPlayIndex;
	AdState mAdState = AdState.AD_STATE_NONE;
	/**
	 * Built by createPlayer with mEventHandler as its message target. Every stop path sets it to
	 * null afterwards.
	 */
	IPlayerBase mMediaPlayer;
	private String mRequestID;
	/**
	 * Set by onFailed for codes 101 and 200; it enables the reports in onClickReturn and
	 * onClickPlay.
	 */
	private boolean mIsNeedCallAdReport = false;
	/**
	 * True between onPauseAdApplied and onResumeAdApplied. The start calls in startAd, resumeAd
	 * and the PREPARED handler are skipped while it is set, so the state can read PLAYING with the
	 * player idle.
	 */
	private boolean mIsRequestPause = false;
	/**
	 * Records a pause that arrives in single play while the next clip is still being prepared. The
	 * PREPARED handler then marks PLAYING without starting the player.
	 */
	private boolean mIsPauseForSinglePlay  =false;

	/**
	 * NONE is the initial state and loadAd sets CGIING. onReceiveAd, the doPlay methods and
	 * onSurfaceCreate set PREPARING. The PREPARED message sets PREPARED, startAd or a later clip
	 * sets PLAYING, and Reset sets DONE. closeAd and skipAd act only outside NONE and DONE.
	 */
	public enum AdState
	{
		AD_STATE_NONE, AD_STATE_CGIING, AD_STATE_PREPARING, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE
	};

	/**
	 * Binds the event handler to the main looper, so player messages and posted runnables run on
	 * the main thread. It creates the ad view from the root view's context of videoView, which
	 * must therefore be a ViewGroup. obj is cast to AdServiceHandler.
	 */
	public VideoPreAdImpl(Context context, IVideoViewBase videoView, Object obj)
	{
		mContext = context;
		mDispView = videoView;
		Looper mainlooper = Looper.getMainLooper();
		if (mainlooper != null)
		{
			mEventHandler = new EventHandler(mainlooper);
		}
		else
		{
			Looper looper;
			if ((looper = Looper.myLooper()) != null)
			{

				Looper.prepare();
				mEventHandler = new EventHandler(looper);
				Looper.loop();
			}
			else
			{
				LogUtil.printTag(FILE_NAME, 0, 10,
						TAG, "VideoAdImpl, mEventHandler is NULL");
				mEventHandler = null;
			}
		}
		// Falls back to the given context when no video view is supplied.
		Context contextToUse = context;
		if (videoView != null)
		{
			// 如果有VideoView，则使用其根视图的Context创建广告view
			ViewGroup vdview = (ViewGroup) videoView;
			contextToUse = vdview.getRootView().getContext();
		}
		mAdView = new AdView(contextToUse);
		mAdView.setAdListener((AdListener) this);
		try
		{
			// A failed cast is only logged, and the view then has no service handler set by this
			// constructor.
			mAdView.setAdServieHandler((AdServiceHandler) obj);
		}
		catch (Exception e)
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"setAdServerHandler, error,: " + e.toString());
		}
		mCurPlayIndex = 0;
	}

	/**
	 * Starts a new ad request and returns at once; the result arrives later through onReceiveAd or
	 * onFailed. It first clears the surface and URL flags so state from an earlier run does not
	 * leak into this one.
	 */
	@Override
	public void loadAd(TVK_PlayerVideoInfo videoinfo, String definition, TVK_UserInfo userinfo)
	{
		String cid;
		String vid;
		mVideoInfo = videoinfo;
		mDefinition = definition;
		mUserInfo = userinfo;
		mIsNeedCallPreparedOnCreated = false;
		mIsNeedContinuePlay = false;
		mIsGetUrlOk = false;
		mIsNeedGetAdUrl = false;
		mIsContinuePlaying = false;
		vid = videoinfo.getVid();
		cid = videoinfo.getCid();
		// A cid equal to the vid is sent as empty; for example, vid "v1" with cid "v1" sends cid
		// "".
		if (vid != null && vid.equals(cid))
		{
			cid = "";
		}
		// The config is looked up by the original cid from videoinfo, not by the blanked value.
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoinfo.getCid());
		config.printAdConfig();
		LogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"loadpreAd, vid: " + vid + " cid: " + cid + ", uin: " + mUserInfo.getUin() + ", isVip: "
						+ mUserInfo.isVip());
		mAdState = AdState.AD_STATE_CGIING;
		VideoAdUtils.setAdConfig(videoinfo);
		AdRequest request = new AdRequest(vid, cid, 1);
		request.setUin(mUserInfo.getUin());
		// With an access token, builds "openid=..;access_token=..;oauth_consumer_key=..;pf=.." and
		// appends the stored login cookie after another ';' when there is one. Without a token,
		// the stored cookie is sent as it is.
		if (!TextUtils.isEmpty(mUserInfo.getAccessToken()))
		{
			String login_cookie;
			login_cookie = "openid=" + mUserInfo.getOpenId() + ";" + "access_token=" + mUserInfo.getAccessToken() + ";"
					+ "oauth_consumer_key=" + mUserInfo.getOauthConsumeKey() + ";" + "pf=" + mUserInfo.getPf();
			if (!TextUtils.isEmpty(mUserInfo.getLoginCookie()))
			{
				login_cookie = login_cookie + ";" + mUserInfo.getLoginCookie();
			}
			request.setLoginCookie(login_cookie);
		}
		else
		{
			request.setLoginCookie(mUserInfo.getLoginCookie());
		}
		request.setFmt(definition);
		request.setTypeId(videoinfo.getTypeID());
		request.setMid(a_2.e(mContext));
		request.setSdtfrom(PlayerStrategy.getSdtfrom());
		request.setPlatform(PlayerStrategy.getPlatform());
		request.setOtherInfoMap(videoinfo.getAdRequestParamMap());
		// With both pre_ad_on and use_ad on, play type 1 sets only the live flag. Types 3 and 4
		// use play mode 4 for hot-point videos and otherwise mode 2 plus a duration. Any other
		// type uses 4 or 1. With the config off, mode 3 is sent.
		if (config.pre_ad_on && config.use_ad)
		{
			if (1 == videoinfo.getPlayType())
			{
				request.setLive(1);
			}
			else if (3 == videoinfo.getPlayType() || 4 == videoinfo.getPlayType())
			{
				if (videoinfo.isHotPointVideo())
				{
					request.setPlayMode(4);
				}
				else
				{
					request.setPlayMode(2);
					// Download record key, for example vid "v1" and definition "shd" give
					// "v1.shd"; the duration is sent only when a record exists.
					String txId = vid + "." + definition;
					IDownloadRecord record = FactoryManager.getDownloadManager().getDownloadRecord(txId);
					if (record != null)
					{
						request.setVideoDura(record.getDuration());
					}
				}
			}
			else
			{
				if (videoinfo.isHotPointVideo())
				{
					request.setPlayMode(4);
				}
				else
				{
					request.setPlayMode(1);
				}
			}
		}
		else
		{
			request.setPlayMode(3);
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"loadpreAd, config closed");
		}
		// pu is 0 when there is neither an access token nor a login cookie, 2 for a VIP with
		// credentials, and 1 otherwise.
		if (TextUtils.isEmpty(mUserInfo.getAccessToken()) && TextUtils.isEmpty(mUserInfo.getLoginCookie()))
		{
			request.setPu(0);
		}
		else if (mUserInfo.isVip())
		{
			request.setPu(2);
		}
		else
		{
			request.setPu(1);
		}
		// Rebuilds the view after release; only the listener is set on the new view.
		if (mAdView == null)
		{
			Context contextToUse = mContext;
			if (mDispView != null)
			{
				// 如果有VideoView，则使用其根视图的Context创建广告view
				ViewGroup vdview = (ViewGroup) mDispView;
				contextToUse = vdview.getRootView().getContext();
			}
			mAdView = new AdView(contextToUse);
			mAdView.setAdListener((AdListener) this);
		}
		mAdView.setAdListener((AdListener) this);
		// Mini view mode follows the video info each time an ad loads.
		if (videoinfo.isMiniWindow())
		{
			mAdView.setMiniView(true);
		}
		else
		{
			mAdView.setMiniView(false);
		}
		mAdView.loadAd(request);
		// Kept for getRequestID, which returns "NONE" until this is set.
		mRequestID = request.getRequestId();
	}

	/**
	 * Builds the same kind of request for the next video and hands it to AdService.preLoadAd. It
	 * leaves mAdState, the ad view and the player untouched and returns early when there is no
	 * next vid.
	 */
	public void preLoadNextAd(TVK_PlayerVideoInfo videoinfo, String definition, TVK_UserInfo userinfo)
	{
		mUserInfo = userinfo;
		String nextVid = videoinfo.getNextVid();
		String nextCid = videoinfo.getNextCid();
		if (TextUtils.isEmpty(nextVid))
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					(new StringBuilder("preLoadNextAd, vid empty, need not load, vid: ")).append(nextVid).append(" cid: ")
							.append(nextCid).toString());
			return;
		}
		if (nextVid != null && nextVid.equals(nextCid))
		{
			nextCid = "";
		}
		LogUtil.printTag(FILE_NAME, 0, 40, TAG,
				new StringBuilder("preLoadNextAd, vid: ").append(nextVid).append(" cid: ").append(nextCid)
				.append(", uin: ").append(mUserInfo.getUin()).append(", isVip: ").append(mUserInfo.isVip()).toString());
		// The config and the play-type checks use the current video's cid and info, while the
		// request carries the next vid and cid.
		MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig.getAdConfig(videoinfo.getCid());
		VideoAdUtils.setAdConfig(videoinfo);
		AdRequest adrequest = new AdRequest(nextVid, nextCid, 1);
		adrequest.setUin(mUserInfo.getUin());
		if (!TextUtils.isEmpty(mUserInfo.getAccessToken()))
		{
			String loginCookie = ((new StringBuilder("openid=")).append(mUserInfo.getOpenId()).append(";")).append("access_token=").append(mUserInfo.getAccessToken()).append(";")
					.append("oauth_consumer_key=").append(mUserInfo.getOauthConsumeKey()).append(";").append("pf=").append(mUserInfo.getPf())
					.toString();
			if (!TextUtils.isEmpty(mUserInfo.getLoginCookie()))
			{
				loginCookie = (new StringBuilder(String.valueOf(loginCookie))).append(";").append(mUserInfo.getLoginCookie()).toString();
			}
			adrequest.setLoginCookie(loginCookie);
		}
		else
		{
			adrequest.setLoginCookie(mUserInfo.getLoginCookie());
		}
		adrequest.setFmt(definition);
		adrequest.setTypeId(videoinfo.getTypeID());
		adrequest.setMid(a_2.e(mContext));
		adrequest.setSdtfrom(PlayerStrategy.getSdtfrom());
		adrequest.setPlatform(PlayerStrategy.getPlatform());
		adrequest.setOtherInfoMap(videoinfo.getAdRequestParamMap());
		if (adconfig.pre_ad_on && adconfig.use_ad)
		{
			if (1 == videoinfo.getPlayType())
			{
				adrequest.setLive(1);
			}
			else if (3 == videoinfo.getPlayType() || 4 == videoinfo.getPlayType())
			{
				if (videoinfo.isHotPointVideo())
				{
					adrequest.setPlayMode(4);
				}
				else
				{
					adrequest.setPlayMode(2);
					// Key built from the next vid, for example "v2.shd".
					String recordKey = (new StringBuilder(String.valueOf(nextVid))).append(".").append(definition).toString();
					IDownloadRecord record = FactoryManager.getDownloadManager().getDownloadRecord(recordKey);
					if (record != null)
					{
						adrequest.setVideoDura(record.getDuration());
					}
				}
			}
			else if (videoinfo.isHotPointVideo())
			{
				adrequest.setPlayMode(4);
			}
			else
			{
				adrequest.setPlayMode(1);
			}
		}
		else
		{
			adrequest.setPlayMode(3);
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"preLoadNextAd, config closed");
		}
		if (TextUtils.isEmpty(mUserInfo.getAccessToken())
				&& TextUtils.isEmpty(mUserInfo.getLoginCookie()))
		{
			adrequest.setPu(0);
		}
		else if (mUserInfo.isVip())
		{
			adrequest.setPu(2);
		}
		else
		{
			adrequest.setPu(1);
		}
		AdService.getInstance().preLoadAd(mContext, this, adrequest);
	}

	public void setVideoAdListener(IVideoPreAdBase.VideoPreAdListener videoadlistener)
	{
		mVideoAdListener = videoadlistener;
	}

	/**
	 * Only the PREPARED state starts playback; any other state falls through to resumeAd. When a
	 * landing view is open, it returns without attaching the view or changing state. Otherwise it
	 * attaches the ad view to the display view, marks PLAYING and starts the player unless a pause
	 * was requested.
	 */
	public void startAd()
	{
		if (mAdView == null || mMediaPlayer == null)
		{
			LogUtil.printTag(FILE_NAME, 0, 10, TAG,
					(new StringBuilder("startAd, mAdView or mMediaPlayer is null, state: ")).append(mAdState)
							.toString());
		}
		else
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG, "startAd, mIsRequestPause: "+mIsRequestPause);
			if (AdState.AD_STATE_PREPARED == mAdState)
			{
				if (mAdView.hasLandingView())
				{
					LogUtil.printTag(FILE_NAME, 0, 20, TAG,
							"startAd, have midPage, return");
				}
				else
				{
					if (mAdView != null)
					{
						// Only these two display view classes can host the ad view; any other view
						// is logged and left unattached.
						if (mDispView != null && ((mDispView instanceof TVK_PlayerVideoView)))
						{
							mAdView.attachTo((TVK_PlayerVideoView) mDispView);
						}
						else if (mDispView != null && ((mDispView instanceof TVK_PlayerVideoView_Scroll)))
						{
							mAdView.attachTo((TVK_PlayerVideoView_Scroll) mDispView);
						}
						else
						{
							LogUtil.printTag(FILE_NAME, 0, 10, TAG,
									"Dispview is error");
						}
					}
					// The resumed playback is now visible, so the continue flag is no longer
					// needed.
					if (mIsContinuePlaying)
					{
						mIsContinuePlaying = false;
					}
					mAdState = AdState.AD_STATE_PLAYING;
					mHaveStartAd = true;
					if (mMediaPlayer != null)
					{
						try
						{
							// A pending onPauseAdApplied leaves the state at PLAYING with the
							// player idle until onResumeAdApplied starts it.
							if (!mIsRequestPause)
							{
								mMediaPlayer.start();
							}
						}
						catch (Exception exception)
						{
							LogUtil.e(TAG, exception);
							return;
						}
					}
				}
			}
			else
			{
				resumeAd();
			}
		}
	}

	/**
	 * In an active state, marks DONE, reports USER_RETURN to the ad view, and stops and drops the
	 * player. Reset runs in every state, so a call in NONE still moves the state to DONE. The
	 * VideoPreAdListener is not notified.
	 */
	public void closeAd()
	{
		LogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"CloseVideo");
		if (mAdState != AdState.AD_STATE_DONE && mAdState != AdState.AD_STATE_NONE)
		{
			mAdState = AdState.AD_STATE_DONE;
			if (mAdView != null)
			{
				mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
			}
			if (mMediaPlayer == null)
			{
				LogUtil.printTag(FILE_NAME, 0, 20, TAG,
						"CloseAd, mMediaPlayer is null");
			}
			else
			{
				try
				{
					mMediaPlayer.stop();

					mMediaPlayer = null;
				}
				catch (Exception exception)
				{
					LogUtil.e(TAG, exception);
				}
			}
		}
		Reset();
	}

	/**
	 * Same steps as closeAd, but the skip cause sent to the ad view is USER_SKIP.
	 */
	public void skipAd()
	{
		LogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"SkipAd ");
		if (mAdState != AdState.AD_STATE_DONE && mAdState != AdState.AD_STATE_NONE)
		{
			mAdState = AdState.AD_STATE_DONE;
			if (mAdView != null)
			{
				mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
			}
			if (mMediaPlayer == null)
			{
				LogUtil.printTag(FILE_NAME, 0, 10, TAG,
						"SkipAd, mMediaPlayer is null");
			}
			else
			{
				try
				{
					mMediaPlayer.stop();

					mMediaPlayer = null;
				}
				catch (Exception exception)
				{
					LogUtil.e(TAG, exception);
				}
			}
		}
		Reset();
	}

	/**
	 * In single play, between clips (PREPARING, index at least 1, surface present), there is no
	 * running clip to pause, so only the flag is recorded. Otherwise it pauses the player only
	 * while PLAYING.
	 */
	public void pauseAd()
	{
		if(!USE_JOINT_PLAY && mAdState == AdState.AD_STATE_PREPARING && !mIsNeedContinuePlay && mCurPlayIndex >=1)
		{
			mIsPauseForSinglePlay = true;
		}else if(mAdState == AdState.AD_STATE_PLAYING && mMediaPlayer != null)
		{
			LogUtil.printTag(FILE_NAME, 0, 40,
					TAG, "pauseAd");
			try
			{
				mMediaPlayer.pause();
			}
			catch (Exception exception)
			{
				LogUtil.e(TAG, exception);
			}
		}
		else
		{
			LogUtil.printTag(FILE_NAME, 0, 20,
					TAG, "pauseAd, state error or mediaPlayer is null");
		}
	}

	/**
	 * Clears a between-clips pause and then, as a separate check, starts the player only when
	 * PLAYING, with no landing view and no requested pause. In PREPARING it clears the flag and
	 * just logs.
	 */
	private void resumeAd()
	{		
		if(!USE_JOINT_PLAY && mAdState == AdState.AD_STATE_PREPARING && !mIsNeedContinuePlay && mCurPlayIndex >=1)
		{
			mIsPauseForSinglePlay = false;
		}
		if (mAdState == AdState.AD_STATE_PLAYING && mMediaPlayer != null)
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"resumeAd, mIsRequestPause:" + mIsRequestPause);
			if (mAdView != null && !mAdView.hasLandingView())
			{
				try
				{
					if (!mIsRequestPause)
					{
						mMediaPlayer.start();
					}
				}
				catch (Exception exception)
				{
					LogUtil.e(TAG, exception);
				}
			}
			else
			{
				LogUtil.printTag(FILE_NAME, 0, 20,
						TAG, "resumeAd, have midPage, return");
			}
		}
		else
		{
			LogUtil.printTag(FILE_NAME, 0, 20,
					TAG, (new StringBuilder("resumeAd, state error or mediaPlayer is null, state: ")).append(mAdState)
							.toString());
		}
	}

	/**
	 * Marks that playback must continue once a surface returns. If URLs have not arrived yet, the
	 * ad is requested again then. Otherwise the player is paused and stopped so it can be rebuilt
	 * later. mAdState is left unchanged.
	 */
	public void closeAdVideoBySurfaceDestroy()
	{
		LogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"CloseAdVideoBySurfaceDestroy");
		mIsNeedContinuePlay = true;
		if (!mIsGetUrlOk)
		{
			// onReceiveAd has not run yet, so there is nothing to reopen; onSurfaceCreate will
			// call loadAd instead.
			mIsNeedGetAdUrl = true;
		}
		else
		{
			try
			{
				if (mAdState == AdState.AD_STATE_PLAYING)
				{
					// The position is kept only while playing. In any other state the value kept
					// for the current ad or clip is logged and used again.
					mLastPlayPosition = mMediaPlayer.getCurrentPostion();
				}
				LogUtil.printTag(FILE_NAME, 0, 40, TAG,
						(new StringBuilder("CloseAdVideoBySurfaceDestroy\uFF0C mLastPlayPosition: ")).append(
								mLastPlayPosition).toString());
				if (mMediaPlayer != null)
				{
					pauseAd();
					mMediaPlayer.stop();

					mMediaPlayer = null;
				}
			}
			catch (Exception exception)
			{
				LogUtil.e(TAG, exception);
			}
		}
	}

	/**
	 * Handles three cases in order. A PREPARED that arrived without a surface is reported now. A
	 * lost surface either reloads the ad or reopens the saved URL at mLastPlayPosition. With
	 * neither flag set, it does nothing.
	 */
	public void onSurfaceCreate()
	{
		int duration = 0;
		if (mIsNeedCallPreparedOnCreated)
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"OnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
			mIsNeedCallPreparedOnCreated = false;
			// Posted, so onAdPrepared runs on the handler's looper after this call returns.
			mEventHandler.post(new Runnable()
			{

				public void run()
				{
					if (mVideoAdListener != null)
					{
						mVideoAdListener.onAdPrepared(mAllDuration);
					}
				}
			});
		}
		else if (mIsNeedContinuePlay)
		{
			mIsNeedContinuePlay = false;
			if (mIsNeedGetAdUrl)
			{
				LogUtil.printTag(FILE_NAME, 0, 40,
						TAG, "OnSurfaceCreate, ContinuePlay, need get url");
				// loadAd resets mIsContinuePlaying to false, so the flag must be set after the
				// call, not before.
				loadAd(mVideoInfo, mDefinition, mUserInfo);
				mIsContinuePlaying = true;
				if (mVideoAdListener != null)
				{
					mVideoAdListener.onContinuePrepareing();
				}
			}
			else
			{
				LogUtil.printTag(FILE_NAME, 0, 40,
						TAG,
						"OnSurfaceCreate, ContinuePlay, need continue play, startPosition: "
								+ mLastPlayPosition);
				mIsContinuePlaying = true;
				if (mVideoAdListener != null)
				{
					mVideoAdListener.onContinuePrepareing();
				}
				// PREPARING, together with mIsContinuePlaying, makes the next PREPARED message
				// handle the reopened clip like a first clip.
				mAdState = AdState.AD_STATE_PREPARING;
				try
				{
					createPlayer();
					if (USE_JOINT_PLAY)
					{
						// Same URL and numeric arguments as doPlayForJointPlay and
						// doPlayForSinglePlay, except that the start position is the saved one.
						mMediaPlayer.openPlayerByURL(mPlayUrl, null,
								2, 99,
								mLastPlayPosition, 0L, false);
					}
					else
					{
						mMediaPlayer.openPlayerByURL(
								((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(mCurPlayIndex))
										.getPlayUrl(), null,
										2, 6,
										mLastPlayPosition, 0L, false);
					}
				}
				catch (Exception exception)
				{
					LogUtil.e(TAG, exception);
					LogUtil.printTag(FILE_NAME, 0, 40, TAG,
							(new StringBuilder(
									"OnSurfaceCreate, ContinuePlay, exception happed "))
									.append(exception.toString()).toString());
					if (mAdView != null)
					{
						// The played duration is read before the skip is reported, and is passed
						// with error code 2012.
						duration = mAdView.getAdPlayedDuration();
						mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
					}
					Reset();
					if (mVideoAdListener != null)
					{
						mVideoAdListener.onPlayAdError(2012, duration);
					}
				}
			}
		}
		else
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"OnSurfaceCreate, ContinuePlay, do nothing");
		}
	}

	/**
	 * A null array, or a listener that is missing or declines the ad, closes the view and
	 * completes with duration 0 (skip causes OTHER_REASON and REQUEST_TIMEOUT). Otherwise it packs
	 * the URLs, picks joint or single play, and posts the first open.
	 */
	public void onReceiveAd(AdVideoItem items[], int type)
	{
		if (items == null)
		{
			LogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"onReceiveAd, array is null");
			if (mAdView != null)
			{
				mAdView.close();
				mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
			}
			Reset();
			mEventHandler.post(new Runnable()
			{

				public void run()
				{
					if (mVideoAdListener != null)
					{
						mVideoAdListener.onAdCompletion(0);
					}
				}
			});
		}
		else if (mVideoAdListener == null || !mVideoAdListener.isNeedPlayAd())
		{
			LogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"onReceiveAd, need not play ad, ");
			if (mAdView != null)
			{
				mAdView.close();
				mAdView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
			}
			Reset();
			mEventHandler.post(new Runnable()
			{

				public void run()
				{
					if (mVideoAdListener != null)
					{
						mVideoAdListener.onAdCompletion(0);
					}
				}
			});
		}
		else
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					(new StringBuilder("onReceiveAd, type: ")).append(type)
							.append(", itmes: ").append(items.length).append(", isWarner: ")
							.append(mAdView.isWarnerVideo()).toString());
			// Marks URLs as received, so a later surface loss reopens them instead of sending a
			// new request.
			mIsGetUrlOk = true;
			mAllDuration = 0L;
			boolean isAllFileLocal = true;
			List urllist;
			int urlNum;
			urllist = new ArrayList();
			// For each item, adds its duration, takes the first URL in its list, and keeps
			// isAllFileLocal true only if every item is cached. Two cached items of 15000 and
			// 30000 give 45000 and true; one uncached item makes it false.
			for (urlNum = 0; urlNum < items.length; urlNum++)
			{
				mAllDuration += items[urlNum].getDuration();
				urllist.add(items[urlNum].getUrlList().get(0));
				isAllFileLocal = (isAllFileLocal && items[urlNum].isCache());
			}
			if (mVideoAdListener != null)
			{
				// The listener sees the URLs and total duration before any player is opened.
				mVideoAdListener.onReceivedAd(urllist, mAllDuration);
			}
			MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
			// Falls back to single play when the self player is off or unavailable, or joint play
			// is off in the config.
			if (!config.use_self_player || !PlayerStrategy.isSelfPlayerAvailable(mContext) || !config.use_joint_play)
			{
				USE_JOINT_PLAY = false;
			}
			// Set before the doPlay runnables run, so pauseAd's between-clips check can match this
			// state.
			mAdState = AdState.AD_STATE_PREPARING;
			try
			{
				// The download proxy is used only when at least one item is not cached, the config
				// allows downloads and the P2P component exists.
				if (!isAllFileLocal && config.is_use_download
						&& FactoryManager.getComponentManager().isExistP2P())
				{
					// 使用download的本地代理
					LogUtil
							.printTag(
									FILE_NAME,
									0, 40, TAG,
									"use download local proxy ");
					FactoryManager.getComponentManager().setCookie(
							mUserInfo.getLoginCookie());
					FactoryManager.getComponentManager().pushEvent(101, 6);
					// Lets onAllAdvDownloadFinish report download done for proxied items.
					FactoryManager.getPlayManager().setAdvDownloadListener(
							downloadListener);
					String urls = VideoAdUtils.PackOnlineUrlForDW(items);
					String dwUrls = FactoryManager.getPlayManager()
							.startAdvPlay(urls);
					if (USE_JOINT_PLAY)
					{
						// An empty proxy reply falls back to the online item URLs. Otherwise the
						// parsed entries are kept in mDwUrlList so Reset can stop them later.
						if (TextUtils.isEmpty(dwUrls))
						{
							// 没有接收到download cgi 结果，使用原来的在线url
							mPlayUrl = VideoAdUtils
									.PackUrlForJointPlay(items);
							doPlayForJointPlay();
						}
						else
						{
							mDwUrlList = VideoAdUtils.parseDwXml(dwUrls);
							mPlayUrl = VideoAdUtils.PackUrlForJointPlay(
									items, mDwUrlList);
							doPlayForJointPlay();
						}
					}
					else
					{
						if (TextUtils.isEmpty(dwUrls))
						{
							mPlayUrlList = VideoAdUtils
									.PackUrlForSinglePlay(items);
							doPlayForSinglePlay();
						}
						else
						{
							mDwUrlList = VideoAdUtils.parseDwXml(dwUrls);
							mPlayUrlList = VideoAdUtils.PackUrlForSinglePlay(
									items, mDwUrlList);
							doPlayForSinglePlay();
						}
					}
				}
				else
				{
					if (USE_JOINT_PLAY)
					{
						mPlayUrl = VideoAdUtils
								.PackUrlForJointPlay(items);
						doPlayForJointPlay();
					}
					else
					{
						mPlayUrlList = VideoAdUtils
								.PackUrlForSinglePlay(items);
						doPlayForSinglePlay();
					}
				}
				// When every item is cached, download done is reported right away. It is posted
				// and guarded by the flag, so it is sent once.
				if (isAllFileLocal)
				{
					LogUtil
							.printTag(
									FILE_NAME,
									0, 40, TAG,
									" all ad is local file, haveNotify: "
											+ mHaveNotifyDownloadDone);
					if (mEventHandler != null)
					{
						mEventHandler.post(new Runnable()
						{
							public void run()
							{
								if (mVideoAdListener != null
										&& !mHaveNotifyDownloadDone)
								{
									mVideoAdListener.onAdDownloadDone();
									mHaveNotifyDownloadDone = true;
								}
							}
						});
					}
				}
			}
			catch (Exception e)
			{
				LogUtil.printTag(FILE_NAME, 0, 10, TAG,
						"onReceiveAd, pack Exception");
				if (mAdView != null)
				{
					mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
				}
				if (mVideoAdListener != null)
				{
					mVideoAdListener.onPlayAdError(999, 0);
				}
				Reset();
			}
		}
	}

	/**
	 * Codes 101 and 200 enable the later click reports. Code 200 is also passed to onGetAdError
	 * with the flag true, and any other code with false. Reset runs before the listener is called.
	 */
	public void onFailed(ErrorCode errorcode)
	{
		LogUtil.printTag(FILE_NAME, 0, 10, TAG,
				(new StringBuilder("onFailed, errcode: ")).append(errorcode.getCode()).append(" msg: ")
						.append(errorcode.getMsg()).toString());
		if (errorcode.getCode() == 101 || errorcode.getCode() == 200)
		{
			mIsNeedCallAdReport = true;
		}
		Reset();
		if (mVideoAdListener != null)
		{
			int code = errorcode.getCode();
			boolean mask = (errorcode.getCode() == 200) ? true : false;
			mVideoAdListener.onGetAdError(code, mask);
		}
	}

	/**
	 * Restarts the player after the landing page closes, then forwards the event. Nothing happens
	 * when the player is null.
	 */
	public void onLandingViewClosed()
	{
		if (mMediaPlayer == null)
		{
			LogUtil.printTag(FILE_NAME, 0, 20, TAG,
					"onLandingViewClosed, mediaPlayer is null");
		}
		else
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"onLandingViewClosed,");
			try
			{
				mMediaPlayer.start();
			}
			catch (Exception exception)
			{
				LogUtil.e(TAG, exception);
			}
			if (mVideoAdListener != null)
			{
				mVideoAdListener.onLandingViewClosed();
			}
		}
	}

	public void onLandingViewPresented()
	{
	}

	/**
	 * The listener hears about the detail click even when there is no player to pause.
	 */
	public void onLandingViewWillPresent()
	{
		if (mVideoAdListener != null)
		{
			mVideoAdListener.onClickDetail();
		}
		if (mMediaPlayer == null)
		{
			LogUtil.printTag(FILE_NAME, 0, 20, TAG,
					"onLandingViewWillPresent, mediaPlayer is null");
		}
		else
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"onLandingViewWillPresent,");
			try
			{
				mMediaPlayer.pause();

			}
			catch (Exception exception)
			{
				LogUtil.e(TAG, exception);
			}
		}
	}

	/**
	 * In landscape, only asks the listener to leave full screen, and the ad keeps running.
	 * Otherwise it stops the player, closes the view and reports USER_RETURN.
	 */
	public void onReturnClicked() // 返回键
	{
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
			if (mVideoAdListener != null)
			{
				mVideoAdListener.onExitFullScreenClick();
			}
		}
		else
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"onReturnClicked, return");
			int duration = 0;
			try
			{
				// Read before the stop so the reported time covers what was played.
				duration = mAdView.getAdPlayedDuration();
				mMediaPlayer.stop();

				mMediaPlayer = null;
				mAdView.close();
				mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
			}
			catch (Exception exception)
			{
				LogUtil.e(TAG, exception);
			}
			finally
			{
				Reset();
				mVideoAdListener.onReturnClick(duration);
			}
		}
	}

	/**
	 * The skip is honoured only when the ad view's video duration is below
	 * min_videosize_for_can_skip_video, and then not for a warner video when
	 * isSpecielDealForSkipWarner is set. Other cases only call onClickSkip with false and keep
	 * playing. For example, with a threshold of 600, a non-warner video of 300 is stopped and
	 * reports true, while a video of 900 reports false.
	 */
	public void onSkipAdClicked() // 跳过键
	{
		if (mAdView == null)
		{
			LogUtil.printTag(FILE_NAME, 0, 10,
					TAG, "onSkipAdClicked adview is null");
			return;
		}
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
		if (config == null)
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"onSkipAdClicked, config is null ");
			return;
		}
		int mVideoDuration = mAdView.getVideoDuration();
		LogUtil.printTag(FILE_NAME, 0, 40, TAG,
				new StringBuilder("onSkipAdClicked, videoDuration: ").append(mVideoDuration).append(" isWarnerVideo: ")
						.append(mAdView.isWarnerVideo()).append("minvideosize_skip: ")
						.append(config.min_videosize_for_can_skip_video).toString());
		// Read before any stop so it reflects the time actually played.
		int duration = mAdView.getAdPlayedDuration();
		if (mVideoDuration < config.min_videosize_for_can_skip_video)
		{
			if (mAdView.isWarnerVideo() && config.isSpecielDealForSkipWarner)
			{
				if (mVideoAdListener != null)
				{
					mVideoAdListener.onClickSkip(duration, false, mAdView.isWarnerVideo());
				}
				return;
			}
			else
			{
				mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
			}
		}
		else
		{
			if (mVideoAdListener != null)
			{
				mVideoAdListener.onClickSkip(duration, false, mAdView.isWarnerVideo());
			}
			return;
		}
		// Only reached for a skip that is allowed; the second onClickSkip argument is true on this
		// path only.
		try
		{
			mMediaPlayer.stop();

			mMediaPlayer = null;

		}
		catch (Exception exception)
		{
			LogUtil.e(TAG, exception);
		}
		finally
		{
			Reset();
			if (mVideoAdListener != null)
			{
				mVideoAdListener.onClickSkip(duration, true, mAdView.isWarnerVideo());
			}
		}
	}

	@Override
	public void onFullScreenClicked()
	{
		LogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"onFullScreenClicked");
		if (mVideoAdListener != null)
		{
			mVideoAdListener.onFullScreenClick();
		}
	}

	/**
	 * Returns 0 once DONE or while waiting for a surface. Joint play reports the player position.
	 * Single play adds the finished clips' durations to the current position; for example, clips
	 * of 15000 and 30000 at index 1 with position 5000 give 20000.
	 */
	public int reportPlayPosition()
	{
		int reportduration = 0;
		if (mAdState != AdState.AD_STATE_DONE && !mIsNeedContinuePlay)
		{
			if (USE_JOINT_PLAY)
			{
				if (mMediaPlayer != null)
				{
					reportduration = (int) mMediaPlayer.getCurrentPostion();
				}
			}
			else
			{
				for (int i = 0; i < mCurPlayIndex; i++)
				{
					reportduration += ((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(i)).getDuration();
				}
				if (mMediaPlayer != null)
				{
					reportduration += (int) mMediaPlayer.getCurrentPostion();
				}
			}
		}
		return reportduration;
	}

	/**
	 * Checks DONE before posting and again inside the runnable, because a close or error can land
	 * in between. The runnable also waits out a lost surface, which onSurfaceCreate reopens later.
	 * Any old player is stopped, with errors ignored, and a new one is opened at position 0. An
	 * empty URL goes down the same failure path as an open error.
	 */
	private void doPlayForJointPlay()
	{
		if (mAdState == AdState.AD_STATE_DONE)
		{
			LogUtil.printTag(FILE_NAME, 0, 10,
					TAG, "doPlayForJointPlay, is closed");
		}
		else
		{
			mEventHandler.post(new Runnable()
			{

				public void run()
				{
					int duration = 0;
					if (mAdState == AdState.AD_STATE_DONE)
					{
						LogUtil.printTag(FILE_NAME, 0, 10,
								TAG, "doPlayForJointPlay, is closed");
						return;
					}
					if (mIsNeedContinuePlay)
					{
						LogUtil.printTag(FILE_NAME, 0, 10,
								TAG,
								"doPlayForJointPlay, surface destory, don't play");
						return;
					}
					try
					{
						LogUtil.printTag(FILE_NAME, 0, 40,
								TAG, "doPlayForJointPlay, Ad doPlay");
						mAdState = AdState.AD_STATE_PREPARING;
						// Reset so that a surface loss before PLAYING reopens this ad from the
						// start.
						mLastPlayPosition = 0;
						if (TextUtils.isEmpty(mPlayUrl))
						{
							throw new Exception("url is NULL");
						}
						else
						{
							if (mMediaPlayer != null)
							{
								try
								{
									mMediaPlayer.stop();

									mMediaPlayer = null;
								}
								catch (Exception ignored)
								{

								}
							}
							createPlayer();
							mMediaPlayer.openPlayerByURL(mPlayUrl, null,
									2,
									99, 0L, 0L, false);
						}
					}
					catch (Exception exception)
					{
						LogUtil.e(TAG, exception);
						LogUtil.printTag(FILE_NAME, 0, 40,
								TAG,
								(new StringBuilder(
										"doPlayForJointPlay, exception happed "))
										.append(exception.toString())
										.toString());
						if (mAdView != null)
						{
							duration = mAdView.getAdPlayedDuration();
							mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
						}
						Reset();
						if (mVideoAdListener != null)
						{
							mVideoAdListener
									.onPlayAdError(2012, duration);
						}
					}
				}
			});
		}
	}

	/**
	 * Works like doPlayForJointPlay for the clip at mCurPlayIndex. An index past the last clip, or
	 * a missing list, is reported as a play failure; for example, with 2 clips an index of 2 fails
	 * because 2 > 1.
	 */
	private void doPlayForSinglePlay()
	{
		if (mAdState == AdState.AD_STATE_DONE)
		{
			LogUtil.printTag(FILE_NAME, 0, 10,
					TAG, "doPlayForSinglePlay, is closed");
		}
		else
		{
			mEventHandler.post(new Runnable()
			{

				public void run()
				{
					int duration = 0;
					if (mAdState == AdState.AD_STATE_DONE)
					{
						LogUtil.printTag(FILE_NAME, 0, 10,
								TAG, "doPlayForSinglePlay, is closed");
						return;
					}
					if (mIsNeedContinuePlay)
					{
						LogUtil.printTag(FILE_NAME, 0, 10,
								TAG,
								"doPlayForSinglePlay, surface destory, don't play");
						return;
					}
					if (mPlayUrlList == null
							|| mCurPlayIndex > mPlayUrlList.size() - 1)
					{
						LogUtil.printTag(FILE_NAME, 0, 10,
								TAG, "doPlayForSinglePlay, index error, cur:"
										+ mCurPlayIndex);
						if (mAdView != null)
						{
							duration = mAdView.getAdPlayedDuration();
							mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
						}
						Reset();
						if (mVideoAdListener != null)
						{
							mVideoAdListener
									.onPlayAdError(2012, duration);
						}
					}
					else
					{
						try
						{
							LogUtil.printTag(FILE_NAME, 0,
									40, TAG,
									"doPlayForSinglePlay, Ad doPlay");
							mAdState = AdState.AD_STATE_PREPARING;
							// A new clip starts at 0, so a surface loss before it plays does not
							// reuse the previous clip's position.
							mLastPlayPosition = 0;
							if (TextUtils.isEmpty(((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList
									.get(mCurPlayIndex)).getPlayUrl()))
							{
								throw new Exception("url is NULL");
							}
							else
							{
								if (mMediaPlayer != null)
								{
									try
									{
										mMediaPlayer.stop();

										mMediaPlayer = null;
									}
									catch (Exception ignored)
									{

									}
								}
								createPlayer();
								mMediaPlayer
										.openPlayerByURL(
												((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList
														.get(mCurPlayIndex))
														.getPlayUrl(),
												null,
												2,
												6, 0L, 0L, false);
							}
						}
						catch (Exception exception)
						{
							LogUtil.e(TAG, exception);
							LogUtil
									.printTag(
											FILE_NAME,
											0,
											40,
											TAG,
											(new StringBuilder(
													"doPlayForSinglePlay, exception happed "))
													.append(
															exception
																	.toString())
													.toString());
							if (mAdView != null)
							{
								duration = mAdView.getAdPlayedDuration();
								mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
							}
							Reset();
							if (mVideoAdListener != null)
							{
								mVideoAdListener.onPlayAdError(
										2012, duration);
							}
						}
					}
				}

			});
		}
	}

	public boolean isAdMidPagePresent()
	{
		if (mAdView == null)
		{
			LogUtil.printTag(FILE_NAME, 0, 20, TAG,
					"Ad IsAdMidPagePresent adview is null");
			return false;
		}
		else
		{
			return mAdView.hasLandingView();
		}
	}

	/**
	 * Closes an open landing page and restarts the player when there is one.
	 */
	public void removeAdMidPage()
	{
		if (mAdView == null)
		{
			LogUtil.printTag(FILE_NAME, 0, 20, TAG,
					"Ad RemoveAdMidPage adview is null");
		}
		else if (mAdView.hasLandingView())
		{
			mAdView.closeLandingView();
			try
			{
				if (mMediaPlayer != null)
				{
					mMediaPlayer.start();
				}
			}
			catch (Exception exception)
			{
				LogUtil.e(TAG, exception);
			}
		}
	}

	/**
	 * Stops each proxy download by parsing its data id as an int; stopPlay sits in the loop's
	 * update clause, so it runs after each body with the id just parsed. Then it marks DONE, which
	 * makes pending doPlay runnables return, and clears the per-run flags and index. It leaves
	 * mMediaPlayer and mDwUrlList as they are.
	 */
	final void Reset()
	{
		if (mDwUrlList != null)
		{
			int dataId;
			for (Iterator iterator = mDwUrlList.iterator(); iterator.hasNext(); FactoryManager
					.getPlayManager().stopPlay(dataId))
			{
				VideoAdUtils.DwReturnVInfo info = (VideoAdUtils.DwReturnVInfo) iterator.next();
				dataId = Integer.parseInt(info.getDataID());
			}

		}
		mHaveNotifyDownloadDone = false;
		mAdState = AdState.AD_STATE_DONE;
		mHaveStartAd = false;
		mIsPauseForSinglePlay = false;
		mCurPlayIndex = 0;
	}

	public void onWarnerTipClick()
	{
		LogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"onWarnerTipClick ");
		if (mVideoAdListener != null)
		{
			mVideoAdListener.onWarnerTipClick();
		}
	}

	/**
	 * Detaches and drops the ad view and the listener; the player and mAdState are left as they
	 * are.
	 */
	public void release()
	{
		if (mAdView != null)
		{
			mAdView.setAdListener(null);
			mAdView = null;
		}
		mAllDuration = 0L;
		mVideoAdListener = null;
	}

	public void onGetBreaktime(List list)
	{
		if (mVideoAdListener != null)
		{
			mVideoAdListener.onReceivedMidAdBreakTime(list);
		}
	}

	public boolean isContinuePlaying()
	{
		return mIsContinuePlaying;
	}

	/**
	 * Receives the player's messages, because createPlayer passes this handler to the player, as
	 * well as the runnables posted by this class, all on the main looper.
	 */
	@SuppressLint("HandlerLeak")
	class EventHandler extends Handler
	{

		public EventHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			int duration = 0;
			switch (msg.what)
			{
				// In joint play, completion ends the whole ad. In single play the index moves on,
				// and only the last clip ends the ad; for example, with 3 clips the completions at
				// index 0 and 1 open the next clip, and the one at index 2 makes the index 3,
				// which equals the size.
				case 0: // PLAYER_COMPLETE:
					LogUtil.printTag(FILE_NAME, 0, 40, TAG,
							(new StringBuilder("Ad PLAYER_COMPLETE arrives: "))
									.append(msg.what).toString());
					if(USE_JOINT_PLAY)
					{
						mAdState = AdState.AD_STATE_DONE;
						if (mAdView != null)
						{
							duration = mAdView.getAdPlayedDuration();
							mAdView.informAdFinished();

						}
						Reset();
						if (mVideoAdListener != null)
						{
							mVideoAdListener.onAdCompletion(duration);
						}
					}else
					{
						mCurPlayIndex = mCurPlayIndex + 1;
						if(mCurPlayIndex == mPlayUrlList.size())
						{
							mAdState = AdState.AD_STATE_DONE;
							if (mAdView != null)
							{
								duration = mAdView.getAdPlayedDuration();
								mAdView.informAdFinished();

							}
							Reset();
							if (mVideoAdListener != null)
							{
								mVideoAdListener.onAdCompletion(duration);
							}
						}else
						{
							doPlayForSinglePlay();
						}
					}
					break;
				case 1: // PLAYER_SEEK_COMPLETED:
					LogUtil.printTag(FILE_NAME, 0, 40, TAG,
							(new StringBuilder(
									"Ad PLAYER_SEEK_COMPLETED arrives: "))
									.append(msg.what).toString());
					break;
				// Joint play and the first (or resumed) single clip report prepared to the ad view
				// and wait for startAd in PREPARED. A later single clip goes straight to PLAYING,
				// starting only when no pause is pending. A null ad view ignores the message.
				case 2: // PLAYER_PREPARED:
					LogUtil.printTag(FILE_NAME, 0, 40, TAG,
							(new StringBuilder("Ad PLAYER_PREPARED arrives: "))
									.append(msg.what).toString());
					if (mAdView == null)
					{
						LogUtil.printTag(FILE_NAME, 0, 10,
								TAG, "Ad PLAYER_PREPARED  adView is NULL");
						return;
					}
					if (USE_JOINT_PLAY)
					{
						mAdView.informAdPrepared();
						mAdState = AdState.AD_STATE_PREPARED;
						if (mVideoAdListener != null)
						{
							// Without a surface, onAdPrepared is delayed until onSurfaceCreate
							// sees the flag.
							if (mDispView != null
									&& !mDispView.isSurfaceReady())
							{
								LogUtil.printTag(FILE_NAME, 0, 20, TAG,
										"Ad PLAYER_PREPARED, surface not ready: ");
								mIsNeedCallPreparedOnCreated = true;
								return;
							}
							mVideoAdListener.onAdPrepared(mAllDuration);
						}
					}
					else
					{
						if (mCurPlayIndex == 0 || mIsContinuePlaying)
						{
							mAdView.informAdPrepared();
							mAdState = AdState.AD_STATE_PREPARED;
							if (mVideoAdListener != null)
							{
								if (mDispView != null
										&& !mDispView.isSurfaceReady())
								{
									LogUtil
											.printTag(
													FILE_NAME,
													0,
													20,
													TAG,
													"Ad PLAYER_PREPARED, surface not ready: ");
									mIsNeedCallPreparedOnCreated = true;
									return;
								}
								mVideoAdListener.onAdPrepared(mAllDuration);
							}
						}
						else if (mMediaPlayer != null && mIsPauseForSinglePlay)
						{
							mIsPauseForSinglePlay = false;
							mAdState = AdState.AD_STATE_PLAYING;
						}
						else if (mMediaPlayer != null && !mIsPauseForSinglePlay)
						{
							try
							{
								if (!mIsRequestPause)
								{
									mMediaPlayer.start();
								}
								mAdState = AdState.AD_STATE_PLAYING;
							}
							catch (Exception e)
							{
								LogUtil.printTag(FILE_NAME, 0, 10,
										TAG, "Ad start exception!");
								e.printStackTrace();
								if (mAdView != null)
								{
									duration = mAdView
											.getAdPlayedDuration();
									mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
								}
								Reset();
								if (mVideoAdListener != null)
								{
									mVideoAdListener.onPlayAdError(2012, duration);
								}
							}
						}						
						
					}
					break;
				case 3: // PLAYER_SIZE_CHANGE:
					LogUtil.printTag(FILE_NAME, 0, 40, TAG,
							(new StringBuilder(
									"Ad PLAYER_SIZE_CHANGE arrives: "))
									.append(msg.what).toString());
					break;

				case 4: // PLAYER_BASE_PERMISSION_TIMEOUT:
					LogUtil
							.printTag(
									FILE_NAME,
									0, 40, TAG,
									(new StringBuilder(
											"Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: "))
											.append(msg.what).toString());
					break;

				case 20:
				case 22:
				case 21:
				case 23:
					LogUtil.printTag(FILE_NAME, 0, 40, TAG,
							(new StringBuilder("Ad Info arrives: "))
									.append(msg.what).toString());
					break;
				// The player reports no more data to fetch, which is another source of the
				// once-only download done report.
				case 26: // PLAYER_INFO_NOMORE_DATA:
					LogUtil.printTag(FILE_NAME, 0, 40, TAG,
							(new StringBuilder(
									"Ad PLAYER_INFO_NOMORE_DATA arrive, haveNotify: "))
									.append(mHaveNotifyDownloadDone).toString());
					if (mVideoAdListener != null
							&& !mHaveNotifyDownloadDone)
					{
						mVideoAdListener.onAdDownloadDone();
						mHaveNotifyDownloadDone = true;
					}
					break;
				// Player error codes. Codes 2042, 2041, 1011, 1010 and 1009 report PLAY_STUCK and
				// the rest PLAY_FAILED. The error passed to the listener comes from getLastErrNO,
				// since Reset does not clear mMediaPlayer.
				case 1000:
				case 1001:
				case 1002:
				case 1003:
				case 1004:
				case 1005:
				case 1006:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
				case 1011:
				case 1012:
				case 1013:
				case 2000:
				case 2001:
				case 2006:
				case 2005:
				case 2007:
				case 2012:
				case 2013:
				case 2011:
				case 2041:
				case 2042:
					LogUtil.printTag(FILE_NAME, 0, 10,
							TAG, (new StringBuilder("Ad Err arrives: "))
									.append(msg.what).toString());
					if (mAdView == null)
					{
						LogUtil.printTag(FILE_NAME, 0, 10,
								TAG,
								(new StringBuilder("Ad Err arrives: "))
										.append(msg.what).append(
												", adView is null").toString());
						Reset();
						if (mVideoAdListener != null)
						{
							int error = 0;
							if (mMediaPlayer != null)
							{
								error = mMediaPlayer.getLastErrNO();
							}
							mVideoAdListener.onPlayAdError(error, 0);
						}
						return;
					}
					else
					{
						// Read before Reset so the report carries the played time.
						int playedDuration = mAdView.getAdPlayedDuration();
						if (2042 == msg.what || 2041 == msg.what || 1011 == msg.what || 1010 == msg.what || 1009 == msg.what)
						{
							mAdView.informAdSkipped(AdView.SkipCause.PLAY_STUCK);
						}
						else
						{
							mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
						}
						Reset();
						if (mVideoAdListener != null)
						{
							int error = 0;
							if (mMediaPlayer != null)
							{
								error = mMediaPlayer.getLastErrNO();
							}
							else
							{
								// duration is still 0 here, so a missing player reports error 0.
								error = duration;
							}
							mVideoAdListener.onPlayAdError(error, playedDuration);
						}
					}
					break;
				default:
					LogUtil.printTag(FILE_NAME, 0, 40, TAG,
							(new StringBuilder("Ad other msg arrives: "))
									.append(msg.what).toString());
					break;
			}
		}
	}

	@Override
	public boolean isFirstPlaying()
	{
		return !mHaveStartAd;
	}

	@Override
	public boolean isPauseState()
	{
		// False when no player exists.
		return mMediaPlayer == null ? false : mMediaPlayer.isPauseing();
	}

	@Override
	public boolean isPlayState()
	{
		return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
	}

	@Override
	public int getDevice()
	{
		return VcSystemInfo.getPlayerLevel();
	}

	@Override
	public void setAdUiMin(boolean isbmin)
	{
		if (mAdView != null)
		{
			mAdView.setMiniView(isbmin);
		}
	}

	@Override
	public void onIvbDestoryed()
	{
	}

	/**
	 * Reports only after onFailed has set mIsNeedCallAdReport.
	 */
	@Override
	public void onClickReturn() // 点击退出
	{
		if (mAdView != null && mIsNeedCallAdReport)
		{
			LogUtil.printTag(FILE_NAME, 0, 50, TAG,
					"onClickReturn");
			mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
		}
	}

	@Override
	public void onClickPlay() // 点击广告播放
	{
		// A failing report is logged and never reaches the caller.
		try
		{
			if (mAdView != null && mIsNeedCallAdReport)
			{
				LogUtil.printTag(FILE_NAME, 0, 50, TAG,
						"onClickPlay");
				mAdView.informVideoPlayed();
			}
		}
		catch (Exception e)
		{
			LogUtil.printTag(FILE_NAME, 0, 50, TAG,
					("informVideoPlayed exception, :") + e.toString());
		}
	}

	/**
	 * Uses the self-developed player when the config allows it and the device supports it,
	 * otherwise the system player; both send messages to mEventHandler. The field is overwritten,
	 * so callers stop any earlier player first. max_adplay_timeout is multiplied by 1000 for keys
	 * 2 and 4, so 10 becomes "10000"; key 3 gets the retry count.
	 */
	final void createPlayer()
	{
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(mVideoInfo.getCid());
		if (config.use_self_player && PlayerStrategy.isSelfPlayerAvailable(mContext))
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"createPlayer, create self player");
			mMediaPlayer = PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(mContext, mEventHandler, mDispView);
		}
		else
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"createPlayer, create system player");
			mMediaPlayer = PlayerBaseFactory.CreateSystemMediaPlayer(mContext, mEventHandler, mDispView);
		}
		mMediaPlayer.setExtraParameters(2,
				String.valueOf(config.max_adplay_timeout * 1000));
		mMediaPlayer.setExtraParameters(3,
				String.valueOf(config.max_adretry_times));
		mMediaPlayer.setExtraParameters(4,
				String.valueOf(config.max_adplay_timeout * 1000));
	}

	/**
	 * Joint play gives the total minus the player position, or 0 with no player. Single play gives
	 * the total minus the finished clips and the current position; for example, a total of 45000
	 * with a finished 15000 clip at 5000 gives 25000.
	 */
	@Override
	public long getRemainTime()
	{
		long duration = 0L;
		int hasplayed = 0;
		if (USE_JOINT_PLAY)
		{
			if (mMediaPlayer != null)
			{
				duration = mAllDuration - mMediaPlayer.getCurrentPostion();
			}
		}else
		{
			for(int i=0;i<mCurPlayIndex;i++)
			{
				hasplayed = (int) (hasplayed  + ((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList
						.get(i)).getDuration());
			}
			if(mMediaPlayer != null)
			{
				hasplayed = hasplayed+(int)(mMediaPlayer.getCurrentPostion());
			}
			duration = mAllDuration - hasplayed;
		}
		return duration;
	}

	/**
	 * Same sum as getRemainTime without subtracting from the total: joint play gives the player
	 * position, and single play gives the finished clips plus the current position.
	 */
	@Override
	public long getAdCurrentPosition()
	{
		long curpositon = 0;
		int hasplayed = 0;
		if (USE_JOINT_PLAY)
		{			
			if(mMediaPlayer != null)
			{
				curpositon = mMediaPlayer.getCurrentPostion();
			}
		}else
		{
			for(int i=0;i<mCurPlayIndex;i++)
			{
				hasplayed = (int) (hasplayed  + ((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList
						.get(i)).getDuration());
			}
			if(mMediaPlayer != null)
			{
				hasplayed = hasplayed+(int)(mMediaPlayer.getCurrentPostion());
			}
			curpositon = hasplayed;
		}
		return curpositon;
	}

	@Override
	public void updateUserInfo(TVK_UserInfo lastUserInfo)
	{
		mUserInfo = lastUserInfo;
		LogUtil.printTag(FILE_NAME, 0, 40,
				TAG, (new StringBuilder(
						"updateUserInfo, uin: ")).append(mUserInfo.getUin())
						.append(", vip: ")
						.append(mUserInfo.isVip()).toString());
	}

	/**
	 * Called by the download proxy. It posts to the handler so the once-only flag is checked on
	 * the same thread as the other download done paths.
	 */
	IAdvDownloadListener downloadListener = new IAdvDownloadListener()
	{

		@Override
		public void onAllAdvDownloadFinish()
		{
			LogUtil.printTag(FILE_NAME, 0, 40,
					TAG, (new StringBuilder(
							" onAllAdvDownloadFinish, haveNotify: ")).append(mHaveNotifyDownloadDone).toString());
			if (mEventHandler != null)
			{
				mEventHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						if (mVideoAdListener != null && !mHaveNotifyDownloadDone)
						{
							mVideoAdListener.onAdDownloadDone();
							mHaveNotifyDownloadDone = true;
						}
					}

				});
			}
		}
	};

	@Override
	public void onGetIvbBreaktime(List list)
	{
		if (mVideoAdListener != null)
		{
			mVideoAdListener.onReceivedIVBAdBreakTime(list);
		}
	}

	@Override
	public String getRequestID()
	{
		return TextUtils.isEmpty(mRequestID) ? "NONE" : mRequestID;
	}	
	
	/**
	 * Needs PLAYING and a player, or it throws IllegalStateException. A width or height of zero or
	 * less is replaced by the video's own size. The frame is taken at the current position from
	 * the joint URL or the current clip's URL, and the results arrive through capImageLis. Throws
	 * IllegalAccessException when the device has no capture object or capture start returns a
	 * negative number.
	 */
	@Override
	public int captureImageInTime(int width,int height) throws IllegalAccessException
	{
		if(mAdState != AdState.AD_STATE_PLAYING || mMediaPlayer == null)
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG, 					
					"CaptureImageInTime, mediaplayer is not running");
			throw new IllegalStateException("ad mediaplayer is not running");
		}
		long curpositon = mMediaPlayer.getCurrentPostion();
		LogUtil.printTag(FILE_NAME, 0, 40, TAG, 					
				"CaptureImageInTime, width:"+width+" height:"+ height +" position: "+curpositon);
		if(width <=0 || height<=0)
		{
			width = mMediaPlayer.getVideoWidth();
			height = mMediaPlayer.getVideoHeight();
		}
		
		String pulrurl = "";
		if(USE_JOINT_PLAY)
		{
			pulrurl = mPlayUrl;
		}else
		{
			pulrurl = ((VideoAdUtils.AdPlayUrlInfo) mPlayUrlList.get(mCurPlayIndex)).getPlayUrl();
		}
		IPlayerImageCapture commonpic = PlayerImageCaptureFactory.CreatePlayerImageCaptrue(mContext);
		if(commonpic == null)
		{
			throw new IllegalAccessException("Device not support");
		}
		int seqno = 0;
		seqno = commonpic.CaptureImageWithPosition(capImageLis,pulrurl,99,
				curpositon,width,height,MediaPlayerConfig.PlayerConfig.post_seek_search_range);
		if(seqno<0)
		{
			throw new IllegalAccessException("Create capture image class failed");
		}
		
		return seqno;
	}

	/**
	 * Forwards capture results to the listener when one is set.
	 */
	IPlayerImageCapture.CaptureMediaImageListener capImageLis = new IPlayerImageCapture.CaptureMediaImageListener()
	{

		@Override
		public void onCaptureSucceed(int captureId, long position, int width,
				int height, Bitmap bitmap, int extra)
		{
			LogUtil.printTag(FILE_NAME, 0, 40, TAG, 					
					"onCaptureSucceed , width: "+width+" height: "+height);
			if(mVideoAdListener != null)
			{
				mVideoAdListener.onCaptureSucceed(captureId,position,width,height,bitmap,extra);
			}			
		}

		@Override
		public void onCaptureFailed(int captureId, int errCode)
		{
			LogUtil.printTag(FILE_NAME, 0, 10, TAG, 					
					"onCaptureFailed , errCode: "+errCode);
			if(mVideoAdListener != null)
			{
				mVideoAdListener.onCaptureFailed(captureId,errCode);
			}
		}
	};
	
	/**
	 * Holds the pause across later start paths until onResumeAdApplied, and pauses the current
	 * player now.
	 */
	@Override
	public void onPauseAdApplied()
	{
		LogUtil.printTag(FILE_NAME, 0, 10, TAG,
				"onPauseAdApplied ");
		mIsRequestPause = true;
        if(mMediaPlayer != null)
        {
        	try
        	{
        		mMediaPlayer.pause();
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        	}
        }
	}

	/**
	 * Clears the pause hold and starts any existing player without checking mAdState.
	 */
	@Override
	public void onResumeAdApplied()
	{
		LogUtil.printTag(FILE_NAME, 0, 10, TAG,
				"onResumeAdApplied ");
		mIsRequestPause = false;
        if(mMediaPlayer!=null)
        {
        	try
        	{
        		mMediaPlayer.start();
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        	}
        }
	}
	
}
