/*
 * Plays a URL through the platform MediaPlayer while keeping its own state machine and reporting
 * progress to a caller-supplied Handler as integer message codes. The flow runs as follows.
 * openPlayerByURL resets per-open fields, starts a fresh handler thread and posts OPEN.
 * openAndPrepared attaches the listeners and calls prepareAsync. The MediaPlayer callbacks advance
 * mState and post codes. start() launches polling timers that infer buffering and stalls from
 * position changes. Completion, errors, watchdog timeouts, near-end seeks, the skip-end check and
 * stop() all end in handleResetAndRelease. The fields are shared between the caller's thread, the
 * handler thread, listener callbacks and several Timer threads.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.opengl.TCSemaphore;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps android.media.MediaPlayer behind IPlayerBase and tracks its own PlayerState in mState.
 * Open, start, pause, seek, stop and release run in order on a per-open HandlerThread through
 * EventHandler. Results go to mMainHandler as bare message codes.
 */
public class SystemMediaPlayer implements IPlayerBase
{
    private final String TAG = "MediaPlayerMgr";
    private final String FILE_NAME = "SystemMediaPlayer.java";
    
    private Context mContext = null;
    
    /**
     * Null from teardown until the next openPlayerByURL creates a new instance, so every reader
     * outside open checks it first.
     */
    MediaPlayer mMediaPlayer = null;
    
    /**
     * Moved by the caller's thread (start, pause, open), by the handler thread (seek, stop,
     * teardown) and by listener callbacks; the listeners use it to drop late callbacks.
     */
    PlayerState mState;
    /**
     * Written by openPlayerByURL before OPEN_MSG is posted, and read on the handler thread by
     * openAndPrepared.
     */
    private String mUrl;
    /**
     * Milliseconds. It starts as the open's start position and is the seek target once prepared.
     * onError overwrites it with the last good position, so the resume point is reported in arg1.
     */
    int mStartPosition = 0;
    /**
     * Milliseconds cut from the end; checkBuffingEvent ends playback once the position comes
     * within this much (plus 100 ms) of the duration. Zero disables the check.
     */
    private long mSkipEndMilsec = 0;
    
    /**
     * Null before construction with a null handler, after stop, or after the first reported
     * terminal event; every send checks it.
     */
    Handler mMainHandler = null;
    /**
     * The handler given at construction. Teardown drops mMainHandler, and each open sets it back
     * from this one.
     */
    private Handler mHandler = null;
    
    /**
     * A new thread is created on each open, and teardown quits it. Looper.quit drops any messages
     * still queued on it.
     */
    private HandlerThread mHandlerThread = null;
    EventHandler eventHandler = null;
    
    /**
     * Values for EventHandler's msg.what; they only need to differ from each other.
     */
    private static final int OPEN_MSG = 1;
    private static final int START_MSG = 2;
    private static final int PAUSE_MSG = 3;
    private static final int SEEK_MSG = 4;
    private static final int STOP_MSG = 5;
    private static final int RESET_RELEASE_MSG = 6;
    
    /**
     * Milliseconds stop() waits before the stop timer releases the caller regardless of the
     * handler thread.
     */
    private static final int TIMER_CHECK_STOP_TIMEOUT = 2500;
    
    /**
     * Zero means not yet known; several methods fill it lazily from MediaPlayer.getDuration.
     */
    int mBaseDuration = 0;
    /**
     * Cached position in milliseconds that getCurrentPostion returns; it is refreshed from the
     * MediaPlayer only by getSystemCurrentPosition on the buffering poll.
     */
    int mBasePosition = 0;
    /**
     * Static, so all instances share it. It holds the position seen at the last stall check, and
     * an unchanged value means a stall.
     */
    static long mLastPlayPos = 0;
    private int mLastPosition = 0;
    /**
     * Counts 400 ms polls so the stall logic runs on every fourth one.
     */
    private int mcheckBufferCount = 0;
    /**
     * Static and shared like mLastPlayPos; set by a completed seek so the next stall check is
     * skipped once.
     */
    static boolean mIsResumeFromSeek = false;
    /**
     * 4 polls of 400 ms each means the stall decision runs about every 1600 ms.
     */
    private static final int CHECK_BUFFER_FREQUENT = 4;
    private static final int CHECK_BUFFING_TIME = 400;
    /**
     * Static; the target of the last seek, reported as the position while a seek is pending.
     */
    private static long mLastSeekPos = 0;
    /**
     * True while the pending seek is the start-position seek issued by onPrepared, so
     * onSeekComplete sends no code 1 for it.
     */
    boolean mIsSkipHead = false;
    
    /**
     * Created with zero permits on each open. stop() blocks on it until handleStop, the stop timer
     * or handleMessage releases a permit.
     */
    TCSemaphore mRealsePlayerSemaphorere = null;
    /**
     * Set by whichever of handleStop or the stop timer runs first, and cleared on every open. The
     * timer releases a permit only while this is still false.
     */
    volatile boolean isReleased = false;
    
    /**
     * Holds every key passed to setExtraParameters; only key 4 changes behaviour here.
     */
    private SparseArray mExtraParamMap;
    IVideoViewBase mViewBase;
    /**
     * Remembered so a mute requested before the player exists is applied in onPrepared.
     */
    boolean mIsOutputMute = false;
    /**
     * Guards mCheckPreparingTimer; the timer task re-checks it under this lock.
     */
    Object mCheckPreparingLock = new Object();
    
    /**
     * Each watchdog has its own Timer and lock. A start method creates the Timer only when the
     * field is null, and the matching destroy cancels it and nulls it.
     */
    private Timer mCheckTimer = null;
    private Object mCheckTimerLock = new Object();
    Timer mCheckPreparingTimer = null;
    Timer mCheckBufferTimeoutTimer = null;
    private Timer mCheckStopTimer = null;
    Object mCheckBufferTimeoutTimerLock = new Object();
    private Object mCheckBuffingTimerLock = new Object();
    private Object mCheckStopTimerLock = new Object();
    
    /**
     * Becomes true the first time a polled position differs from mStartPosition. Until then, the
     * play-status timer can treat the open as having no data.
     */
    boolean mIsStartGetCurrentPosChange = false;
    
    private Timer mCheckBuffingTimer;
    
    /**
     * Last percent from onBufferingUpdate.
     */
    int mBufferPercent = 0;
    
    /**
     * Milliseconds. The first two can both be replaced by setExtraParameters key 4, and the value
     * is read when a timer is scheduled.
     */
    private int TIMER_INTERVAL_CHECKBUFFERING = 12000;
    private int TIMER_INTERVAL_PREPARED_BUT_NODATA = 10000;
    private int TIMER_INTERVAL_CHECKPREPARING = 15000;
    
    /**
     * Runs every posted command on mHandlerThread in posting order, so open, start, pause, seek
     * and teardown never overlap.
     */
    class EventHandler extends Handler
    {
        /**
         * Bound to the looper of the per-open HandlerThread.
         */
        public EventHandler(Looper looper)
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            // A message that arrives while the state is STOPPED first releases one permit, which
            // can let a thread blocked in stop() continue.
            if(mState == PlayerState.STOPPED)
            {
                mRealsePlayerSemaphorere.sem_realse();
            }
            switch (msg.what)
            {
                case OPEN_MSG:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler OPEN_MSG");
                    openAndPrepared();
                    break;
                case START_MSG:
                    handleStart();
                    break;
                case PAUSE_MSG:
                    handlePause();
                    break;
                case SEEK_MSG:
                    // arg1 is the target (milliseconds or percent), arg2 the seek mode, as packed
                    // by seekTo.
                    handleSeek(msg.arg1, msg.arg2);
                    break;
                case STOP_MSG:
                    handleStop();
                    break;
                case RESET_RELEASE_MSG:
                    // Passes the whole message, because obj, arg1 and arg2 carry the code and
                    // arguments to forward.
                    handleResetAndRelease(msg);
                    break;
                default:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler unknow msg");
                    break;
            }
        }
    }
    
    @Override
    public int getPlayerDescriptionId()
    {
        return 1;
    }
    
    /**
     * The MediaPlayer is created here, and again by an open after teardown released it. A null
     * handler is allowed because every use of mMainHandler is null-checked.
     */
    public SystemMediaPlayer(Context con, Handler handler, IVideoViewBase viewBase)
    {
        // Only logged; construction continues with a null handler.
        if(null == handler)
        {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "SystemMediaPlayer handler is null");
        }
        
        mState = PlayerState.IDLE;
        mViewBase = viewBase;
        mMainHandler = handler;
        mHandler = handler;
        this.mContext = con;
        
        // Listeners and the data source are attached later, on the handler thread, in
        // openAndPrepared.
        mMediaPlayer = new MediaPlayer();
    }
    
    @Override
    public void isForcedToShutdownHardwareAcceleration(boolean isForcedShutdown)
    {
        
    }

    @Override
    public long getPlayerBufferLen()
    {
        return 0;
    }

    @Override
    public int getPlayingSliceNO()
    {
        return 0;
    }

    @Override
    public int getPlayerErrorCode()
    {
        return 0;
    }

    @Override
    public void setExtraDownloadInfo(int nMinBufferMs, int nDownBufferMs, int nPlayType, int nIOType, int nIOTimeout, int nRetryTimes)
    {

    }

    @Override
    public String getCurrentSubText()
    {
        return "";
    }
    
    /**
     * Ignored once stopped. It binds the holder only for a TVK_PlayerVideoView; a scroll view gets
     * its Surface in start() instead.
     */
    public void setDisplay(SurfaceHolder sh)
    {
        if (PlayerState.STOPPED == mState)
        {
            LogUtil.printTag(
                FILE_NAME,
                0,
                40,
                TAG,
                "setDisplay in STOPPED, ignore");
            return;
        }
        
        if (null != mMediaPlayer)
        {
            if (null != sh && mViewBase != null && mViewBase instanceof TVK_PlayerVideoView)
            {
                try
                {
                    // MediaPlayer rejects a holder in some states, so any exception is only
                    // logged.
                    mMediaPlayer.setDisplay(sh);
                }
                catch (Exception e)
                {
                    LogUtil.printTag(FILE_NAME, 0, 20, TAG, "setDisplay:" + e.toString());
                }
            }
        }
    }
    
    /**
     * Called by the first start() before the surface is bound, and picks view kind 4 for a scroll
     * view and 1 for anything else.
     */
    private void DealDisplaySurfaceView()
    {
        if (mViewBase != null)
        {
            if (mViewBase instanceof TVK_PlayerVideoView_Scroll)
            {
                mViewBase.chooseDisplayView(4);
            }
            else
            {
                mViewBase.chooseDisplayView(1);
            }
        }
    }
    
    /**
     * Accepted only from IDLE or STOPPED with a non-empty URL; anything else throws an undeclared
     * Exception through sneakyThrow. The call returns right after posting OPEN_MSG, and
     * preparation goes on asynchronously on the new handler thread.
     */
    @Override
    public void openPlayerByURL(
        final String videoURL,
        String[] extras,
        int oemNO,
        final int decodeMode,
        final long startPos,
        final long skipEndMilsec,
        final boolean enableAccurateSeek)
    {
        if (PlayerState.IDLE != mState && PlayerState.STOPPED != mState)
        {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "OpenPlayerByURL errPlayerState:" + mState);
            throw sneakyThrow(new Exception("OpenPlayerByURL:player error state: " + mState));
        }
        
        if (TextUtils.isEmpty(videoURL))
        {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "OpenPlayerByURL url is null");
            throw sneakyThrow(new Exception("OpenPlayerByURL:emptyURL: " + videoURL));
        }
        
        // Set before OPEN_MSG is posted, so a second open issued before preparation starts is
        // already refused by the state check.
        mState = PlayerState.INITIALIZED;
        // An open from STOPPED follows a teardown that released the player and dropped the main
        // handler. Both are set up again here.
        if (null == mMediaPlayer)
        {
            mMediaPlayer = new MediaPlayer();
        }
        mMainHandler = mHandler;
        
        mUrl = videoURL;
        // The cast keeps the low 32 bits, so a start position above Integer.MAX_VALUE wraps, and a
        // negative result leaves mIsSkipHead false.
        mStartPosition = (int) startPos;
        mSkipEndMilsec = skipEndMilsec;
        // With a positive start, onPrepared seeks there and onSeekComplete treats that seek as the
        // head skip.
        mIsSkipHead = mStartPosition > 0;
        
        // Quits any thread left from an earlier open that did not reach teardown, before making a
        // new one.
        if (mHandlerThread != null)
        {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mHandlerThread = new HandlerThread("SystemMediaPlayerThread");
        mHandlerThread.start();
        eventHandler = new EventHandler(mHandlerThread.getLooper());
        
        // Clears per-open counters so positions and stall detection from the last open do not leak
        // in.
        mBaseDuration = 0;
        mBasePosition = 0;
        mcheckBufferCount = 0;
        mIsStartGetCurrentPosChange = false;
        
        // The old stop timer is cancelled before isReleased is cleared and the semaphore replaced,
        // so a stale timer cannot release a permit on the new semaphore.
        destroyCheckStopTimer();
        isReleased = false;
        mRealsePlayerSemaphorere = new TCSemaphore(0);
        
        Message m = Message.obtain(eventHandler);
        m.what = OPEN_MSG;
        m.sendToTarget();
    }
    
    /**
     * Runs on the handler thread. Any exception from setting up the data source or starting
     * preparation is turned into a teardown message carrying its own code.
     */
    private void openAndPrepared()
    {
        String videoURL = mUrl;
        
        if (null == mMediaPlayer)
        {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "openAndPrepared() error, null pointer: ");
            return;
        }
        
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "openAndPrepared()");
        
        // 给播放对象赋new的回调函数
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        
        mMediaPlayer.setOnErrorListener(mErrorListener);
        
        mMediaPlayer.setOnInfoListener(mInfoListener);
        
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        
        mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        
        mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
        
        try
        {
            // prepareAsync returns at once; onPrepared or onError follows later. PREPARING is set
            // only after it returns, so a failed call leaves the state at INITIALIZED.
            mMediaPlayer.setDataSource(mContext, Uri.parse(videoURL));
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            mState = PlayerState.PREPARING;
            // If onPrepared does not arrive within TIMER_INTERVAL_CHECKPREPARING the watchdog
            // tears the open down.
            startCheckPreparingTimer();
        }
        catch (IllegalStateException e)
        {
            destroyCheckPreparingTimer();
            LogUtil.e(TAG, e);
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenPlayerByURL() IllegalStateException: " + e.toString());
            // Every failure branch posts the same shape: obj is the branch's code, arg1 the start
            // position to resume from and arg2 the PREPARING ordinal. They differ only in the
            // code.
            Message message = Message.obtain(eventHandler);
            message.what = RESET_RELEASE_MSG;
            message.obj = 1003;
            message.arg1 = mStartPosition;
            message.arg2 = PlayerState.PREPARING.ordinal();
            message.sendToTarget();
        }
        catch (IllegalArgumentException e)
        {
            LogUtil.e(TAG, e);
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenPlayerByURL() IllegalArgumentException: " + e.toString());
            Message message = Message.obtain(eventHandler);
            message.what = RESET_RELEASE_MSG;
            message.obj = 1004;
            message.arg1 = mStartPosition;
            message.arg2 = PlayerState.PREPARING.ordinal();
            message.sendToTarget();
        }
        catch (SecurityException e)
        {
            LogUtil.e(TAG, e);
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenPlayerByURL() SecurityException: " + e.toString());
            Message message = Message.obtain(eventHandler);
            message.what = RESET_RELEASE_MSG;
            message.obj = 1005;
            message.arg1 = mStartPosition;
            message.arg2 = PlayerState.PREPARING.ordinal();
            message.sendToTarget();
        }
        catch (IOException e)
        {
            LogUtil.e(TAG, e);
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenPlayerByURL() IOException: " + e.toString());
            Message message = Message.obtain(eventHandler);
            message.what = RESET_RELEASE_MSG;
            message.obj = 1012;
            message.arg1 = mStartPosition;
            message.arg2 = PlayerState.PREPARING.ordinal();
            message.sendToTarget();
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, e);
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenPlayerByURL() Exception: " + e.toString());
            Message message = Message.obtain(eventHandler);
            message.what = RESET_RELEASE_MSG;
            message.obj = 1013;
            message.arg1 = mStartPosition;
            message.arg2 = PlayerState.PREPARING.ordinal();
            message.sendToTarget();
        }
    }
    
    /** 在setOnPreparedListener中使用的mediaplayer的回调函数 */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener()
        {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            // Prepare callbacks after teardown or from an unexpected state are dropped here.
            if (PlayerState.PREPARING != mState)
            {
                LogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "onPrepared() is called in a wrong situation, mState=" + mState);
                return;
            }
            
            // Cancelled first so the prepare watchdog cannot fire after a successful prepare.
            destroyCheckPreparingTimer();
            
            mState = PlayerState.PREPARED;
            
            // Cached once here; later readers fill it lazily only while it is still 0.
            mBaseDuration = mp.getDuration();
            
            if (mStartPosition > 0)
            {
                LogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "onPrepared(), and seekto:" + mStartPosition);
                // The start seek runs before start(). mIsSkipHead, set during open, makes
                // onSeekComplete swallow the seek's code 1, and mBasePosition is set at once so
                // position reads show the start.
                mp.seekTo(mStartPosition);
                mBasePosition = mStartPosition;
            }
            
            if (mIsOutputMute)
            {
                mMediaPlayer.setVolume(0, 0);
                mIsOutputMute = true;
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPrepared, setOutputMute, true");
            }
            
            // Code 2 is sent after the state is PREPARED, so a start() in response passes its
            // PREPARED check.
            if (null != mMainHandler)
            {
                mMainHandler.sendEmptyMessage(2);
            }
        }
    };
    
    /** 在setOnCompletionListener中使用的mediaplayer的回调函数 */
    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener()
        {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            // Completion counts only while playing, paused or seeking; callbacks after teardown
            // are dropped.
            if (PlayerState.STARTED != mState && PlayerState.PAUSED != mState && PlayerState.STARTED_SEEKING != mState && PlayerState.PAUSED_SEEKING != mState)
            {
                LogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "onCompletion() is called in a wrong situation, mState=" + mState);
                return;
            }
            
            // obj 0 makes handleResetAndRelease forward code 0 to the main handler; arg1 and arg2
            // are left at 0.
            Message m = Message.obtain(eventHandler);
            m.what = RESET_RELEASE_MSG;
            m.obj = 0;
            m.sendToTarget();
        }
    };
    
    /** 在setOnErrorListener中使用的mediaplayer的回调函数 */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener()
        {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "OnError: mState= " + mState + " what = " + what
                + " extra = " + extra);
            
            // Stops the buffering watchdog so it cannot post a second teardown for the same
            // failure.
            destroyCheckBufferTimer();
            // The ordinal of the state at failure goes out as arg2.
            int oldState = mState.ordinal();
            
            int lastPosition = 0;
            // Before playback the start position is still the resume point, and once playing it is
            // the last cached position. Example: with duration 120000, a cached position of 45000
            // becomes both mBasePosition and mStartPosition and goes out as arg1 45000; a position
            // of 0 or past the duration keeps the older mBasePosition.
            if (mState == PlayerState.PREPARING || mState == PlayerState.PREPARED)
            {
                lastPosition = mStartPosition;
            }
            else
            {
                lastPosition = (int) getCurrentPostion();
                if (lastPosition > 0 && lastPosition < mBaseDuration)
                {
                    mBasePosition = lastPosition;
                }
                mStartPosition = mBasePosition;
                lastPosition = mBasePosition;
            }
            
            // Recomputed so a reopen from the new start position again treats its first seek as
            // the head skip.
            mIsSkipHead = mStartPosition > 0;
            
            int errorCode;
            // The extra detail code is checked first and the what code only when extra has no
            // match. Example: what MEDIA_ERROR_SERVER_DIED with extra MEDIA_ERROR_IO maps to 1009,
            // not 1011.
            switch (extra)
            {
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errorCode = 1007;
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    errorCode = 1006;
                    break;
                // These two raw extra values share 1009 with MEDIA_ERROR_IO and
                // MEDIA_ERROR_TIMED_OUT.
                case -1005:
                case MediaPlayer.MEDIA_ERROR_IO:
                case -1003:
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errorCode = 1009;
                    break;
                default:
                    switch (what)
                    {
                        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                            errorCode = 1011;
                            break;
                        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                            errorCode = 1008;
                            break;
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        default:
                            errorCode = 1000;
                            break;
                    }
                    break;
            }
            
            // Sent to the handler thread, where teardown forwards errorCode with the position and
            // old state.
            Message m = Message.obtain(eventHandler);
            m.what = RESET_RELEASE_MSG;
            m.arg1 = lastPosition;
            m.arg2 = oldState;
            m.obj = errorCode;
            m.sendToTarget();
            
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };
    
    /** 在setOnInfoListener中使用的mediaplayer的回调函数 */
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener()
        {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra)
        {
            // 20 works as a none marker: only MEDIA_INFO_VIDEO_RENDERING_START is forwarded, as
            // code 23, and all other info events are consumed without a message.
            int temp = 20;
            switch (what)
            {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    temp = 23;
                    break;
                default:
                    break;
            }
            
            if (null != mMainHandler && 20 != temp)
            {
                mMainHandler.sendEmptyMessage(temp);
            }
            return true;
        }
    };
    
    @Override
    public void seekTo(int msec, int mMode)
    {
        // Posted without a state check. handleSeek checks the state when the message runs on the
        // handler thread, so a seek queued behind a start sees STARTED.
        Message m = Message.obtain(eventHandler);
        m.what = SEEK_MSG;
        m.arg1 = msec;
        m.arg2 = mMode;
        m.sendToTarget();
    }
    
    /**
     * Mode 2 takes milliseconds and mode 4 a percent of the duration; any other mode changes the
     * state to seeking but issues no seek.
     */
    private void handleSeek(int msec, int mMode)
    {
        if (PlayerState.STARTED != mState && PlayerState.PAUSED != mState && PlayerState.STARTED_SEEKING != mState && PlayerState.PAUSED_SEEKING != mState)
        {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "SeekTo:error state:" + mState);
            return;
        }
        // A running or seeking player becomes STARTED_SEEKING and a paused one PAUSED_SEEKING, and
        // onSeekComplete later maps these back to STARTED or PAUSED.
        if (PlayerState.STARTED == mState || PlayerState.STARTED_SEEKING == mState)
        {
            mState = PlayerState.STARTED_SEEKING;
        }
        else
        {
            mState = PlayerState.PAUSED_SEEKING;
        }
        
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "In SysPlayer SeekTo: value= " + msec + " mode= " + mMode);
        
        // The duration may still be 0 if onPrepared could not read it.
        if (0 == mBaseDuration)
        {
            mBaseDuration = mMediaPlayer.getDuration();
        }
        
        // 模式2按毫秒定位，模式4按百分比定位；接近结尾时直接结束播放
        if (!mMediaPlayer.isLooping() && ((mMode == 2 && 0 != mBaseDuration && mBaseDuration - msec < 3000) || (mMode == 4
            && msec == 100)))
        {
            // Example: a looping-off player with duration 120000 and a mode 2 target of 118000 has
            // 2000 ms left, below 3000, so it ends instead of seeking. A mode 4 target of exactly
            // 100 ends it too, and with duration 0 mode 2 never ends here.
            LogUtil.printTag(
                FILE_NAME,
                0,
                40,
                TAG,
                "In SysPlayer SeekTo, near to end, value= " + msec + " mode= " + mMode);
            Message m = Message.obtain(eventHandler);
            m.what = RESET_RELEASE_MSG;
            m.obj = 0;
            m.sendToTarget();
            return;
        }
        
        if (mMode == 2)
        {
            mLastSeekPos = msec;
            mMediaPlayer.seekTo(msec);
            // When a buffering period is already open, only the reference position moves to the
            // new target, so no second code 21 or timer is started.
            if (mIsBuffering)
            {
                beforeBufferPosition = msec;
            }
            else
            {
                // Opens a buffering period: code 21 to the main handler and a watchdog that tears
                // down if the position has not moved when it fires.
                mIsBuffering = true;
                if (null != mMainHandler)
                {
                    mMainHandler.sendEmptyMessage(21);
                }
                startCheckBufferTimer();
            }
        }
        else if (mMode == 4)
        {
            if (0 == mBaseDuration)
            {
                mBaseDuration = mMediaPlayer.getDuration();
            }
            // Int arithmetic, exact while mBaseDuration * msec stays within Integer.MAX_VALUE.
            // Example: duration 120000 and 25 percent give 3000000 / 100 = 30000 ms.
            int mSeekTime = mBaseDuration * msec / 100;
            mLastSeekPos = mSeekTime;
            mMediaPlayer.seekTo(mSeekTime);
            if (mIsBuffering)
            {
                beforeBufferPosition = mSeekTime;
            }
            else
            {
                mIsBuffering = true;
                if (null != mMainHandler)
                {
                    mMainHandler.sendEmptyMessage(21);
                }
                startCheckBufferTimer();
            }
        }
        else
        {
            // The state has already moved to a seeking state for an unknown mode, and
            // onSeekComplete is what moves it back.
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "Wrong Seek Mode: " + mMode);
        }
    }
    
    /**
     * Posted like start, so the pause runs after a START_MSG still queued. Only STARTED or
     * STARTED_SEEKING can pause. The state changes at once, even if MediaPlayer.pause throws later.
     */
    @Override
    public void pause()
    {
        if (PlayerState.STARTED == mState || PlayerState.STARTED_SEEKING == mState)
        {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "pause");
            Message m = Message.obtain(eventHandler);
            m.what = PAUSE_MSG;
            m.sendToTarget();
            if (mState == PlayerState.STARTED_SEEKING)
            {
                mState = PlayerState.PAUSED_SEEKING;
            }
            else
            {
                mState = PlayerState.PAUSED;
            }
        }
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void start()
    {
        // The first start after prepare binds the output, posts START_MSG and starts both
        // watchdogs. A later start from PAUSED or PAUSED_SEEKING only posts START_MSG; other
        // states are ignored.
        if (mState == PlayerState.PREPARED)
        {
            DealDisplaySurfaceView();
            
            try
            {
                if (null != mViewBase && null != mMediaPlayer)
                {
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "start, set display or surface");
                    // Sizes the view to the video before binding, using the dimensions known after
                    // prepare.
                    mViewBase.setFixedSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                    if (mViewBase instanceof TVK_PlayerVideoView)
                    {
                        // A plain video view binds through its SurfaceHolder, and only when one
                        // exists.
                        if(mViewBase.getSurfaceHolder() != null) {
                            mMediaPlayer.setDisplay(mViewBase.getSurfaceHolder());
                        }
                    }
                    else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        // setSurface需要API 14
                    }
                    else if (mViewBase instanceof TVK_PlayerVideoView_Scroll)
                    {
                        // A scroll view renders into a Surface, which setSurface needs API 14 for.
                        mMediaPlayer.setSurface(mViewBase.getSurface());
                    }
                }
                else
                {
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "start Error");
                }
            }
            catch (IllegalStateException e)
            {
                // The binding is skipped and START_MSG is still posted.
                LogUtil.printTag(
                    FILE_NAME,
                    0,
                    20,
                    TAG, "onPrepared(), " + e.toString());
            }
            
            Message m = Message.obtain(eventHandler);
            m.what = START_MSG;
            m.sendToTarget();
            
            // Set on the caller's thread right after posting, so the handler thread sees STARTED
            // when it runs later messages.
            mState = PlayerState.STARTED;
            mIsStartGetCurrentPosChange = false;
            
            // 启动start后的检测timer
            startCheckPlayStatusTimer();
            // The play-status check fires once after TIMER_INTERVAL_PREPARED_BUT_NODATA; the
            // buffering poll runs at once and then every 400 ms until teardown. Pause does not
            // stop them, so a resume does not restart them.
            startCheckBufferingEventTimer();
        }
        else if (mState == PlayerState.PAUSED || mState == PlayerState.PAUSED_SEEKING)
        {
            // Resume keeps a pending seek: PAUSED_SEEKING becomes STARTED_SEEKING so
            // onSeekComplete still finishes it.
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Resume");
            
            Message m = Message.obtain(eventHandler);
            m.what = START_MSG;
            m.sendToTarget();
            if (mState == PlayerState.PAUSED_SEEKING)
            {
                mState = PlayerState.STARTED_SEEKING;
            }
            else
            {
                mState = PlayerState.STARTED;
            }
        }
    }
    
    /**
     * Runs on the handler thread after start() has already advanced mState.
     */
    private void handleStart()
    {
        mMediaPlayer.start();
    }
    
    /**
     * No state check here. pause() filters states before posting.
     */
    private void handlePause()
    {
        try
        {
            mMediaPlayer.pause();
        }
        catch (Exception e)
        {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "[handlPause] " + e.toString());
        }
    }
    
    @Override
    public int getPlayedTime()
    {
        return 0;
    }
    
    /**
     * Before playback or after stop it returns the cached value without querying the player. Once
     * playing, it fetches the duration only while the cache is 0; a later non-zero value is kept.
     */
    @Override
    public long getDuration()
    {
        long curPos = 0;
        if (null != mMediaPlayer && PlayerState.IDLE != mState && PlayerState.INITIALIZED != mState && PlayerState.PREPARING != mState && PlayerState.PREPARED != mState && PlayerState.STOPPED != mState)
        {
            if (0 == mBaseDuration)
            {
                mBaseDuration = mMediaPlayer.getDuration();
            }
            curPos = mBaseDuration;
        }
        else
        {
            curPos = mBaseDuration;
        }
        return curPos;
    }
    
    /**
     * Does not query the MediaPlayer. It returns mBasePosition, which the 400 ms poll refreshes,
     * except that PREPARED reports the start position and seeking states report the last seek
     * target.
     */
    @Override
    public long getCurrentPostion()
    {
        if (null != mMediaPlayer)
        {
            if (PlayerState.IDLE == mState || PlayerState.INITIALIZED == mState || PlayerState.PREPARING == mState || PlayerState.STOPPED == mState)
            {
                // 这些状态下保持上次位置
            }
            else if (PlayerState.PREPARED == mState)
            {
                mBasePosition = mStartPosition;
            }
            else if (PlayerState.STARTED_SEEKING == mState || PlayerState.PAUSED_SEEKING == mState)
            {
                mBasePosition = (int) mLastSeekPos;
            }
        }
        
        // A cached position past a known duration falls back to the previously returned value.
        // Example: duration 60000, cached 61000 and last returned 59600 give 59600.
        if (mBasePosition > mBaseDuration && mBaseDuration > 0)
        {
            LogUtil.printTag(
                FILE_NAME,
                0,
                40,
                TAG,
                "getCurrentPostion, position error , posi: " + mBasePosition + ", lastPosi: " + mLastPosition
                    + ", duration: " + mBaseDuration);
            mBasePosition = mLastPosition;
        }
        
        // Every returned value becomes the fallback for the next call.
        mLastPosition = mBasePosition;
        
        return mLastPosition;
    }
    
    /**
     * Returns 0 before prepare or after stop, and the player's width otherwise.
     */
    @Override
    public int getVideoWidth()
    {
        int nWidth = 0;
        if (null == mMediaPlayer || PlayerState.IDLE == mState || PlayerState.INITIALIZED == mState || PlayerState.PREPARING == mState || PlayerState.STOPPED == mState)
        {
            LogUtil.printTag(
                FILE_NAME,
                0,
                40,
                TAG,
                "getVideoWidth() is called in improper situation: " + mState);
        }
        else
        {
            nWidth = mMediaPlayer.getVideoWidth();
        }
        
        return nWidth;
    }
    
    /**
     * Same rules as getVideoWidth, for the height.
     */
    @Override
    public int getVideoHeight()
    {
        int nHeight = 0;
        if (null == mMediaPlayer || PlayerState.IDLE == mState || PlayerState.INITIALIZED == mState || PlayerState.PREPARING == mState || PlayerState.STOPPED == mState)
        {
            LogUtil.printTag(
                FILE_NAME,
                0,
                40,
                TAG,
                "getVideoHeight() is called in improper situation: " + mState);
        }
        else
        {
            nHeight = mMediaPlayer.getVideoHeight();
        }
        
        return nHeight;
    }
    
    /**
     * Asks the MediaPlayer only in prepared, playing, paused or seeking states; everything else,
     * or an exception, gives false.
     */
    @Override
    public boolean isPlaying()
    {
        boolean bPlaying = false;
        if (null == mMediaPlayer)
        {
            LogUtil.printTag(
                FILE_NAME,
                0,
                40,
                TAG,
                "isPlaying() is called when mMediaPlayer is null!");
        }
        else
        {
            if (PlayerState.PREPARED == mState || PlayerState.STARTED == mState || PlayerState.PAUSED == mState || PlayerState.STARTED_SEEKING == mState || PlayerState.PAUSED_SEEKING == mState)
            {
                try
                {
                    bPlaying = mMediaPlayer.isPlaying();
                }
                catch (Exception e)
                {
                    LogUtil.printTag(
                        "SystemMediaPlayer",
                        0,
                        10,
                        TAG,
                        "isPlaying error");
                }
            }
        }
        
        return bPlaying;
    }
    
    /**
     * Taken from mState alone, so it turns true as soon as pause() posts, before the handler
     * thread pauses the player.
     */
    @Override
    public boolean isPauseing()
    {
        return PlayerState.PAUSED == mState || PlayerState.PAUSED_SEEKING == mState;
    }
    
    /**
     * Blocks the caller until a permit is released. The stop timer is armed first, so the wait
     * ends after about TIMER_CHECK_STOP_TIMEOUT even if STOP_MSG never runs, for example when an
     * earlier terminal event already quit the handler thread and the message is not delivered.
     */
    @Override
    public void stop()
    {
        startCheckStopTimer();
        Message m = Message.obtain(eventHandler);
        m.what = STOP_MSG;
        m.sendToTarget();
        mRealsePlayerSemaphorere.sem_acquire();
    }
    
    /**
     * Runs on the handler thread. It stops and releases the player without reporting any code,
     * then releases the waiting caller.
     */
    private void handleStop()
    {
        if (mState == PlayerState.STOPPED)
        {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "Stop:error state: " + mState);
        }
        // Set before the player calls so any callback arriving during stop and release fails its
        // state check.
        mState = PlayerState.STOPPED;
        try
        {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleStop()");
            mMediaPlayer.stop();
            // Passing null releases everything without forwarding a code, and dropping the main
            // handler keeps later callbacks from reporting.
            handleResetAndRelease(null);
            mMainHandler = null;
        }
        catch (Exception e)
        {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "stop_Async exception: ");
        }
        // The stop timer is no longer needed once this path has got this far.
        destroyCheckStopTimer();
        if(null != mRealsePlayerSemaphorere)
        {
            // Locked on the same semaphore as the stop timer. This path releases a permit even if
            // the timer already released one, and an extra permit stays on this semaphore until
            // the next open replaces it.
            synchronized(mRealsePlayerSemaphorere)
            {
                if (!isReleased)
                {
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleResetAndRelease.release");
                    isReleased = true;
                }
                mRealsePlayerSemaphorere.sem_realse();
            }
        }
    }
    
    /**
     * The terminal path for normal end, errors, timeouts and stop. It sets STOPPED first, so late
     * MediaPlayer callbacks hit their state checks and return. A null msg or null obj means
     * nothing is reported. Otherwise obj (0 for normal end) becomes msg.what on the main handler,
     * with the same arg1 (resume position) and arg2 (old state ordinal). The main handler is then
     * dropped, so only the first terminal event of an open is reported.
     */
    private void handleResetAndRelease(Message msg)
    {
        // 停止timer，释放mMediaPlayer，再把消息转发给主线程
        mState = PlayerState.STOPPED;
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handleResetAndRelease()");
        if (null != msg && null != msg.obj)
        {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "msg.obj = " + msg.obj);
        }
        
        if (null != mMediaPlayer)
        {
            // reset then release frees the native player; the field is nulled so every later
            // caller sees no player until the next open.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // All four watchdogs are stopped so none can post a second teardown after this one.
        mcheckBufferCount = 0;
        destroyCheckPlayStatusTimer();
        destroyCheckPreparingTimer();
        destroyCheckBufferTimer();
        destroyCheckBuffingTimer();
        if (null != msg && null != msg.obj && null != mMainHandler)
        {
            // Every sender in this class puts an autoboxed int in obj, so the cast holds.
            int errCode = (Integer) msg.obj;
            // A fresh message without a target, delivered through mMainHandler.
            Message m = Message.obtain();
            m.what = errCode;
            m.arg1 = msg.arg1;// 最后一次进度刷新位置
            m.arg2 = msg.arg2;
            mMainHandler.sendMessage(m);
            mMainHandler = null;
        }
        if (null != mHandlerThread)
        {
            // Quitting from inside the looper's own thread lets the current message finish and
            // drops whatever is still queued.
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        
    }
    
    /**
     * 检查当前播放器的状态设置返回不同的值
     */
    private long getSystemCurrentPosition()
    {
        // The only place that reads MediaPlayer.getCurrentPosition. Example: duration 120000,
        // cached 45000 and a player reading of 0 keep 45000; a reading of 46000 replaces it.
        long nPos = 0;
        if (null != mMediaPlayer)
        {
            if (PlayerState.IDLE == mState || PlayerState.INITIALIZED == mState || PlayerState.PREPARING == mState || PlayerState.STOPPED == mState)
            {
                nPos = mBasePosition;
            }
            else if (PlayerState.PREPARED == mState)
            {
                nPos = mStartPosition;
            }
            else
            {
                try
                {
                    int position = mMediaPlayer.getCurrentPosition();
                    // Readings of 0 or past the duration, and exceptions, keep the cached value.
                    if (position > 0 && position <= getDuration())
                    {
                        mBasePosition = position;
                    }
                }
                catch (Exception e)
                {
                    LogUtil.printTag(
                        FILE_NAME,
                        0,
                        40,
                        TAG,
                        "SystemMediaPlayer.getSystemCurrentPosition =" + e.toString());
                }
                nPos = mBasePosition;
            }
        }
        else
        {
            nPos = mBasePosition;
        }
        return nPos;
    }
    
    /**
     * Ends a seek: clears the buffering period it opened, moves the seeking state back to PAUSED
     * or STARTED and reports code 1, except for the start-position seek.
     */
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener()
        {
        @Override
        public void onSeekComplete(MediaPlayer mp)
        {
            // Drops callbacks that arrive after teardown released the player.
            if (null == mMediaPlayer)
            {
                return;
            }
            
            // Captured before the flag is cleared, for the code 1 check at the end.
            boolean skippingHead = mIsSkipHead;
            if (mIsSkipHead)
            {
                // 本指令为掐头指令
                mIsSkipHead = false;
                mBasePosition = mStartPosition;
            }
            else
            {
                // In a seeking state getCurrentPostion returns mLastSeekPos, so the base becomes
                // the seek target.
                mBasePosition = (int) getCurrentPostion();
            }
            
            // A seek that completes outside a seeking state, such as the start seek while
            // PREPARED, only updates the position.
            if (PlayerState.PAUSED_SEEKING != mState && PlayerState.STARTED_SEEKING != mState)
            {
                LogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "onSeekComplete() is called in a wrong situation, mState=" + mState + ", position:"
                        + getCurrentPostion());
                return;
            }
            
            LogUtil.printTag(
                FILE_NAME,
                0,
                40,
                TAG,
                "onSeekComplete(), and position:" + getCurrentPostion());
            
            // Code 22 closes the buffering period that handleSeek opened with code 21.
            if (PlayerState.PAUSED_SEEKING == mState)
            {
                mIsBuffering = false;
                
                if (null != mMainHandler)
                {
                    mMainHandler.sendEmptyMessage(22);
                }
                
                destroyCheckBufferTimer();
                
                mLastPlayPos = getCurrentPostion();
                mState = PlayerState.PAUSED;
            }
            else if (PlayerState.STARTED_SEEKING == mState)
            {
                mIsBuffering = false;
                
                if (null != mMainHandler)
                {
                    mMainHandler.sendEmptyMessage(22);
                }
                
                destroyCheckBufferTimer();
                
                mLastPlayPos = getCurrentPostion();
                // Makes the next stall check skip once, since the position right after a seek can
                // look unchanged.
                mIsResumeFromSeek = true;
                mState = PlayerState.STARTED;
            }
            
            // skippingHead is true only for the start seek, which therefore does not produce code
            // 1.
            if (null != mMainHandler && !skippingHead)
            {
                mMainHandler.sendEmptyMessage(1);
            }
        }
    };
    
    /**
     * Only stores the percent for getBufferPercent; nothing else reads it here.
     */
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener()
        {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent)
        {
            mBufferPercent = percent;
        }
    };
    
    /**
     * Forwards every size change as code 3 with width in arg1 and height in arg2, and resizes the
     * view directly only when called on the main looper while playing, paused or seeking.
     */
    private MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener()
        {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
        {
            // 只在主线程且已开始播放时调整显示尺寸
            if (null != mViewBase && mState != PlayerState.IDLE && mState != PlayerState.INITIALIZED && mState != PlayerState.PREPARING && mState != PlayerState.PREPARED && mState != PlayerState.STOPPED &&
                Looper.myLooper() == Looper.getMainLooper())
            {
                mViewBase.setFixedSize(width, height);
            }
            
            try
            {
                if (null != mMainHandler)
                {
                    // A new Message rather than an obtained one; either way mMainHandler becomes
                    // its target.
                    Message m = new Message();
                    m.what = 3;
                    m.arg1 = width;
                    m.arg2 = height;
                    mMainHandler.sendMessage(m);
                }
            }
            catch (Exception e)
            {
                LogUtil.printTag(FILE_NAME, 0, 20, TAG, e.toString());
            }
        }
    };
    
    /**
     * One-shot check after TIMER_INTERVAL_PREPARED_BUT_NODATA. If the position still equals the
     * start position, has never changed and the state is not PAUSED, the open is torn down with
     * code 1002. Example: start 0, still 0 after 10000 ms of playback.
     */
    private void startCheckPlayStatusTimer()
    {
        synchronized(mCheckTimerLock)
        {
            // A running timer is left as it is, so another call neither reschedules nor resets its
            // delay.
            if (mCheckTimer == null)
            {
                mCheckTimer = new Timer("SystemMediaPlayer.startCheckPlayStatusTimer");
                
                TimerTask timerTask = new TimerTask()
                    {
                    public void run()
                    {
                        if (null != mMediaPlayer
                            && getCurrentPostion() == mStartPosition && !mIsStartGetCurrentPosChange
                            && mState != PlayerState.PAUSED)
                        {
                            // 如果启播完成后，获取不到position，认为播放没有数据
                            LogUtil.printTag(
                                FILE_NAME,
                                0,
                                10,
                                TAG,
                                "mCheckStatus, post PLAYER_SYSPLAYER_PREPARED_BUT_NODATA");
                            Message m = Message.obtain(eventHandler);
                            m.what = RESET_RELEASE_MSG;
                            
                            m.obj = 1002;
                            m.arg1 = mStartPosition;
                            m.arg2 = PlayerState.STARTED.ordinal();
                            m.sendToTarget();
                        }
                    }
                };
                
                mCheckTimer.schedule(timerTask, TIMER_INTERVAL_PREPARED_BUT_NODATA);
            }
        }
    }
    
    /**
     * Cancelling a Timer discards its pending task, so the no-data check cannot fire after
     * teardown.
     */
    private synchronized void destroyCheckPlayStatusTimer()
    {
        synchronized(mCheckTimerLock)
        {
            if (null != mCheckTimer)
            {
                mCheckTimer.cancel();
                mCheckTimer = null;
            }
        }
    }
    
    /**
     * One-shot watchdog after TIMER_INTERVAL_CHECKPREPARING. If the state is still PREPARING it
     * posts teardown with code 1001, the start position and the PREPARING ordinal.
     */
    private void startCheckPreparingTimer()
    {
        synchronized (mCheckPreparingLock)
        {
            if (mCheckPreparingTimer == null)
            {
                mCheckPreparingTimer = new Timer("SystemMediaPlayer.startCheckPreparingTimer");
                
                TimerTask timerTask = new TimerTask()
                    {
                    public void run()
                    {
                        // A task that starts just as destroyCheckPreparingTimer runs finds the
                        // field null here and does nothing.
                        synchronized (mCheckPreparingLock)
                        {
                            if (mCheckPreparingTimer == null)
                            {
                                return;
                            }
                        }
                        if (mState == PlayerState.PREPARING)
                        {
                            LogUtil.printTag(
                                FILE_NAME,
                                0,
                                10,
                                TAG,
                                "mCheckPreparingStatus, post PLAYER_SYSPLAYER_PREPARE_TIMEOUT");
                            Message m = Message.obtain(eventHandler);
                            m.what = RESET_RELEASE_MSG;
                            m.obj = 1001;
                            m.arg1 = mStartPosition;
                            m.arg2 = PlayerState.PREPARING.ordinal();
                            m.sendToTarget();
                            
                        }
                    }
                };
                
                mCheckPreparingTimer.schedule(timerTask, TIMER_INTERVAL_CHECKPREPARING);
            }
        }
    }
    
    /**
     * Called from onPrepared, from the open failure path and from teardown.
     */
    synchronized final void destroyCheckPreparingTimer()
    {
        synchronized (mCheckPreparingLock)
        {
            if (null != mCheckPreparingTimer)
            {
                mCheckPreparingTimer.cancel();
                mCheckPreparingTimer = null;
            }
        }
    }
    
    /**
     * Position when the current buffering period began. The buffer watchdog compares against it,
     * and handleSeek moves it to a new target.
     */
    long beforeBufferPosition = 0;
    /**
     * True between the code 21 that opens a buffering period and the code 22, watchdog outcome or
     * teardown that closes it.
     */
    boolean mIsBuffering = false;
    
    /**
     * 启动Buffering Timeout计时器检测
     */
    private void startCheckBufferTimer()
    {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "startCheckBufferTimer");
        
        // A cached position of 0 falls back to the start position as the reference.
        beforeBufferPosition = getCurrentPostion();
        if (0 == beforeBufferPosition)
        {
            beforeBufferPosition = mStartPosition;
        }
        
        mIsBuffering = true;
        
        synchronized (mCheckBufferTimeoutTimerLock)
        {
            // Only one watchdog runs at a time; a second start keeps the first timer and its
            // original deadline.
            if (mCheckBufferTimeoutTimer == null)
            {
                mCheckBufferTimeoutTimer = new Timer("SystemMediaPlayer.mCheckBufferTimeoutTimer");
                
                TimerTask timerTask = new TimerTask()
                    {
                    @Override
                    public void run()
                    {
                        synchronized (mCheckBufferTimeoutTimerLock)
                        {
                            if (mCheckBufferTimeoutTimer == null)
                            {
                                return;
                            }
                        }
                        // Any movement since the reference closes the buffering period quietly. No
                        // movement while playing or seeking tears down with code 1009, the stalled
                        // position and the current state ordinal. Example: reference 30000 and
                        // still 30000 after 12000 ms while STARTED.
                        if (beforeBufferPosition != getCurrentPostion())
                        {
                            LogUtil.printTag(
                                FILE_NAME,
                                0,
                                40,
                                TAG,
                                "mCheckBufferStatus, position not equal");
                            mIsBuffering = false;
                        }
                        else if (PlayerState.PAUSED != mState && PlayerState.PREPARED != mState)
                        {
                            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "mCheckBufferStatus post error");
                            
                            Message m = Message.obtain(eventHandler);
                            m.what = RESET_RELEASE_MSG;
                            m.obj = 1009;
                            m.arg1 = (int) beforeBufferPosition;
                            m.arg2 = mState.ordinal();
                            m.sendToTarget();
                            
                            mIsBuffering = false;
                        }
                        else
                        {
                            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "mCheckBufferStatus, paused state");
                            mIsBuffering = false;
                        }
                    }
                };
                
                mCheckBufferTimeoutTimer.schedule(timerTask, TIMER_INTERVAL_CHECKBUFFERING);
            }
        }
    }
    
    /**
     * 销毁Buffering Timeout计时器检测
     */
    synchronized final void destroyCheckBufferTimer()
    {
        // Also clears mIsBuffering, so destroying the watchdog always ends the buffering period.
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "destroyCheckBufferTimer");
        
        mIsBuffering = false;
        
        synchronized (mCheckBufferTimeoutTimerLock)
        {
            if (null != mCheckBufferTimeoutTimer)
            {
                mCheckBufferTimeoutTimer.cancel();
                mCheckBufferTimeoutTimer = null;
            }
        }
    }
    
    /**
     * Fixed-delay polling every CHECK_BUFFING_TIME ms from the first run, which has no delay;
     * checkBuffingEvent runs on this Timer's thread.
     */
    private void startCheckBufferingEventTimer()
    {
        synchronized (mCheckBuffingTimerLock)
        {
            if (mCheckBuffingTimer == null)
            {
                mCheckBuffingTimer = new Timer("SystemMediaPlayer.startCheckBufferingEventTimer");
                mCheckBuffingTimer.schedule(new TimerTask()
                    {
                    @Override
                    public void run()
                    {
                        checkBuffingEvent();
                    }
                }, 0, CHECK_BUFFING_TIME);
            }
        }
    }
    
    private synchronized void destroyCheckBuffingTimer()
    {
        synchronized (mCheckBuffingTimerLock)
        {
            if (mCheckBuffingTimer != null)
            {
                // purge drops cancelled tasks and cancel stops the Timer thread, so no later poll
                // runs.
                mCheckBuffingTimer.purge();
                mCheckBuffingTimer.cancel();
                mCheckBuffingTimer = null;
            }
        }
    }
    
    /**
     * Refreshes the cached position on every tick but makes decisions only on every fourth. In
     * turn it checks skip-end, first movement away from the start, the end of a buffering period
     * and the start of a stall.
     */
    final void checkBuffingEvent()
    {
        // 每400ms调用一次，每CHECK_BUFFER_FREQUENT次根据播放位置是否变化判断缓冲开始/结束
        mBasePosition = (int) getSystemCurrentPosition();
        mcheckBufferCount++;
        
        if (mcheckBufferCount % CHECK_BUFFER_FREQUENT != 0)
        {
            return;
        }
        mcheckBufferCount = 0;
        
        long currentPostion = getCurrentPostion();
        
        // Skips the decision while the player is gone, or while the position is still 0 and has
        // never moved.
        if (null == mMediaPlayer || (0 == currentPostion && !mIsStartGetCurrentPosChange))
        {
            return;
        }
        
        // Example: duration 120000, skip-end 5000 and position 114950 give 120000 - 114950 - 5000
        // = 50, at most 100, so playback ends as a normal completion.
        if (mBaseDuration > 0 && mSkipEndMilsec > 0 && mBaseDuration - currentPostion - mSkipEndMilsec <= 100)
        {
            LogUtil.printTag(
                FILE_NAME,
                0,
                40,
                TAG,
                "checkBuffingEvent, skip end, times: " + mSkipEndMilsec);
            
            Message m = Message.obtain(eventHandler);
            m.what = RESET_RELEASE_MSG;
            m.obj = 0;
            m.sendToTarget();
            
            return;
            
        }
        
        // Once set, this flag stays true until the next open, and the no-data check then never
        // fires.
        if (!mIsStartGetCurrentPosChange && currentPostion != mStartPosition)
        {
            mIsStartGetCurrentPosChange = true;
        }
        
        if (mIsBuffering)
        {
            // Outside playback the buffering period is closed at once with code 22 and the current
            // position in arg1.
            if (mState == PlayerState.IDLE || mState == PlayerState.INITIALIZED || mState == PlayerState.PREPARING || mState == PlayerState.PREPARED
                || mState == PlayerState.PAUSED || mState == PlayerState.STOPPED)
            {
                destroyCheckBufferTimer();
                mLastPlayPos = currentPostion;
                mIsBuffering = false;
                if (null != mMainHandler)
                {
                    Message m = new Message();
                    m.what = 22;
                    m.arg1 = (int) currentPostion;
                    mMainHandler.sendMessage(m);
                }
                LogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "checkBuffing(): PLAYER_INFO_ENDOF_BUFFERING is sent in status " + mState);
            }
            else if (mState == PlayerState.PAUSED_SEEKING || mState == PlayerState.STARTED_SEEKING)
            {
                // SEEKING的缓冲结束在onSeekComplete()中处理
                LogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "checkBuffing(): SEEKING's END_OF_BUFFERING will be sent in onSeekComplete, status " + mState);
            }
            else if (mState == PlayerState.STARTED)
            {
                // While playing, buffering ends as soon as the position has moved since the last
                // check.
                if (mLastPlayPos != currentPostion)
                {
                    destroyCheckBufferTimer();
                    mLastPlayPos = currentPostion;
                    mIsBuffering = false;
                    if (null != mMainHandler)
                    {
                        mMainHandler.sendEmptyMessage(22);
                    }
                    LogUtil.printTag(
                        FILE_NAME,
                        0,
                        40,
                        TAG,
                        "checkBuffing(): PLAYER_INFO_ENDOF_BUFFERING is sent because pos is changed.");
                }
            }
            else
            {
                LogUtil.printTag(
                    FILE_NAME,
                    0,
                    20,
                    TAG,
                    "checkBuffing(): We find a unproceeded status " + mState);
            }
        }
        else
        {
            if (mState == PlayerState.IDLE || mState == PlayerState.INITIALIZED || mState == PlayerState.PREPARING
                || mState == PlayerState.PREPARED || mState == PlayerState.PAUSED || mState == PlayerState.STOPPED
                || mState == PlayerState.PAUSED_SEEKING || mState == PlayerState.STARTED_SEEKING)
            {
                // 这些状态下不检测缓冲开始
            }
            else if (mState == PlayerState.STARTED)
            {
                
                // Equal non-zero positions on two checks about 1600 ms apart count as a stall.
                // Example: 52000 both times starts buffering with code 21 and the watchdog, unless
                // the previous step was a completed seek or the position equals the duration.
                if (mLastPlayPos == currentPostion && currentPostion != 0)
                {
                    if (mIsResumeFromSeek)
                    {
                        mIsResumeFromSeek = false;
                    }
                    else
                    {
                        
                        if (0 == mBaseDuration)
                        {
                            mBaseDuration = mMediaPlayer.getDuration();
                        }
                        
                        if (mBaseDuration != currentPostion)
                        {
                            mIsBuffering = true;
                            if (null != mMainHandler)
                            {
                                mMainHandler.sendEmptyMessage(21);
                            }
                            startCheckBufferTimer();
                        }
                    }
                }
                else
                {
                    // Movement only updates the reference for the next check.
                    mLastPlayPos = currentPostion;
                }
            }
            else
            {
                LogUtil.printTag(
                    FILE_NAME,
                    0,
                    20,
                    TAG,
                    "checkBuffing(): We find a unproceeded status " + mState);
            }
        }
    }
    
    /**
     * One-shot after TIMER_CHECK_STOP_TIMEOUT. It releases a permit only if handleStop has not set
     * isReleased, so a blocked stop() returns even when the handler thread never runs STOP_MSG.
     */
    private void startCheckStopTimer()
    {
        synchronized (mCheckStopTimerLock)
        {
            if (mCheckStopTimer == null)
            {
                mCheckStopTimer = new Timer("SystemMediaPlayer.startCheckStopTimer");
                mCheckStopTimer.schedule(new TimerTask()
                    {
                    @Override
                    public void run()
                    {
                        if(null != mRealsePlayerSemaphorere)
                        {
                            synchronized(mRealsePlayerSemaphorere)
                            {
                                if (!isReleased)
                                {
                                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "startCheckStopTimer.release");
                                    isReleased = true;
                                    mRealsePlayerSemaphorere.sem_realse();
                                }
                            }
                        }
                    }
                }, TIMER_CHECK_STOP_TIMEOUT);
            }
        }
    }
    
    /**
     * Called by handleStop once it has released the caller, and by each open before a new
     * semaphore is made.
     */
    private synchronized void destroyCheckStopTimer()
    {
        synchronized (mCheckStopTimerLock)
        {
            if (mCheckStopTimer != null)
            {
                mCheckStopTimer.cancel();
                mCheckStopTimer = null;
            }
        }
    }
    
    /**
     * Every pair is stored. Key 4 replaces both the no-data and buffer watchdog delays with the
     * parsed milliseconds, which apply to timers scheduled later. Example: "8000" gives 8000 for
     * both; an unparsable value is logged and leaves them unchanged.
     */
    @Override
    public void setExtraParameters(int key, String value)
    {
        if (null == mExtraParamMap)
        {
            mExtraParamMap = new SparseArray();
        }
        mExtraParamMap.append(key, value);
        // key 4: 缓冲超时时间
        if (4 == key)
        {
            try
            {
                LogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "setExtraParameters() PLAYER_BASE_KEY_BUFFER_TIMEOUT: " + value);
                // Chained assignment: the parsed value goes to TIMER_INTERVAL_CHECKBUFFERING, then
                // to TIMER_INTERVAL_PREPARED_BUT_NODATA.
                TIMER_INTERVAL_PREPARED_BUT_NODATA = TIMER_INTERVAL_CHECKBUFFERING = Integer.valueOf(value);
            }
            catch (Exception e)
            {
                LogUtil.printTag(
                    FILE_NAME,
                    0,
                    40,
                    TAG,
                    "setExtraParameters() PLAYER_BASE_KEY_BUFFER_TIMEOUT, exception");
            }
        }
    }
    
    @Override
    public int getBufferPercent()
    {
        return mBufferPercent;
    }
    
    @Override
    public int getLastErrNO()
    {
        return 0;
    }
    
    @Override
    public int getFirstTryDecoderMode()
    {
        return 0;
    }
    
    @Override
    public int getLastTryDecoderMode()
    {
        return 0;
    }
    
    @Override
    public int getStrategyReturnCode()
    {
        return 0;
    }
    
    @Override
    public boolean setExternalSubtitlePath(String subFile, String subEnc)
    {
        return false;
    }
    
    public String[] getSubtitleList()
    {
        return null;
    }
    
    public boolean setCurrentSubtitle(int index)
    {
        return false;
    }
    
    public String[] getAudioTrackList()
    {
        return null;
    }
    
    public boolean setCurrentAudioTrack(int index)
    {
        return false;
    }
    
    /**
     * Applies only to the current player and is not stored; a player created by a later open
     * starts with looping off, as MediaPlayer does by default.
     */
    @Override
    public void setLoopback(boolean isLoopback)
    {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "setLoopback : " + isLoopback);
        if (null != mMediaPlayer)
        {
            mMediaPlayer.setLooping(isLoopback);
        }
    }
    
    /**
     * Without a player it only records the flag, which onPrepared applies, and returns false.
     * Unmuting sets the player volume to the music stream's current over maximum volume. Example:
     * 9 of 15 gives 0.6 for both channels. A ratio of 0 leaves the player volume untouched.
     */
    @Override
    public boolean setOutputMute(boolean isOutMute)
    {
        if (null == mMediaPlayer)
        {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "setOutputMute, player is null");
            mIsOutputMute = isOutMute;
            return false;
        }
        
        try
        {
            if (isOutMute)
            {
                mMediaPlayer.setVolume(0, 0);
                mIsOutputMute = true;
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "setOutputMute, true");
            }
            else
            {
                AudioManager mAudioManager = (AudioManager) (mContext.getSystemService(Context.AUDIO_SERVICE));
                float volumeRatio = (float) (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                    / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (0 != volumeRatio)
                {
                    mMediaPlayer.setVolume(volumeRatio, volumeRatio);
                }
                mIsOutputMute = false;
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "setOutputMute, false, volume: " + volumeRatio);
            }
        }
        catch (Exception e)
        {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "setOutputMute, Exception: " + e.toString());
            return false;
        }
        
        return true;
    }
    
    @Override
    public boolean isOutputMute()
    {
        return mIsOutputMute;
    }
    
    // 抛出未声明的受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // At the call sites T is inferred as RuntimeException and the erased cast does no check,
        // so the original checked exception propagates unchanged. The declared RuntimeException
        // return only lets callers write throw; the method never returns normally.
        throw (T) thrown;
    }
}
