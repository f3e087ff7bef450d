package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.NewPlayerQualityReport;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Player Manager
 */
@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

    PlayerQualityReport  mReport;
    PlayerMgrState         mMgrState;
    /**
     * Set only when playing the MP4 fallback url and cleared to null on the info-result path.
     */
    String[]                       mLastBakUrl;
    /**
     * Passed to openPlayerByURL. Any value above 0 is reported as a seeked start.
     */
    long                           mStartPosition;         // The beginning of the position
    /**
     * Passed unchanged to every openPlayerByURL call.
     */
    private long                   mSkipEndMilsec;         // Jump to the end position
    TVK_PlayerVideoInfo   mVideoInfo;             // video information
    IPlayerBase           mMediaPlayer;           // play Engine
    
    
    
    private HashMap                               mDefList;
    ListenerManager              mLisMgr;
    EventHandler         mEventHandler;
    SparseArray           mMapMediaFormat;
    IGetvinfoResult      mVodGetVInfoRet;
    /**
     * Handled values are 5, 6, 7 and 8. The MP4 fallback path forces it to 6.
     */
    int                         mMediaFormat;
    /**
     * A value above 0 marks a live download session that error paths stop.
     */
    int                         mPlayDWID;
    private TVK_IMediaPlayer.OnFreeNewWorkFlowListener mOnFreeNewWorkFlowListener;
    
    
    /**
     * While true, start-of-play is not reported to mReport.
     */
    boolean  mIsSwitchDef;			
    /**
     * Checked only on the MP4 fallback path, where it also suppresses the start-of-play report.
     */
    boolean  mIsContinuePlay;		
    String    mLastUrl;             
    /**
     * Falls back to the play url when no capture url was built.
     */
    String    mCaptureUrl;          
    boolean  mIsLogShow;			
    /**
     * The logo fields are passed to onOriginalLogoPosition in the order x, y, height, width,
     * shown.
     */
    int    mLogX;             
    int    mLogY;             
    int    mLogHeight;              
    int    mLogWidth;             
    
    TVK_NetVideoInfo mNetVInfo;
    NewPlayerQualityReport mNewPlayerQualityReport;
    
    
    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener)
    {
    	 mLisMgr.addOnNetVideoInfoListener(listener);
    }
    
    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener)
    {
    	mLisMgr.addOnAdClickedListener(listener);
    }
    
    @Override
    public void setOnLogoPositonlistener(OnLogoPositonlistener listener) {
    	mLisMgr.addOnLogoPositonlistener(listener);
    }
    
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener)
    {
        mLisMgr.addOnVideoSizeChangedListener(listener);
    }
    
    /**
     * Reopens mLastUrl directly, without a new info request and without backup urls. State turns
     * to STATE_PREPARING before the player is created.
     */
    final void playVideoWithUrl()
    {
        try
        {
            mMgrState = PlayerMgrState.STATE_PREPARING; 
        	createPlayer(choosePlayer());
        	mMediaPlayer.openPlayerByURL(mLastUrl, null, 2, 0, mStartPosition,mSkipEndMilsec,false);
        }
        catch (InternException e)
        {
            LogUtil.e("MediaPlayerMgr", e);
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","OpenMediaPlayerByUrl,open error: " + e.toString());
            // An InternException carries its own error code. Any other exception is reported with
            // the generic code 102.
            callOnErrorCB(123,
                    e.getErrCode(),0,0,"",null);
        }
        catch (Exception e)
        {
            LogUtil.e("MediaPlayerMgr", e);
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","OpenMediaPlayerByUrl,open error: " + e.toString());
            callOnErrorCB(123,
                    102,0,0,"",null);
        }
    }
    
    final void playVideoWithGetVInfoRet(IGetvinfoResult data)
    {
        // Only a manager whose info request has just returned (STATE_CGIED) may open playback.
        // Moving to STATE_PREPARING right away makes any repeated call for the same result return
        // here.
        if (MediaPlayerManager.PlayerMgrState.STATE_CGIED != mMgrState)
        {
            LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","PlayVideoWithGetVInfoRet, state Error, mMgrState: " + mMgrState);
            return;
        }

        mMgrState = PlayerMgrState.STATE_PREPARING;
        mNewPlayerQualityReport.setVal(1);
        // A null result means no video info came back. Playback falls back to an MP4 url built by
        // the play manager for session mPlayDWID.
        if (data == null)
        {
            if (mLisMgr != null)
            {
                // Off the main thread, listener callbacks are posted to mEventHandler. The posted
                // runnables read fields when they run, not when they are posted.
                if (mEventHandler != null && (Looper.myLooper() != Looper.getMainLooper()))
                {
                    mEventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLisMgr.onInfo(MediaPlayerManager.this,
                                    80, null);
                        }
                    });
                }
                else
                {
                    mLisMgr.onInfo(this,
                            80, null);
                }
            }

            try
            {
                mNetVInfo = new TVK_NetVideoInfo();

                TVK_NetVideoInfo.DefnInfo curDef = new TVK_NetVideoInfo.DefnInfo();
                // With no info, a single "hd" definition is reported. Its name is looked up in
                // mDefList and is null if "hd" is not a key.
                curDef.setmDefn("hd");// default get hd's def.
                curDef.setmDefnName((String) mDefList.get("hd"));
                mNetVInfo.setCurDefinition(curDef);
                mNetVInfo.addDefinition(curDef);
                
                if (mLisMgr != null)
                    mLisMgr.onNetVideoInfo(MediaPlayerManager.this,mNetVInfo);
                int playerType = choosePlayer();
                String url = FactoryManager.getPlayManager().buildPlayURLMP4(mPlayDWID,false);
                String[] urlBack = FactoryManager.getPlayManager().buildPlayURLMP4Back(mPlayDWID);
                String captureUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(mPlayDWID,false);
                if (mOnFreeNewWorkFlowListener != null)
                {
                    // The free-flow listener may rewrite the url only when the play manager
                    // reports type 3. In this fallback path the capture url is then set to the
                    // rewritten url as well.
                    if (FactoryManager.getPlayManager().getDWType() == 3) 
                    {
                        url = mOnFreeNewWorkFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, url);
                        captureUrl = url;
                    }
                }
                
                mNewPlayerQualityReport.setVodFormat(6);
                // An empty url is treated as a failure: the download session is stopped, its play
                // listener cleared, and error 107 is reported.
                if (TextUtils.isEmpty(url))
                {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","PlayVideoWithGetVInfoRet data is null, build url is null");
                    if (mPlayDWID > 0)
                    {
                        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                                mPlayDWID);
                        FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                        FactoryManager.getPlayManager().setPlayListener(null);
                    }
                    callOnErrorCB(123,
                            107,0,0,"",null);
                }
                else
                {
                    mNewPlayerQualityReport.setVurl(url);
                    mLastUrl = url;
                    mCaptureUrl = captureUrl;
                    // Backup urls are kept only on this MP4 fallback path. The info-result path
                    // below sets mLastBakUrl to null.
                    mLastBakUrl = urlBack;
                    mMediaFormat = 6;
                    ITimecostReport report = FactoryManager.getComponentManager().getTimecostReport(mPlayDWID);
                    // The player type and download type are recorded only when a time-cost report
                    // exists for this session. A missing CDN id reads as 0.
                    if (null != report)
                    {
                        int CDNID = Utils.optInt(report.getCDNID(), 0);
                        mNewPlayerQualityReport.setVt(CDNID);
                        mReport.setPlayerType(playerType);
                        mReport.setDlType(1);
                    }
                    int playMode = 0;
                    // Start-of-play is not reported while switching definition. In this path it is
                    // also skipped for a continued play. Any start position above 0 counts as a
                    // seek (isSeek = 1).
                    if (!mIsSwitchDef)
                    {
                        int isSeek = 0;
                        if (mStartPosition > 0)
                            isSeek = 1;
                        playMode = mReport.getPlayMode();
                        if (!mIsContinuePlay)
                            mReport.startPlay(isSeek, playMode);
                        
                    }
                    
                    mNewPlayerQualityReport.setRequestVodType(6);
                    mNewPlayerQualityReport.playWithGetVinfoRet();
                    
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "PlayVideoWithGetVInfoRet,getvinfo fail, use mp4 url\uff0cOpen PlayerCore finally... url="
                                    + url + " | format="
                                    + key2Value(mMapMediaFormat, 6)
                                    + " | startPos=" + mStartPosition);
                    // The player is created before openPlayerByURL, since that call goes through
                    // mMediaPlayer. The download time is handed over and the stat timer started
                    // only after the open call returned without throwing.
                    createPlayer(playerType);
                    mMediaPlayer.openPlayerByURL(url, urlBack,
                            2,
                            6, mStartPosition,
                            mSkipEndMilsec, mVideoInfo.isOnlyAudio());
                    setDownloadTimeToPlayer(mPlayDWID);
                    startStatTimer();
                }
            }
            catch (InternException e)
            {
                LogUtil.e("MediaPlayerMgr", e);
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","PlayVideoWithGetVInfoRet,open error: " + e.toString());
                // mPlayDWID above 0 marks an open download session that has to be stopped before
                // the error is reported.
                if (mPlayDWID > 0)
                {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                            mPlayDWID);
                    FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }
                callOnErrorCB(123,
                        e.getErrCode(),0,0,"",null);
            }
            catch (Exception e)
            {
                LogUtil.e("MediaPlayerMgr", e);
                LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr","PlayVideoWithGetVInfoRet,create error: " + e.toString());
                int errCode =0;
                if (mPlayDWID > 0)
                {
                    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                            "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                            mPlayDWID);
                    // The play manager's error code is read before stopPlay, while the session is
                    // still open. It is passed as the extra code alongside the generic 102.
                    errCode = FactoryManager.getPlayManager().getErrorCode(mPlayDWID);
                    FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                    FactoryManager.getPlayManager().setPlayListener(null);
                }
                callOnErrorCB(123,
                        102,errCode,0,"",null);
            }
        }
        else
        {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                    "PlayVideoWithGetVInfoRet, The final streaming format: "
                    + key2Value(mMapMediaFormat, mMediaFormat));

            // Both urls start empty, so a format not handled below leads to error 107 further on.
            String url = "";
            String captureUrl="";//capture url
            try
            {
                // A parse failure here is only logged. mNetVInfo then keeps the value it had, and
                // that value is still passed to onNetVideoInfo below.
                mNetVInfo = getNetVInfo(data.getXml());
                if (mNewPlayerQualityReport != null)
                    mNewPlayerQualityReport.setNetVInfo(mNetVInfo);
                if (mEventHandler != null
                        && (Looper.myLooper() != Looper.getMainLooper()))
                {
                    mEventHandler.post(new Runnable() {
                        @Override
                        public void run() 
                        {
                            if (mLisMgr != null)
                                mLisMgr.onOriginalLogoPosition(MediaPlayerManager.this,
                                        mLogX,mLogY,mLogHeight,mLogWidth,mIsLogShow);
                        }
                    });
                }
                else
                {
                    if (mLisMgr != null)
                        mLisMgr.onOriginalLogoPosition(this,
                                mLogX,mLogY,mLogHeight,mLogWidth,mIsLogShow);
                }
            }
             catch (Exception e) {
                 LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr","PlayVideoWithGetVInfoRet, getNetVInfo throw exception:" + e.toString());
				}
            
             try{
                 if (mLisMgr != null) {
                     if (mEventHandler != null && (Looper.myLooper() != Looper.getMainLooper())) {
                         mEventHandler.post(new Runnable() {
                             @Override
                             public void run()
                             {
                                 mLisMgr.onNetVideoInfo(MediaPlayerManager.this, mNetVInfo);
                             }
                         });
                     }
                     else {
                         if ((mNetVInfo != null) && (mNetVInfo.getDefinitionList() != null)) {
                             String definitions = "";
                             Iterator iterator = mNetVInfo.getDefinitionList().iterator();
                             while (iterator.hasNext()) {
                                 definitions += ((TVK_NetVideoInfo.DefnInfo) iterator.next()).getmDefn();
                                 definitions += ",";
                             }
                             // The definition list is logged as comma-joined names with a trailing
                             // comma, e.g. "sd,hd,".
                             LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, curDef: " + mNetVInfo.getCurDefinition().getmDefn() + " list: " + definitions);
                         }
                         mLisMgr.onNetVideoInfo(this, mNetVInfo);
                     }
                 }
             }catch(Exception e)
             {
            	 e.printStackTrace();
             }
            
             // Media format decides the download type and the url source. 6 builds an MP4 url plus
             // a capture url. 5 builds an MP4 url with no capture url. 7 and 8 play the clip XML
             // taken from the result. Any other format leaves the url empty.
             if (6 == mMediaFormat)
             {
                 mReport.setDlType(1);
                 url = FactoryManager.getPlayManager().buildPlayURLMP4(mPlayDWID,false);
                 captureUrl = FactoryManager.getPlayManager().buildCaptureImageURLMP4(mPlayDWID,false);
                 if (mOnFreeNewWorkFlowListener != null)
                 {
                     if (FactoryManager.getPlayManager().getDWType() == 3)
                     {
                         url = mOnFreeNewWorkFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, url);
                     }
                 }
             }
             else if (5 == mMediaFormat)
             {
                 mReport.setDlType(3);
                 url = FactoryManager.getPlayManager().buildPlayURLMP4(mPlayDWID,false);
                 if (mOnFreeNewWorkFlowListener != null)
                 {
                     if (FactoryManager.getPlayManager().getDWType() == 3)
                     {
                         url = mOnFreeNewWorkFlowListener.onFreeNewWorkFlow(MediaPlayerManager.this, url);
                     }
                 }
             }
             else if (7 == mMediaFormat)
             {
                 mReport.setDlType(5);
                 url = data.getPlayClipXml();
             }
             else if (8 == mMediaFormat)
             {
                 mReport.setDlType(6);
                 url = data.getPlayClipXml();

             }
             else
             {
                 mReport.setDlType(0);
                 LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "Unknown media type:" + mMediaFormat);
             }
             int playMode = 0;
             if (!mIsSwitchDef)
             {
                 int isSeek = 0;
                 if (mStartPosition > 0)
                     isSeek = 1;
                 playMode = mReport.getPlayMode();
                 mReport.startPlay(isSeek, playMode);
             }

             if (mLisMgr != null) {
                 if (mEventHandler != null && (Looper.myLooper() != Looper.getMainLooper())) {
                     mEventHandler.post(new Runnable() {
                         @Override
                         public void run()
                         {
                             // The XML passed with info 80 is read from mVodGetVInfoRet, not from
                             // the data argument. It is passed only when it contains an XML
                             // declaration, otherwise null.
                             mLisMgr.onInfo(MediaPlayerManager.this, 80, (mVodGetVInfoRet.getXml().contains("<?xml")) ? mVodGetVInfoRet.getXml() : null );
                         }
                     });
                 }
                 else
                     mLisMgr.onInfo(this,
                         80,(mVodGetVInfoRet.getXml().contains("<?xml")) ? mVodGetVInfoRet.getXml() : null );
             }
             try {
                 mNewPlayerQualityReport.setVodFormat(mMediaFormat);
                 if (TextUtils.isEmpty(url)) {
                     LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                             "PlayVideoWithGetVInfoRet, url is null");
                     if (mPlayDWID > 0) {
                         LogUtil.printTag(
                                 "MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                                 "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                                 mPlayDWID);
                         FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                         FactoryManager.getPlayManager().setPlayListener(null);
                     }
                     callOnErrorCB(123,
                             107,0,0,"",null);
                 }
                 else {
                     mLastUrl = url;
                     mLastBakUrl = null;
                     // When no capture url was built (formats 5, 7 and 8), the play url is used
                     // for capture.
                     if (TextUtils.isEmpty(captureUrl))
                     {
                    	 mCaptureUrl = mLastUrl;
                     }else
                    	 mCaptureUrl = captureUrl;
                	 
                     mNewPlayerQualityReport.setRequestVodType(mMediaFormat);
                     mNewPlayerQualityReport.playWithGetVinfoRet();
                     int playerType = choosePlayer();
                     mReport.setPlayerType(playerType);
                     LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                             "PlayVideoWithGetVInfoRet, Open PlayerCore finally... url="
                             + url
                             + " | format="
                             + key2Value(mMapMediaFormat, mMediaFormat)
                             + " | startPos=" + mStartPosition);
                     createPlayer(playerType);
                     // No backup urls are given here, and the current mMediaFormat is passed as
                     // the format.
                     mMediaPlayer.openPlayerByURL(url, null,
                             2, mMediaFormat,
                             mStartPosition, mSkipEndMilsec,
                             mVideoInfo.isOnlyAudio());
                     setDownloadTimeToPlayer(mPlayDWID);
                     startStatTimer();
                 }
             } catch (InternException e)
             {
                 LogUtil.e("MediaPlayerMgr", e);
                 LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                         "PlayVideoWithGetVInfoRet,open error: " + e.toString());
                 if (mPlayDWID > 0)
                 {
                     LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
                             "FacadeFactory.getFacade().stopPlay(mPlayID=%d)",
                             mPlayDWID);
                     FactoryManager.getPlayManager().stopPlay(mPlayDWID);
                     FactoryManager.getPlayManager().setPlayListener(null);
                 }
                 callOnErrorCB(123,
                         e.getErrCode(),0,0,"",null);
             }
             catch (Exception e) {
                 LogUtil.e("MediaPlayerMgr", e);
                 LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr",
                         "PlayVideoWithGetVInfoRet,open error: " + e.toString());
                 // This handler reports 102 without stopping the download session, unlike the
                 // catch for InternException above.
                 callOnErrorCB(123,
                         102,0,0,"",null);
		}

        }
    }
    
    
    /**
     * Carries an error code to report through callOnErrorCB. Being a non-static inner class, it
     * can only be created with an enclosing MediaPlayerManager instance.
     */
    public class InternException extends RuntimeException
    {
        private int errCode = 0;
        private String errDetail ;
        /**
         * Without arguments, the error code is 0 and the detail is null.
         */
        public InternException()
        {
            super();
            errCode = 0;
            errDetail = null;
        }
        public InternException(int errCode, String errDetail)
        {
            super();
            this.errCode = errCode;
            this.errDetail = errDetail;
        }
        
        public int getErrCode()
        {
            return errCode;
        }
        public void setErrCode(int errCode)
        {
            this.errCode = errCode;
        }
        
        public String getErrDetail()
        {
            return errDetail;
        }
        public void setErrDetail(String errDetail)
        {
            this.errDetail = errDetail;
        }
        
        
    }
        
    /**
     * playVideoWithGetVInfoRet proceeds only from STATE_CGIED, and both open paths set
     * STATE_PREPARING before the player is created.
     */
    public enum PlayerMgrState
    {
        STATE_IDLE, // Initial state
        STATE_CGIING, // Request getvinfo
        STATE_CGIED, // Calling back getvinfo success
        STATE_PREPARING, // Starting playback
        STATE_PREPARED, // Start playing
        STATE_RUNNING, // Playing
        STATE_COMPLETE, // Play to end
        STATE_ERROR, // An error occured
        STATE_STOPPED_CAN_CONTINUE; // Stop playing and still can be continue
    }
    
}
