/*
 * Receives the result of a play-URL lookup from an IPlayManager and reports it to the manager's
 * listener. onPlayInfoData turns the server result into a device format through PlayerStrategy. It
 * builds an MP4 URL for formats 5 and 6, takes the clip XML for 7 and 8, then calls
 * onGetVideoPlayUrl or onGetVideoPlayUrlFailed. Each outcome, including onPlayInfoError, then
 * stops the lookup held in mGetUrlPlayDWID, detaches the listener and sets the id to -1. The
 * progress and clip callbacks do nothing.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.text.TextUtils;

import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.IPlayManager;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class GetUrlListener implements IPlayListener
{
  final MediaPlayerManager manager;
  /**
   * The IPlayManager that ran the lookup; it builds the MP4 URLs and is told to stop and drop its
   * listener once a result is handled.
   */
  final IPlayManager getUrlMgr;

  GetUrlListener(MediaPlayerManager manager, IPlayManager getUrlMgr)
  {
    this.manager = manager;
    this.getUrlMgr = getUrlMgr;
  }

  /**
   * The query callbacks all return zero, so the IPlayManager gets no position, buffer or advert
   * figures from this listener.
   */
  public long getAdvRemainTime()
  {
    return 0L;
  }

  public int getCurrentPlayClipNo()
  {
    return 0;
  }

  public long getCurrentPosition()
  {
    return 0L;
  }

  public long getPlayerBufferLength()
  {
    return 0L;
  }

  /**
   * Clip connection, download and play-error events are ignored; only the play-info callbacks act.
   */
  public void onCurrentPlayClipConnectFailed(int clipNo)
  {
  }

  public void onCurrentPlayClipConnectSuccess(int clipNo)
  {
  }

  public void onCurrentPlayClipDownLoadFinish(int clipNo, int value)
  {
  }

  public void onPlayError(int errorCode)
  {
  }

  public void onPlayInfoData(int playId, IGetvinfoResult result)
  {
    int serverFormat = PlayerStrategy.getServerPreferredFormat(result);
    // The server's preferred format is passed on to PlayerStrategy with the context, and the
    // returned device format picks the branch below.
    int deviceFormat = PlayerStrategy.getDevicePreferredFormat(this.manager.mContext, serverFormat);
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "GetVideoPlayUrl onPlayInfoData(playId=%d) format=(Svr=%s, Dev=%s)", new Object[] { Integer.valueOf(this.manager.mPlayDWID), this.manager.key2Value(this.manager.mMapMediaFormat, serverFormat), this.manager.key2Value(this.manager.mMapMediaFormat, deviceFormat) });
    String url;
    // Formats 5 and 6 take the same path, as do 7 and 8; for the latter the clip XML text stands
    // in for the URL.
    if (6 == deviceFormat)
    {
      url = this.getUrlMgr.buildPlayURLMP4(this.manager.mGetUrlPlayDWID, false);
    }
    else if (5 == deviceFormat)
    {
      url = this.getUrlMgr.buildPlayURLMP4(this.manager.mGetUrlPlayDWID, false);
    }
    else if (7 == deviceFormat)
    {
      url = result.getPlayClipXml();
    }
    else if (8 == deviceFormat)
    {
      url = result.getPlayClipXml();
    }
    else
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "GetVideoPlayUrl Unknown media type:" + deviceFormat);
      url = "";
      // Any format outside 5 to 8 fails at once: the listener is told first, then the lookup is
      // cleaned up and the method returns.
      if (this.manager.mLisMgr != null)
        this.manager.mLisMgr.onGetVideoPlayUrlFailed(this.manager);
      // The id is only positive while a lookup is live; setting it to -1 afterwards makes a later
      // callback skip the cleanup.
      if (this.manager.mGetUrlPlayDWID > 0)
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "GetVideoPlayUrl FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(this.manager.mGetUrlPlayDWID) });
        this.getUrlMgr.stopPlay(this.manager.mGetUrlPlayDWID);
        this.getUrlMgr.setPlayListener(null);
        this.manager.mGetUrlPlayDWID = -1;
      }
      return;
    }
    // TextUtils.isEmpty is true for both null and "", so a missing URL or clip XML fails the same
    // way as an unknown format.
    if (TextUtils.isEmpty(url))
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "GetVideoPlayUrl url is null, mediaFormat: " + deviceFormat);
      if (this.manager.mLisMgr != null)
        this.manager.mLisMgr.onGetVideoPlayUrlFailed(this.manager);
      if (this.manager.mGetUrlPlayDWID > 0)
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "GetVideoPlayUrl FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(this.manager.mGetUrlPlayDWID) });
        this.getUrlMgr.stopPlay(this.manager.mGetUrlPlayDWID);
        this.getUrlMgr.setPlayListener(null);
        this.manager.mGetUrlPlayDWID = -1;
      }
      return;
    }
    // The listener is called before cleanup, so mGetUrlPlayDWID still holds the lookup id while
    // onGetVideoPlayUrl runs.
    if (this.manager.mLisMgr != null)
      this.manager.mLisMgr.onGetVideoPlayUrl(this.manager, url);
    // Every successful path ends here: stop the lookup, detach this listener and clear the id, so no further
    // callbacks arrive for it.
    if (this.manager.mGetUrlPlayDWID > 0)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "GetVideoPlayUrl FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(this.manager.mGetUrlPlayDWID) });
      this.getUrlMgr.stopPlay(this.manager.mGetUrlPlayDWID);
      this.getUrlMgr.setPlayListener(null);
      this.manager.mGetUrlPlayDWID = -1;
    }
  }

  public void onPlayInfoError(int playId, int errorCode)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "GetVideoPlayUrl onPlayInfoError(mPlayID=%d)", new Object[] { Integer.valueOf(this.manager.mPlayDWID) });
    // A lookup error reports failure and then runs the same guarded cleanup as onPlayInfoData.
    if (this.manager.mLisMgr != null)
      this.manager.mLisMgr.onGetVideoPlayUrlFailed(this.manager);
    if (this.manager.mGetUrlPlayDWID > 0)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "GetVideoPlayUrl FacadeFactory.getFacade().stopPlay(mPlayID=%d)", new Object[] { Integer.valueOf(this.manager.mPlayDWID) });
      this.getUrlMgr.stopPlay(this.manager.mGetUrlPlayDWID);
      this.getUrlMgr.setPlayListener(null);
      this.manager.mGetUrlPlayDWID = -1;
    }
  }

  public void onPlayProgress(long current, long total)
  {
  }
}
