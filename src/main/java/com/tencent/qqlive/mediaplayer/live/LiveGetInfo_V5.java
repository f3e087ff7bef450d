/*
 * Fetches live program info over HTTP and hands each result to a listener on the handler's thread.
 * Each request method fills a LiveParas and runs a LiveCgiService with the shared client and
 * LiveCallBack. The callback sorts each response by retCode into success or failure and posts it
 * to EventHandler. EventHandler then calls the listener given to setOnGetLiveInfoListener. An
 * exception while starting a request is turned into a failure and sent through the same callback,
 * and results that arrive while no listener is set are dropped.
 */
package com.tencent.qqlive.mediaplayer.live;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.http.AsyncHttpClient;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;

public class LiveGetInfo_V5 implements IGetLiveInfo {
	EventHandler mEventHandler;
	private static final int INTERNAL_MSG_FAIL = 1;
	private static final int INTERRAL_MSG_SUCCEED = 2;
	private IGetLiveInfo.OnGetLiveInfoListener liveLis;
	private int mPlayerID = 0;
	/**
	 * Static, so every instance shares it; each construction replaces it with a new client set to
	 * a 10000 timeout on the shared thread pool.
	 */
	private static AsyncHttpClient asyncHttpClient = null;
	private LiveGetInfo_V5() {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(10000);
		asyncHttpClient.setThreadPool(ThreadUtil.THREAD_POOL_EXECUTOR);
		// Prefer the main looper so that listener calls land on the UI thread.
		Looper lp = Looper.getMainLooper();
		if (lp != null)
			mEventHandler = new EventHandler(lp);
		else {
			lp = Looper.myLooper();
			if (lp != null) {
				Looper.prepare();
				mEventHandler = new EventHandler(lp);
				Looper.loop();
			} else {
				// Without a handler the callback only logs, and the listener is never called.
				mEventHandler = null;
				LogUtil.printTag(FILENAME, 0, 10, Tag, "MediaPlayerManager, mEventHandler is NULL");
			}
		}
	}

	public static LiveGetInfo_V5 create() {
		return new LiveGetInfo_V5();
	}
	
	/**
	 * May run on whatever thread the service reports from; it only tags the result and posts a
	 * message, leaving the listener call to EventHandler.
	 */
	private  LiveServiceCallback LiveCallBack = new LiveServiceCallback() {
		@Override
		public void onSuccess(int playerId, final LiveProgInfo data) {
			LogUtil.printTag(FILENAME, 0, 40, Tag, "[live]onSuccess()");
			// these return codes are still delivered as success
			if (data.getRetCode() == 0||data.getRetCode()==10||data.getRetCode()==11||data.getRetCode()==13) {
				if (mEventHandler == null) {
					LogUtil.printTag(FILENAME, 0, 10, Tag, "getUrlCallBack, handler is null, onFailure: ");

				} else {
					Message msg = new Message();
					msg.what = INTERRAL_MSG_SUCCEED;
					msg.obj = data;
					mEventHandler.sendMessage(msg);
				}

			} else {
				if (mEventHandler == null) {
					LogUtil.printTag(FILENAME, 0, 10, Tag, "getUrlCallBack, handler is null, onFailure: ");

				} else {
					// Any other retCode, e.g. 5, is tagged ERR_CGI and delivered as a failure,
					// while 10 takes the success branch above.
					data.setErrModule(LiveProgInfo.ERR_CGI);
					Message msg = new Message();
					msg.what = INTERNAL_MSG_FAIL;
					msg.obj = data;
					mEventHandler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onFailure(int playerId, LiveProgInfo data) {
			if (mEventHandler == null) {
				LogUtil.printTag(FILENAME, 0, 10, Tag, "getUrlCallBack, handler is null, onFailure: ");

			} else {
				// The request itself failed, so the result is tagged ERR_NETWORK.
				data.setErrModule(LiveProgInfo.ERR_NETWORK);
				Message msg = new Message();
				msg.what = INTERNAL_MSG_FAIL;
				msg.obj = data;
				mEventHandler.sendMessage(msg);
			}
		}
	}; 
	public void DeleteCallback(){
		LiveCallBack.cancell();
	}
	static String FILENAME = "LiveGetInfo_V5.java";
	static String Tag = "MediaPlayerMgr";
	
	
	@Override
	public int getLiveInfo(TVK_UserInfo userInfo, String progid, String definition, boolean isHls, boolean isDolby) {
		try {
			LogUtil.printTag(FILENAME, 0, 50, Tag, "[getLiveInfo] progId = %s uin = %s definition = %s", progid,userInfo.getUin(),definition);
			LiveParas paras=new LiveParas();
			paras.setGetDlnaUrl(false);
			paras.setGetpreviewinfo(false);
			paras.setIsHls(isHls);
			paras.setDolby(isDolby);
			new LiveCgiService(mPlayerID, asyncHttpClient, userInfo
					, progid, definition,LiveCallBack,paras).execute();
		} catch (Exception e) {
			// Starting the request threw, e.g. on a null userInfo at getUin. A failure carrying
			// the exception message is built and routed through the callback, so the listener
			// hears of it the same way as a network failure.
			LiveProgInfo info = new LiveProgInfo();
			info.setErrType(LiveProgInfo.ERR_NETWORK);
			info.setErrInfo(e.getMessage());
			LiveCallBack.onFailure(mPlayerID,info);
		}
		// Returns 0 whether or not the request started; outcomes arrive only through the listener.
		return 0;
	}

	@Override
	public void setOnGetLiveInfoListener(OnGetLiveInfoListener lis) {
		this.liveLis = lis;
	}

	/**
	 * Shared by get360Url, inquireInfo and getDlnaUrl. It always requests HLS and leaves Dolby
	 * false, so only the preview and DLNA flags vary between callers.
	 */
	private int inquireSpecialInfo(TVK_UserInfo userInfo, String progid,String definition,boolean isprev,boolean getDlna) {
		try {
			LogUtil.printTag(FILENAME, 0, 50, Tag, "[getLiveInfo] progId = %s uin = %s definition = %s", progid,userInfo.getUin(),definition);
			LiveParas paras=new LiveParas();
			paras.setIsHls(true);
			paras.setGetDlnaUrl(getDlna);
			paras.setGetpreviewinfo(isprev);
			new LiveCgiService(mPlayerID, asyncHttpClient, userInfo
					, progid, definition, LiveCallBack,paras).execute();
		} catch (Exception e) {
			LiveProgInfo info = new LiveProgInfo();
			info.setErrType(LiveProgInfo.ERR_NETWORK);
			info.setErrInfo(e.getMessage());
			LiveCallBack.onFailure(mPlayerID, info);
		}
		return 0;
	}
	@Override
	public int get360Url(TVK_UserInfo userInfo, String vid,String pf) {
		// vid goes in as the program id and pf as the definition, with neither preview nor DLNA
		// requested.
		return inquireSpecialInfo(userInfo, vid, pf, false, false);
	}
	@Override
	public int inquireInfo(TVK_UserInfo userInfo, String progId, String defn) {
		return inquireSpecialInfo(userInfo, progId, defn, true, false);
	}
	@Override
	public int getDlnaUrl(TVK_UserInfo userInfo, String progId, String defn) {
		return inquireSpecialInfo(userInfo, progId, defn, false, true);
	}

	@Override
	public void stopPlay() {
		DeleteCallback();
	}

	@SuppressLint("HandlerLeak")
	class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case INTERNAL_MSG_FAIL: {
				LiveProgInfo info = (LiveProgInfo) msg.obj;
				if (liveLis != null) {
					liveLis.onGetLiveInfoFailed(info);
				}
			}
				break;
			case INTERRAL_MSG_SUCCEED: {
				LiveProgInfo info = (LiveProgInfo) msg.obj;
				if (liveLis != null) {
					liveLis.onGetLiveInfoSucceed(info);
				}
			}
				break;

			default:
				break;
			}
		}
	}
}
