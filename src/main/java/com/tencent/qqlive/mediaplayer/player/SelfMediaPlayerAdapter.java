/*
 * Drives a native playback engine together with a separately created decoder player behind the
 * IPlayerBase interface, translating both sides' events into messages for the caller's main
 * handler. openPlayerByURL caches the open parameters, builds a queue of decoder modes, creates
 * and configures a native player instance and starts asynchronous preparation; the native callback
 * then moves mState from PREPARING to PREPARED. start takes modes off that queue until one decoder
 * player initialises, and seek, pause and the getters go to that player when it exists. When the
 * decoder player reports a decoding failure, EventHandler reopens the native player at the
 * reported position and, on the next PREPARED, continues with the next queued mode. Completion,
 * errors and stop set the state, notify the main handler and end in Reset, which releases the
 * native instance and drops the decoder player.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Holds one native player instance at a time, identified by mPlayerID; open and reopen replace
 * that ID, and the two callback objects and EventHandler read and write the same fields, with the
 * handler's work running on the looper chosen in the constructor.
 */
public class SelfMediaPlayerAdapter implements IPlayerBase {

    private static final String FILE_NAME = "SelfMediaPlayerAdapter.java";
    private static final String TAG = "MediaPlayerMgr";

    /**
     * Handle returned by InitPlayer and passed to every native call; reOpenPlayer and Reset
     * release it with unInitPlayer, so it refers to a live instance only between an open or reopen
     * and the next Reset or reopen.
     */
    private int mPlayerID = 0;
    private Context mContext;
    /**
     * Bound to the main looper when one exists, so decoder-failure recovery and the PREPARED
     * follow-up run there rather than on the thread that invoked the callback.
     */
    EventHandler mEventHandler;
    private PlayerNative mNativePlayer = null;
    /**
     * Decoder-backed player created in start or dealDecFailed_OnPrepared; it is null before the
     * first start, after Reset and while a reopen is under way, and the getters fall back to
     * cached values or defaults in that case.
     */
    ISelfMediaPlayer mSelfMediaPlayer = null;
    Handler mMainHandler = null;
    /**
     * Extra parameters keyed by ID, created on the first setExtraParameters call;
     * setConfigToPlayer reads IDs 1 to 4 from it each time a native instance is initialised.
     */
    private SparseArray mExtraParamMap;

    // cached open params, used when the player is reopened
    private String mUrl;
    private String[] mBakUrl;
    private int mPlayerType;
    /**
     * Selects the buffer pool, the retry counts, the ad buffer timeout, the seek rule in
     * reOpenPlayer and the strategy query in getDecoderTryList; 99 is the value treated as the ad
     * format throughout.
     */
    private int mAvFormat;
    /**
     * End position passed alongside a start position to setStartAndEndPosition; it is only sent
     * when the start or seek position is above zero.
     */
    private long mSkipEndMilsec;
    /**
     * Holds the nDRMType argument of openPlayerByURL and is passed back as the third InitPlayer
     * argument on reopen, so the new instance is initialised the same way.
     */
    private boolean mIsOnlyAudio;

    // for loopback
    private boolean mIsLoopback = false;
    /**
     * Mute and loopback are remembered here as well as pushed to the current decoder player,
     * because createDecPlayer applies them, when enabled, to each replacement player it builds.
     */
    private boolean mIsOutputMute = false;
    /**
     * Read by dealDecFailed_OnPrepared: a replacement decoder player is started automatically only
     * when this is false, so a paused stream stays paused across a decoder switch.
     */
    private boolean mIsPaused = true;
    /**
     * Cached duration, 0 meaning not fetched yet; getDuration and seekTo fill it on demand and
     * Reset does not clear it.
     */
    private long mBaseDuration = 0;
    /**
     * Last accepted playback position, -1 until set; open stores the start offset, reOpenPlayer
     * the seek position, and getCurrentPostion returns it when the player is STOPPED or the
     * current reading is unusable.
     */
    private long mBasePosition = -1;

    // video view
    IVideoViewBase mViewBase;
    // video width / height
    int mWidth = 0;
    /**
     * Video size taken from the native PREPARED event and refreshed on size changes; it is passed
     * to each new decoder player and serves as the getter fallback when none exists.
     */
    int mHeight = 0;
    /**
     * start compares ordinals against PREPARING, so the declaration order of PlayerState is part
     * of how this class decides whether playback may begin.
     */
    PlayerState mState;
    /**
     * Set when a decoder failure triggers a reopen so that the next EV_PLAYER_PREPARED is routed
     * to dealDecFailed_OnPrepared instead of being reported to the main handler; Reset clears it.
     */
    private boolean mIsDecFailedSwitchPlayer = false;
    /**
     * Makes event 12 forwarded once; nothing in this class sets it back to false, so a reopen or a
     * later open does not report it again.
     */
    boolean mIsSetTCPConnectTime = false;

    /**
     * Decoder mode ID to name, filled by initData and used only for log text through key2Value.
     */
    private SparseArray mMapDecoderMode = new SparseArray<>();
    /**
     * Queue of decoder modes still to try; createDecPlayer removes from the front, and
     * EventHandler treats an empty queue as having no fallback left.
     */
    private ArrayList mDecoderTryList;
    /**
     * First mode of the queue built at open and, below, the mode most recently tried by
     * createDecPlayer; both are exposed through the reporting getters.
     */
    private int mFirstTryDecoderMode = 0;
    private int mLastTryDecoderMode = 0;
    /**
     * Set by getDecoderTryList to 6 when software is forced, 8 when the stored error count has
     * reached its limit, 3 when the built list was empty, and otherwise to the code PlayerStrategy
     * returns.
     */
    private int mHaStrategyCode = 0;
    /**
     * Set to 10 or 2 when initDecoder fails, or to arg2 of a decoder failure event just before a
     * reopen.
     */
    private int mHaPlayerError = 0;
    /**
     * Read only when the decoder queue is built, so a change affects the next open rather than the
     * running one.
     */
    private boolean mIsForcedToSoftware = false;

    /**
     * Handles the PREPARED follow-up and the decoder failure events 55, 57, 58 and 59 forwarded by
     * the callbacks; for the failure events arg1 carries the playback position and arg2 the player
     * error.
     */
    @SuppressLint("HandlerLeak")
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages queued before a Reset or a STOPPED transition are dropped here, so a late
            // failure event cannot reopen a player whose playback has already ended.
            if (mState == PlayerState.IDLE || mState == PlayerState.STOPPED) {
                LogUtil.printTag(FILE_NAME, 0, 20, TAG, "eventHandler, state error, msg: " + msg.what);
                return;
            }

            switch (msg.what) {
                // Posted by the native callback after PREPARING becomes PREPARED; a normal open is
                // reported to the main handler as message 2, while a reopen after a decoder
                // failure goes on to build the next decoder player.
                case 0:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler EV_PLAYER_PREPARED");
                    if (mIsDecFailedSwitchPlayer) {
                        dealDecFailed_OnPrepared();
                    } else {
                        mMainHandler.sendEmptyMessage(2);
                    }
                    break;

                case 55:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "eventHandler EV_PLAYER_HW_DEC_FAIL, switch player, position: " + msg.arg1);
                    // With no modes left to try, the failure is final: the main handler gets 2006
                    // with the position and the adapter resets.
                    if (mDecoderTryList.isEmpty()) {
                        if (mMainHandler != null) {
                            Message m = new Message();
                            m.what = 2006;
                            m.arg1 = msg.arg1;
                            mMainHandler.sendMessage(m);
                        }
                        Reset();
                        break;
                    }
                    // The error and the switch flag are set before the reopen, so the PREPARED
                    // that follows is recognised as part of the switch.
                    mHaPlayerError = msg.arg2;
                    mIsDecFailedSwitchPlayer = true;
                    try {
                        if (mMainHandler != null) {
                            Message m = new Message();
                            m.what = 21;
                            m.arg1 = msg.arg1;
                            mMainHandler.sendMessage(m);
                        }
                        // The reference is dropped first so adapter methods stop delegating to the
                        // failed player while the native side is re-prepared; the next decoder
                        // player is built from the remaining queue in dealDecFailed_OnPrepared.
                        mSelfMediaPlayer = null;
                        // Reopens at the reported position; reOpenPlayer resets and throws if
                        // prepareAsync fails, which lands in the catch below.
                        reOpenPlayer(msg.arg1);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                        if (mMainHandler != null) {
                            Message m = new Message();
                            m.what = 2006;
                            m.arg1 = msg.arg1;
                            mMainHandler.sendMessage(m);
                        }
                        Reset();
                    }
                    break;

                // Same switch as case 55, except that when reOpenPlayer throws, the failure is
                // reported as 2041 and Reset is not called.
                case 57:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "eventHandler EV_PLAYER_MEDIACODEC_RETRY, retry MediaCodec player!!, position: " + msg.arg1);
                    if (mDecoderTryList.isEmpty()) {
                        if (mMainHandler != null) {
                            Message m = new Message();
                            m.what = 2006;
                            m.arg1 = msg.arg1;
                            mMainHandler.sendMessage(m);
                        }
                        Reset();
                        break;
                    }
                    mHaPlayerError = msg.arg2;
                    mIsDecFailedSwitchPlayer = true;
                    try {
                        if (mMainHandler != null) {
                            Message m = new Message();
                            m.what = 21;
                            m.arg1 = msg.arg1;
                            mMainHandler.sendMessage(m);
                        }
                        mSelfMediaPlayer = null;
                        reOpenPlayer(msg.arg1);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                        Message m = new Message();
                        m.what = 2041;
                        m.arg1 = msg.arg1;
                        mMainHandler.sendMessage(m);
                    }
                    break;

                // Handled exactly like case 57, including the 2041 report without Reset when
                // reopening throws.
                case 58:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "eventHandler EV_PLAYER_MEDIACODEC_FATAL, switch to software player!!, position: " + msg.arg1);
                    if (mDecoderTryList.isEmpty()) {
                        if (mMainHandler != null) {
                            Message m = new Message();
                            m.what = 2006;
                            m.arg1 = msg.arg1;
                            mMainHandler.sendMessage(m);
                        }
                        Reset();
                        break;
                    }
                    mHaPlayerError = msg.arg2;
                    mIsDecFailedSwitchPlayer = true;
                    try {
                        if (mMainHandler != null) {
                            Message m = new Message();
                            m.what = 21;
                            m.arg1 = msg.arg1;
                            mMainHandler.sendMessage(m);
                        }
                        mSelfMediaPlayer = null;
                        reOpenPlayer(msg.arg1);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                        Message m = new Message();
                        m.what = 2041;
                        m.arg1 = msg.arg1;
                        mMainHandler.sendMessage(m);
                    }
                    break;

                // Stops the decoder player, then sends 21 and 2007 to the main handler in that
                // order, both carrying the position.
                case 59:
                    {
                        // make sure stop and reset are called
                        try {
                            if (mSelfMediaPlayer != null) {
                                mSelfMediaPlayer.stop();
                            }
                            if (mMainHandler != null) {
                                Message m = new Message();
                                m.what = 21;
                                m.arg1 = msg.arg1;
                                mMainHandler.sendMessage(m);
                                m = new Message();
                                m.what = 2007;
                                m.arg1 = msg.arg1;
                                mMainHandler.sendMessage(m);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, e);
                        }
                        // Kept outside the try so the adapter resets even when stop or a send
                        // throws.
                        Reset();
                    }
                    break;

                default:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler unknow msg");
            }
        }
    }

    /**
     * Receives events from the decoder player: most become main-handler messages with param1
     * narrowed to int, terminal events stop and reset the adapter, and failure events 55, 57, 58
     * and 59 are handed to EventHandler so recovery runs on its looper.
     */
    ISelfMediaPlayer.ISelfMediaPlayerCallBack mselfMediaPlayerCallback = new ISelfMediaPlayer.ISelfMediaPlayerCallBack() {

        @Override
        public void onEvent(int event, byte[] buffer, long param1, long param2) {

            switch (event) {
                case 0:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_PREPARED");
                    break;
                case 6:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_START_BUFFERING ");
                    // Buffering start and end are forwarded as 21 and 22 with no arguments.
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 21;
                        mMainHandler.sendMessage(msg);
                    }
                    break;
                case 7:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_ENDOF_BUFFERING ");
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 22;
                        mMainHandler.sendMessage(msg);
                    }
                    break;

                // The new size is read through getVideoWidth and getVideoHeight, which prefer the
                // decoder player, so mWidth and mHeight follow the decoder's view of the stream.
                case 3:
                    mWidth = getVideoWidth();
                    mHeight = getVideoHeight();
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_SIZE_CHANGE, width: " + mWidth + ", height: " + mHeight);
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = mWidth;
                        msg.arg2 = mHeight;
                        mMainHandler.sendMessage(msg);
                    }
                    // Resizing the view is posted to EventHandler's looper and skipped for IDLE,
                    // INITIALIZED, PREPARING, PREPARED and STOPPED; the state is checked when the
                    // runnable runs, not when the event arrives.
                    mEventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mViewBase != null && mState != PlayerState.IDLE && mState != PlayerState.INITIALIZED
                                    && mState != PlayerState.PREPARING && mState != PlayerState.PREPARED
                                    && mState != PlayerState.STOPPED) {
                                mViewBase.setFixedSize(mWidth, mHeight);
                            }
                        }
                    });
                    break;

                case 8:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_NOMORE_DATA ");
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 26;
                        // Narrowing to int wraps values outside the int range.
                        msg.arg1 = (int) (param1);
                        mMainHandler.sendMessage(msg);
                    }
                    break;

                case 9:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_REDIRECT_ADDR ");
                    if (mMainHandler != null) {
                        try {
                            String newAddr;
                            // The redirect address arrives as raw bytes and is decoded as UTF-8
                            // before being passed to the main handler as message 27.
                            newAddr = new String(buffer, "UTF-8");
                            Message msg = new Message();
                            msg.what = 27;
                            msg.obj = newAddr;
                            mMainHandler.sendMessage(msg);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 11:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "handle EV_PLAYER_SWITCH_URL ");
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 28;
                        msg.arg1 = (int) param1;
                        mMainHandler.sendMessage(msg);
                    }
                    break;

                case 12:
                    // Only the first report of event 12 reaches the main handler, as message 29
                    // carrying param1.
                    if (!mIsSetTCPConnectTime) {
                        mIsSetTCPConnectTime = true;
                        if (mMainHandler != null) {
                            Message msg = new Message();
                            msg.what = 29;
                            msg.arg1 = (int) param1;
                            mMainHandler.sendMessage(msg);
                        }
                    }
                    break;

                case 1:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                    // Completion moves the state to STOPPED, reports message 0 and resets, which
                    // leaves the state at IDLE; the check skips the event when the state is
                    // already STOPPED.
                    if (PlayerState.STOPPED != mState) {
                        mState = PlayerState.STOPPED;
                        if (mMainHandler != null) {
                            mMainHandler.sendEmptyMessage(0);
                        }
                        Reset();
                    }
                    break;

                case 10:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                    // Same sequence as case 1, reported to the main handler as message 4.
                    if (PlayerState.STOPPED != mState) {
                        mState = PlayerState.STOPPED;
                        if (mMainHandler != null) {
                            mMainHandler.sendEmptyMessage(4);
                        }
                        Reset();
                    }
                    break;

                case 2:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_SEEK_COMPLETED");
                    if (mMainHandler != null) {
                        mMainHandler.sendEmptyMessage(1);
                    }
                    break;

                // Unknown errors end playback in any state, unlike the open and URL errors below,
                // which are acted on only while PREPARING.
                case 50:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_ERR_UNKNOW ");
                    mState = PlayerState.STOPPED;
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 2000;
                        msg.arg1 = (int) param1;
                        mMainHandler.sendMessage(msg);
                    }
                    Reset();
                    break;
                case 53:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBackhandle EV_PLAYER_OPEN_FAILED ");
                    // An open failure outside PREPARING is only logged, leaving the state and both
                    // players untouched.
                    if (mState == PlayerState.PREPARING) {
                        mState = PlayerState.STOPPED;
                        if (mMainHandler != null) {
                            Message msg = new Message();
                            msg.what = 2012;
                            msg.arg1 = (int) param1;
                            mMainHandler.sendMessage(msg);
                        }
                        Reset();
                    } else {
                        LogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_OPEN_FAILED state error : " + mState);
                    }
                    break;

                // Timeout (2042), network (2041) and stream (2001) errors below follow the
                // unknown-error pattern: STOPPED, a report carrying param1, then Reset.
                case 54:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_ERR_TIMEOUT ");
                    mState = PlayerState.STOPPED;
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 2042;
                        msg.arg1 = (int) param1;
                        mMainHandler.sendMessage(msg);
                    }
                    Reset();
                    break;
                case 51:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_URL_ERROR ");
                    if (mState == PlayerState.PREPARING) {
                        mState = PlayerState.STOPPED;
                        if (mMainHandler != null) {
                            Message msg = new Message();
                            msg.what = 2011;
                            msg.arg1 = (int) param1;
                            mMainHandler.sendMessage(msg);
                        }
                        Reset();
                    } else {
                        LogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_URL_ERROR state error : " + mState);
                    }
                    break;
                case 52:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_NET_ERROR ");
                    mState = PlayerState.STOPPED;
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 2041;
                        msg.arg1 = (int) param1;
                        mMainHandler.sendMessage(msg);
                    }
                    Reset();
                    break;
                case 56:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_STREAM_ERR ");
                    mState = PlayerState.STOPPED;
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 2001;
                        msg.arg1 = (int) param1;
                        mMainHandler.sendMessage(msg);
                    }
                    Reset();
                    break;
                // Forwarded unchanged to EventHandler with both parameters narrowed to int;
                // nothing is sent when the handler is null.
                case 55:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle EV_PLAYER_HW_DEC_FAIL ");
                    {
                        Message msg = new Message();
                        msg.what = event;
                        msg.arg1 = (int) param1;
                        msg.arg2 = (int) param2;
                        if (mEventHandler != null) {
                            mEventHandler.sendMessage(msg);
                        }
                    }
                    break;
                // 57, 58 and 59 take the same forwarding path as 55, without the log line.
                case 57:
                case 58:
                case 59:
                    {
                        Message msg = new Message();
                        msg.what = event;
                        msg.arg1 = (int) param1;
                        msg.arg2 = (int) param2;
                        if (mEventHandler != null) {
                            mEventHandler.sendMessage(msg);
                        }
                    }
                    break;
                // Event 101 is relayed as message 23 with no arguments.
                case 101:
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 23;
                        mMainHandler.sendMessage(msg);
                    }
                    break;
                default:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "ISelfMediaPlayerCallBack handle unknow msg: " + event);
            }

        }
    };

    /**
     * Receives events from the native player, which matter mainly while preparing: PREPARED
     * advances the state and captures the video size, preparation errors are reported and reset
     * the adapter, and events 1, 2, 3, 6, 7 and 8 belong to the decoder callback and are only
     * logged here.
     */
    IPlayerNativeCallBack mNativeCallback = new IPlayerNativeCallBack() {

        @Override
        public void onEvent(int event, byte[] buffer, long param1, long param2) {

            switch (event) {
                case 0:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "mNativeCallback handle EV_PLAYER_PREPARED, width: " + param1 + ", height: " + param2);
                    // Only the PREPARING state accepts PREPARED, so a late or repeated event after
                    // a stop or Reset is ignored.
                    if (PlayerState.PREPARING == mState) {
                        mState = PlayerState.PREPARED;
                        // param1 and param2 carry the width and height, which createDecPlayer
                        // later hands to the decoder player.
                        mWidth = (int) param1;
                        mHeight = (int) param2;
                        // Primes the mBaseDuration cache; once it is nonzero, getDuration returns
                        // it without asking either player.
                        getDuration();
                        getDuration();
                        if (mEventHandler != null) {
                            // The follow-up runs on EventHandler, which decides between reporting
                            // readiness and continuing a decoder switch.
                            mEventHandler.sendEmptyMessage(0);
                        }
                    } else {
                        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "mNativeCallback handle EV_PLAYER_PREPARED state error : " + mState);
                    }
                    break;

                // All of these are treated as open failures: during PREPARING they stop the
                // adapter and report 2012 with param1; in any other state they are only logged.
                case 10:
                case 52:
                case 53:
                case 54:
                case 56:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback handle EV_PLAYER_OPEN_FAILED ");
                    if (mState == PlayerState.PREPARING) {
                        mState = PlayerState.STOPPED; // error happen in prepared
                        if (mMainHandler != null) {
                            Message msg = new Message();
                            msg.arg1 = (int) param1;
                            msg.what = 2012;
                            mMainHandler.sendMessage(msg);
                        }
                        Reset();

                    } else {
                        LogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback handle EV_PLAYER_OPEN_FAILED state error : " + mState);
                    }
                    break;

                case 9:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_REDIRECT_ADDR ");
                    if (mMainHandler != null) {
                        try {
                            String newAddr;
                            newAddr = new String(buffer, "UTF-8");
                            Message msg = new Message();
                            msg.what = 27;
                            msg.obj = newAddr;
                            mMainHandler.sendMessage(msg);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // URL errors get their own report, 2011, under the same PREPARING-only rule.
                case 51:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback handle EV_PLAYER_URL_ERROR ");
                    if (mState == PlayerState.PREPARING) {
                        mState = PlayerState.STOPPED; // error happen in prepared
                        if (mMainHandler != null) {
                            Message msg = new Message();
                            msg.what = 2011;
                            msg.arg1 = (int) param1;
                            mMainHandler.sendMessage(msg);
                        }
                        Reset();
                    } else {
                        LogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback handle EV_PLAYER_URL_ERROR state error : " + mState);
                    }
                    break;

                case 11:
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "handle EV_PLAYER_SWITCH_URL ");
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 28;
                        msg.arg1 = (int) param1;
                        mMainHandler.sendMessage(msg);
                    }
                    break;

                // Shares mIsSetTCPConnectTime with the decoder callback, so whichever side reports
                // event 12 first is the one forwarded.
                case 12:
                    if (!mIsSetTCPConnectTime) {
                        mIsSetTCPConnectTime = true;
                        if (mMainHandler != null) {
                            Message msg = new Message();
                            msg.what = 29;
                            msg.arg1 = (int) param1;
                            mMainHandler.sendMessage(msg);
                        }
                    }
                    break;

                // Sent to EventHandler, which reopens or fails just as for the decoder callback's
                // event 55.
                case 55:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback handle EV_PLAYER_HW_DEC_FAIL ");
                    {
                        Message msg = new Message();
                        msg.what = event;
                        msg.arg1 = (int) param1;
                        msg.arg2 = (int) param2;
                        mEventHandler.sendMessage(msg);
                    }
                    break;

                // Unknown errors stop and reset regardless of state.
                case 50:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback handle EV_PLAYER_ERR_UNKNOW ");
                    mState = PlayerState.STOPPED;
                    if (mMainHandler != null) {
                        Message msg = new Message();
                        msg.what = 2000;
                        msg.arg1 = (int) param1;
                        mMainHandler.sendMessage(msg);
                    }
                    Reset();
                    break;

                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                case 8:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback should not be here, handle msg: " + event);
                    break;

                default:
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "mNativeCallback handle unknow msg: " + event);

            }
        }

        @Override
        public void onVideoData(byte[] buffer, byte[] lineSize, byte[] videoData, int width, int height, int type, int size) {
            return;
        }

        @Override
        public void onAudioData(byte[] audioData, int size) {
            return;
        }

        @Override
        public void onSubtitleData(byte[] textData, int textLen, int fontSize, byte[] fontColor, int colorLen) {
            return;
        }

        @Override
        public void onExtraVideoData(byte[] buffer, byte[] lineSize,
                byte[] videoData, int width, int height, int type, int size) {
            return;
        }

        @Override
        public void onUserData(int buffer, byte[] lineSize, int size) {
            return;
        }

        @Override
        public int onVideoStreamDataV2(byte[] data, int offset, int size,
                long pts, long dts, int flag, int nalSize) {
            return 0;
        }

        @Override
        public int onAudioStreamData(byte[] data, int keyFrameOffset, int size,
                long dts, int flag, int pos) {
            return 0;
        }
    };

    /**
     * 自研 播放器adapter
     *
     * @param context - 上下文
     * @param mainHandler - 主线程的 handler
     * @param viewBase - VideoView
     */
    public SelfMediaPlayerAdapter(Context context, Handler mainHandler, IVideoViewBase viewBase) {

        // A null handler is only logged and construction continues with it.
        if (mainHandler == null) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "SelfDevelopedMediaPlayer handler is null");
        }
        // initData runs first so decoder names are available for logging.
        initData();

        // Construction fails with a checked Exception, thrown through sneakyThrow, when no native
        // player instance is returned.
        mNativePlayer = PlayerNative.GetPlayerInstance(context);
        if (mNativePlayer == null) {
            throw sneakyThrow(new Exception("SelfDevelopedMediaPlayer, get player instance failed"));
        }

        mViewBase = viewBase;
        mContext = context;
        mMainHandler = mainHandler;
        // Starts empty so EventHandler's isEmpty checks work before the first open replaces the
        // list.
        mDecoderTryList = new ArrayList();

        Looper looper;
        // The event handler binds to the main looper when there is one, so its message handling
        // and posted runnables run on that thread; it stays null when neither the main looper nor
        // the calling thread's looper exists.
        if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(looper);
        } else if ((looper = Looper.myLooper()) != null) {
            Looper.prepare();
            mEventHandler = new EventHandler(looper);
            Looper.loop();
        } else {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "MediaPlayerManager, mEventHandler is NULL");
            mEventHandler = null;
        }

        // IDLE is one of the two states openPlayerByURL accepts.
        mState = PlayerState.IDLE;
        mIsPaused = false;
    }

    /**
     * append stores the value under paramID; SparseArray replaces an existing entry for the same
     * key, so the last value set for an ID wins.
     */
    @Override
    public void setExtraParameters(int paramID, String str) {
        if (mExtraParamMap == null) {
            mExtraParamMap = new SparseArray();
        }
        mExtraParamMap.append(paramID, str);
    }

    /**
     * Throws unless IDLE or STOPPED, then caches the arguments for reOpenPlayer, builds the
     * decoder queue, initialises and configures a native instance and starts asynchronous
     * preparation that the PREPARED callback continues. A start position of 0 or less sets no
     * range, so endMilsec is then ignored.
     */
    @Override
    public void openPlayerByURL(String url, String[] bakUrl, int playerType,
            int avFormat, long startMilsec, long endMilsec, boolean nDRMType) {

        if (mState != PlayerState.IDLE && mState != PlayerState.STOPPED) {
            throw sneakyThrow(new Exception("player error state: " + mState));
        }

        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenPlayerByURL enter");

        mState = PlayerState.INITIALIZED;

        mUrl = url;
        mBakUrl = bakUrl;
        mPlayerType = playerType;
        mAvFormat = avFormat;
        mSkipEndMilsec = endMilsec;
        mIsOnlyAudio = nDRMType;
        mBasePosition = startMilsec;

        // get decoder list
        mDecoderTryList = getDecoderTryList();
        // getDecoderTryList adds mode 1 whenever the list it built is empty, so index 0 exists
        // here.
        mFirstTryDecoderMode = (Integer) mDecoderTryList.get(0);

        // setConfigToPlayer and setDataSource must follow InitPlayer because they address the new
        // mPlayerID.
        mPlayerID = mNativePlayer.InitPlayer(mNativeCallback, avFormat, nDRMType);
        setConfigToPlayer();
        mNativePlayer.setDataSource(mPlayerID, mUrl, mBakUrl, mPlayerType);
        if (startMilsec > 0) {
            mNativePlayer.setStartAndEndPosition(mPlayerID, startMilsec, endMilsec);
        }

        // PREPARING is set before prepareAsync so a PREPARED callback delivered during or right
        // after the call is accepted; on a nonzero return Reset releases the instance and returns
        // to IDLE before the exception.
        mState = PlayerState.PREPARING;
        if (mNativePlayer.prepareAsync(mPlayerID) != 0) {
            Reset();
            throw sneakyThrow(new Exception("prepareAsync failed!!"));
        }
    }

    /**
     * Pushes user info, buffer sizes, timeouts and retry counts to the current native instance and
     * runs after each InitPlayer, so a reopened instance gets the same settings. Pool choice by
     * mAvFormat: 99 uses the ad pool, 1 or 2 the live pool plus preload parameter 13, 7 or 8 the
     * high pool, anything else the average pool; for example format 8 gets buffer_pool_higSize and
     * no preload setting.
     */
    private void setConfigToPlayer() {
        // set config
        mNativePlayer.setUserInfo(getExtraStringParam(1, ""), "", "", "");
        // set buffer pool size
        int buffSize;
        if (99 == mAvFormat) {
            buffSize = MediaPlayerConfig.PlayerConfig.buffer_pool_ad;
        } else if (1 == mAvFormat || 2 == mAvFormat) {
            // live streaming also sets its preload buffer size
            buffSize = MediaPlayerConfig.PlayerConfig.buffer_pool_liveStreaming;
            mNativePlayer.setExtraParameters(mPlayerID, 13, MediaPlayerConfig.PlayerConfig.preload_buffer_size_livestreaming , 0);
        } else if (7 == mAvFormat || 8 == mAvFormat) {
            buffSize = MediaPlayerConfig.PlayerConfig.buffer_pool_higSize;
        } else {
            buffSize = MediaPlayerConfig.PlayerConfig.buffer_pool_avgSize;
        }
        // Below, extra param 4 sets a buffer timeout only for format 99 and only when it parses
        // above 0.
        mNativePlayer.setBufferSize(mPlayerID, buffSize);

        // buffer timeout for ads
        if(99 == mAvFormat && getExtraIntParam(4, 0) > 0)
            mNativePlayer.setBufferTimeout(mPlayerID,getExtraIntParam(4, 0), 0);

        // set tcp timeout and retry times
        if (getExtraIntParam(2, 0) > 0 &&
            getExtraIntParam(3, 0) >= 0) {
            // Extra params 2 and 3 default to 0, so this runs only when param 2 parses above 0;
            // for example param 2 "5000" and param 3 "2" send 5000 and 2, while a missing param 3
            // sends 0.
            mNativePlayer.setTcpTimeoutAndRetry(mPlayerID, getExtraIntParam(2, 0), getExtraIntParam(3, 0));
        }

        // set buffer time
        mNativePlayer.setExtraParameters(mPlayerID, 1, MediaPlayerConfig.PlayerConfig.min_buffering_time , 0);
        // IDs 1 and 2 carry the configured minimum and maximum buffering times and are sent for
        // every format.
        mNativePlayer.setExtraParameters(mPlayerID, 2, MediaPlayerConfig.PlayerConfig.max_buffering_time , 0);

        // set least buffer size for seeking
        if (MediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking > 0) {
            mNativePlayer.setExtraParameters(mPlayerID, 21, MediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking , 0);
        }

        // set retry times
        if (99 == mAvFormat) {
            // IDs 6, 7 and 8 take their values from the ad_ config fields for format 99 and from
            // the plain fields otherwise.
            mNativePlayer.setExtraParameters(mPlayerID, 6, MediaPlayerConfig.PlayerConfig.ad_primary_url_retry_times , 0);
            mNativePlayer.setExtraParameters(mPlayerID, 7, MediaPlayerConfig.PlayerConfig.ad_bak_url_retry_times , 0);
            mNativePlayer.setExtraParameters(mPlayerID, 8, MediaPlayerConfig.PlayerConfig.ad_max_retry_times_once , 0);
        } else {
            mNativePlayer.setExtraParameters(mPlayerID, 6, MediaPlayerConfig.PlayerConfig.primary_url_retry_times , 0);
            mNativePlayer.setExtraParameters(mPlayerID, 7, MediaPlayerConfig.PlayerConfig.bak_url_retry_times , 0);
            mNativePlayer.setExtraParameters(mPlayerID, 8, MediaPlayerConfig.PlayerConfig.max_retry_times_once , 0);
        }
    }

    /**
     * Replaces the native instance with a new one built from the cached open parameters and
     * prepares it from seekPos; EventHandler clears mSelfMediaPlayer before calling it, so the
     * next PREPARED builds a fresh decoder player. Throws, after Reset, if prepareAsync fails.
     */
    public void reOpenPlayer(long seekPos) {

        mNativePlayer.unInitPlayer(mPlayerID);
        mPlayerID = mNativePlayer.InitPlayer(mNativeCallback, mAvFormat, mIsOnlyAudio);
        setConfigToPlayer();
        mNativePlayer.setDataSource(mPlayerID, mUrl, mBakUrl, mPlayerType);

        // ads restart from the beginning when the offset is small
        if(99 == mAvFormat && seekPos < 5000)
            seekPos = 0;

        // Example: for format 99 a seekPos of 3200 becomes 0, so no range is set and the ad
        // restarts from the beginning; for other formats 3200 sets the range 3200 to
        // mSkipEndMilsec.
        if (seekPos > 0) {
            mNativePlayer.setStartAndEndPosition(mPlayerID, seekPos, mSkipEndMilsec);
        }
        // reset base position
        mBasePosition = seekPos;

        // Same PREPARING-before-prepareAsync order as in openPlayerByURL.
        mState = PlayerState.PREPARING;
        if (mNativePlayer.prepareAsync(mPlayerID) != 0) {
            Reset();
            throw sneakyThrow(new Exception("prepareAsync failed!!"));
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        return;
    }

    @Override
    public void start() {

        // Requires a state after PREPARING in PlayerState's order; calling start while still
        // preparing throws.
        if (mState.ordinal() <= PlayerState.PREPARING.ordinal()) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "Start failed, state error: " + mState);
            throw sneakyThrow(new Exception("Start failed, state error: " + mState));
        }

        // set up player with decoder
        if (mSelfMediaPlayer == null && !createDecPlayer()) {
            // No queued mode produced a decoder player: the native position is read before
            // stopping, 2005 is reported with it, and the state is left as it was.
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "choosePlayerDec failed");
            int curStamp = (int) mNativePlayer.getCurrentPosition(mPlayerID);

            mNativePlayer.stop(mPlayerID);

            if (mMainHandler != null) {
                Message m = new Message();
                m.what = 2005;
                m.arg1 = curStamp;
                mMainHandler.sendMessage(m);
            }
        } else {
            // When a decoder player already exists, for instance after pause, start resumes it;
            // the state becomes STARTED only once a player has actually been started.
            if (mSelfMediaPlayer != null) {
                mSelfMediaPlayer.start();
                mState = PlayerState.STARTED;
                mIsPaused = false;
            }
        }
    }

    /**
     * Builds the decoder mode queue: mode 1 alone when software is forced or the stored HA error
     * count has reached ha_max_err, otherwise the list PlayerStrategy gives for mAvFormat, with an
     * empty result falling back to mode 1. Each branch also sets mHaStrategyCode.
     */
    private ArrayList getDecoderTryList() {
        ArrayList decoderTryList = new ArrayList();
        // get decoder try list
        if (mIsForcedToSoftware) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Forced to init decoder as DecoderType_Software");
            decoderTryList.add(Integer.valueOf(1));
            mHaStrategyCode = 6;
        } else if (PlayerStrategy.getHATotalErrCount(mContext) >= MediaPlayerConfig.PlayerConfig.ha_max_err) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Has reach HA max error count!!");
            decoderTryList.add(Integer.valueOf(1));
            mHaStrategyCode = 8;
        } else {
            decoderTryList = PlayerStrategy.getHarewareAccelerationStrategy(mContext, mAvFormat);
            mHaStrategyCode = PlayerStrategy.getHaStrategyCode();
        }

        if (decoderTryList.isEmpty()) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "Try list is empty!! Init decoder DecoderType_Software as default...");
            decoderTryList.add(Integer.valueOf(1));
            mHaStrategyCode = 3;
        } else {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Try list not empty. Strategy code is:" + mHaStrategyCode);
        }
        return decoderTryList;
    }

    /**
     * Tries queued modes front to back, removing each before it is tried, until initDecoder
     * returns 0 or more. The stored HA error count rises for each failed mode other than 1 and
     * drops by one, not below 0, when such a mode succeeds. Example: queue [4, 1], stored count 2,
     * mode 4 fails with -2 and mode 1 succeeds: mHaPlayerError becomes 10, the count is written
     * back as 3, and the queue is left empty.
     */
    private boolean createDecPlayer() {
        boolean rst = false;
        if (mDecoderTryList != null) {
            int nDecErrCount = PlayerStrategy.getHATotalErrCount(mContext);

            while (!mDecoderTryList.isEmpty()) {
                int index = (Integer) (mDecoderTryList.get(0));
                mDecoderTryList.remove(0);
                mLastTryDecoderMode = index;
                mSelfMediaPlayer = SelfMediaPlayerBase.createSelfMediaPlayer(mContext, index, mPlayerID, mViewBase, mselfMediaPlayerCallback, mWidth, mHeight);
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Try to init decoder as val=" + key2Value(mMapDecoderMode, index));
                // A negative result is a failure; -2 maps to player error 10 and any other
                // negative value to 2.
                int nRet = mSelfMediaPlayer.initDecoder();
                if (nRet < 0) {
                    LogUtil.printTag(FILE_NAME, 0, 20, TAG, "Failed to init decoder as val=" + key2Value(mMapDecoderMode, index) + ", ret: " + nRet);
                    if (-2 == nRet) {
                        mHaPlayerError = 10;
                    } else {
                        mHaPlayerError = 2;
                    }

                    // only hardware decoder failures count as HA errors
                    if (index != 1) {
                        ++nDecErrCount;
                    }

                    // A failed player is released and cleared before the next mode is tried.
                    mSelfMediaPlayer.release();
                    mSelfMediaPlayer = null;
                    continue;
                } else {
                    // Success is reported as message 24 carrying initDecoder's return value.
                    if (mMainHandler != null) {
                        Message m = new Message();
                        m.what = 24;
                        m.arg1 = nRet;
                        mMainHandler.sendMessage(m);
                    }
                    rst = true;
                    if (index != 1 && nDecErrCount > 0) {
                        --nDecErrCount;
                    }
                    break;
                }
            }

            // Loopback and mute set before this player existed are applied now; they are pushed
            // only when enabled.
            if (mIsLoopback && mSelfMediaPlayer != null) {
                mSelfMediaPlayer.setLoopback(mIsLoopback);
            }

            if (mIsOutputMute && mSelfMediaPlayer != null) {
                mSelfMediaPlayer.setOutputMute(mIsOutputMute);
            }

            // The count is written back even when it did not change, including when the queue was
            // already empty.
            PlayerStrategy.setHATotalErrCount(mContext, nDecErrCount);
        }
        return rst;
    }

    /**
     * Pauses the decoder player and marks the adapter PAUSED; if pause throws
     * IllegalAccessException it is retried once after 1000 ms on the main handler, and the state
     * is set without waiting for the retry. Without a decoder player nothing changes.
     */
    @Override
    public void pause() {
        if (mSelfMediaPlayer != null) {
            try {
                mSelfMediaPlayer.pause();
            } catch (IllegalAccessException e) {
                LogUtil.e(TAG, e);
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The player may have been reset during the delay, so the reference is
                        // checked again.
                        if (mSelfMediaPlayer != null) {
                            try {
                                mSelfMediaPlayer.pause();
                            } catch (IllegalStateException e) {
                                LogUtil.e(TAG, e);
                            } catch (IllegalArgumentException e) {
                                LogUtil.e(TAG, e);
                            } catch (IllegalAccessException e) {
                                LogUtil.e(TAG, e);
                            }
                        }
                    }
                }, 1000);
            }
            mState = PlayerState.PAUSED;
            mIsPaused = true;
        }
    }

    /**
     * Stops the decoder player if present, otherwise the native instance, then resets so the
     * adapter can be opened again; an IllegalAccessException from the decoder player is logged and
     * the Reset still runs.
     */
    @Override
    public void stop() {
        if (mSelfMediaPlayer != null) {
            try {
                mSelfMediaPlayer.stop();
            } catch (IllegalAccessException e) {
                LogUtil.e(TAG, e);
            }
        } else if (mNativePlayer != null) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Stop, native stop");
            mNativePlayer.stop(mPlayerID);
        }
        Reset();
    }

    /**
     * Seeks the decoder player, except near the end with loopback off: mode 2 with a value less
     * than 3000 before a known duration, or mode 4 with value 100, stops and reports message 0
     * instead. Example: duration 600000, mode 2, value 598500 leaves 1500 and ends playback; value
     * 590000 leaves 10000 and seeks.
     */
    @Override
    public void seekTo(final int value, final int mode) {

        boolean needSeek = true;
        if (mSelfMediaPlayer != null) {
            // The duration is fetched here if still unknown, so the near-end check can apply on
            // the first seek.
            if (mBaseDuration == 0) {
                mBaseDuration = mSelfMediaPlayer.getDuration();
            }
            // seeking to the end finishes playback instead
            if (!mIsLoopback && (2 == mode && 0 != mBaseDuration && mBaseDuration - value < 3000L
                    || 4 == mode && value == 100)) {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "In selfplayer SeekTo, near to end, value= " + value + " mode= " + mode);
                try {
                    // If stop throws, needSeek stays true and the seek is attempted anyway.
                    mSelfMediaPlayer.stop();
                    needSeek = false;
                    mState = PlayerState.STOPPED;
                    if (mMainHandler != null) {
                        mMainHandler.sendEmptyMessage(0);
                    }
                    Reset();
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
            if (needSeek) {
                try {
                    // An IllegalAccessException triggers one retry of the same seek 1000 ms later
                    // on the main handler.
                    mSelfMediaPlayer.seekTo(value, mode);
                } catch (IllegalAccessException e) {
                    LogUtil.e(TAG, e);
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSelfMediaPlayer != null) {
                                try {
                                    mSelfMediaPlayer.seekTo(value, mode);
                                } catch (IllegalStateException e) {
                                    LogUtil.e(TAG, e);
                                } catch (IllegalArgumentException e) {
                                    LogUtil.e(TAG, e);
                                } catch (IllegalAccessException e) {
                                    LogUtil.e(TAG, e);
                                }
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Returns the cached duration once it is nonzero; while it is 0, each call asks the decoder
     * player if present, else the native player, so a source reporting 0 is queried every time.
     */
    @Override
    public long getDuration() {
        if (mBaseDuration != 0) {
            return mBaseDuration;
        }

        if (mSelfMediaPlayer != null) {
            mBaseDuration = mSelfMediaPlayer.getDuration();
        } else {
            mBaseDuration = mNativePlayer.getDuration(mPlayerID);
        }

        return mBaseDuration;
    }

    /**
     * Reads the position from the player that owns playback and filters it against the last good
     * value. Example with duration 60000 and last position 20000: a reading of 70000, a reading of
     * -1 or an exception all return 20000, while 21000 is returned and stored. When STOPPED the
     * stored value is returned without asking any player.
     */
    @Override
    public long getCurrentPostion() {
        long position = -1;
        try {
            if (mState == PlayerState.STOPPED) {
                position = mBasePosition;
            } else if (mSelfMediaPlayer != null && mState != PlayerState.IDLE) {
                position = mSelfMediaPlayer.getCurrentPostion();
            } else {
                position = mNativePlayer.getCurrentPosition(mPlayerID);
            }
        } catch (Exception e) {
            position = -1;
        }

        // a position beyond the duration is invalid, keep the last position
        if (position > mBaseDuration && mBaseDuration > 0) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "getCurrentPostion, postion Error="+position+", use lastpostion: "+mBasePosition + ", duration: " + mBaseDuration);
            position = mBasePosition;
        } else if (position >= 0) {
            mBasePosition = position;
        } else {
            // position may be invalid -1;
            position = mBasePosition;
        }

        return position;
    }

    @Override
    public int getPlayedTime() {
        return 0;
    }

    @Override
    public long getPlayerBufferLen() {
        if (null != mSelfMediaPlayer) {
            return mSelfMediaPlayer.getPlayerBufferLen();
        }
        return 0;
    }

    @Override
    public int getPlayingSliceNO() {
        if (null != mSelfMediaPlayer) {
            return mSelfMediaPlayer.getPlayingSliceNO();
        }
        return 0;
    }

    @Override
    public String getCurrentSubText() {
        if (null != mSelfMediaPlayer) {
            return mSelfMediaPlayer.getCurrentSubText();
        }
        return null;
    }

    @Override
    public int getLastErrNO() {
        if (null != mSelfMediaPlayer) {
            return mSelfMediaPlayer.getLastErrNO();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return mSelfMediaPlayer != null ? mSelfMediaPlayer.getVideoWidth() : mWidth;
    }

    @Override
    public int getVideoHeight() {
        return mSelfMediaPlayer != null ? mSelfMediaPlayer.getVideoHeight() : mHeight;
    }

    @Override
    public boolean isPlaying() {
        return mSelfMediaPlayer != null ? mSelfMediaPlayer.isPlaying() : false;
    }

    @Override
    public boolean isPauseing() {
        return mSelfMediaPlayer != null ? mSelfMediaPlayer.isPauseing() : false;
    }

    @Override
    public int getPlayerDescriptionId() {
        return 2;
    }

    /**
     * Forwarded directly to the native instance, so it applies to whichever mPlayerID is current.
     */
    @Override
    public void setExtraDownloadInfo(int url_num,int tcp_ip, int dec_width, int dec_height, int dec_fps, int operator_id) {
        mNativePlayer.setExtraDownloadInfo(mPlayerID, url_num, tcp_ip, dec_width, dec_height, dec_fps, operator_id);
    }

    /**
     * Returns the adapter to IDLE so it can be opened again and so EventHandler drops messages
     * queued earlier; releases the native instance and drops the decoder player reference. Cached
     * duration, last position, decoder queue and the TCP-report flag are kept.
     */
    final void Reset() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Reset ");

        mState = PlayerState.IDLE;
        mIsPaused = false;
        mIsDecFailedSwitchPlayer = false;

        mNativePlayer.unInitPlayer(mPlayerID);
        mSelfMediaPlayer = null;

    }

    /**
     * Continues a decoder switch once the reopened native instance is PREPARED: builds the next
     * decoder player from the remaining queue and, unless the adapter was paused, reports 22 with
     * the position and starts it. If no mode works, the native player is stopped and 2005 is
     * reported, as in start.
     */
    private void dealDecFailed_OnPrepared() {

        // Read before createDecPlayer so the reported position is the native player's position at
        // the moment of preparation.
        int postion = (int) mNativePlayer.getCurrentPosition(mPlayerID);

        if (!createDecPlayer()) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "create player failed");
            mNativePlayer.stop(mPlayerID);
            if (mMainHandler != null) {
                Message m = new Message();
                m.what = 2005;
                m.arg1 = postion;
                mMainHandler.sendMessage(m);
            }
        } else {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "dealDecFailed_OnPrepared, isPaused: " + mIsPaused);
            try {
                // When paused, the new player is left unstarted; a later start call finds
                // mSelfMediaPlayer set and starts it.
                if (!mIsPaused) {
                    if (mMainHandler != null) {
                        Message m = new Message();
                        m.what = 22;
                        m.arg1 = postion;
                        mMainHandler.sendMessage(m);
                    }
                    mSelfMediaPlayer.start();
                    mState = PlayerState.STARTED;
                    mIsPaused = false;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                Message m = new Message();
                m.what = 2041;
                m.arg1 = postion;
                mMainHandler.sendMessage(m);
            }
        }
    }

    /**
     * Parses the stored string as an int; a missing map, a missing or empty entry, or unparsable
     * text returns defaultValue. Example: "3000" gives 3000, while "3s" is logged and gives the
     * default.
     */
    private int getExtraIntParam(int paramID, int defaultValue) {
        if (mExtraParamMap == null) {
            return defaultValue;
        }
        String tempStr = (String) mExtraParamMap.get(paramID);
        if (!TextUtils.isEmpty(tempStr)) {
            try {
                defaultValue = Integer.valueOf(tempStr);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        return defaultValue;
    }

    /**
     * Unlike getExtraIntParam, an empty stored string is returned as is; only a missing entry or
     * map falls back to defaultValue.
     */
    private String getExtraStringParam(int paramID, String defaultValue) {
        if (mExtraParamMap == null) {
            return defaultValue;
        }
        String tempStr = (String) mExtraParamMap.get(paramID);
        if (tempStr == null) {
            tempStr = defaultValue;
        }
        return tempStr;
    }

    /**
     * Mode 1 here is the one the rest of the class treats as software, both as the fallback queue
     * entry and in the HA error counting.
     */
    private void initData() {
        mMapDecoderMode.put(1, "DecoderType_Software");
        mMapDecoderMode.put(2, "DecoderType_OMX");
        mMapDecoderMode.put(3, "DecoderType_StageFright");
        mMapDecoderMode.put(4, "DecoderType_MediaCodec");
    }

    /**
     * Looks up the log name for a decoder mode; an unmapped mode 9 prints as Unknown(id=9).
     */
    private String key2Value(SparseArray map, int key) {
        return map.indexOfKey(key) >= 0 ? (String) map.get(key) : ("Unknown(id=" + key + ")");
    }

    /**
     * Reporting getters for decoder selection; the values survive Reset until the next open or
     * decoder attempt changes them.
     */
    @Override
    public int getFirstTryDecoderMode() {
        return mFirstTryDecoderMode;
    }

    @Override
    public int getLastTryDecoderMode() {
        return mLastTryDecoderMode;
    }

    @Override
    public int getStrategyReturnCode() {
        return mHaStrategyCode;
    }

    @Override
    public int getPlayerErrorCode() {
        return mHaPlayerError;
    }

    /**
     * Only recorded; getDecoderTryList reads it at the next openPlayerByURL.
     */
    @Override
    public void isForcedToShutdownHardwareAcceleration(boolean isForcedToSoftware) {
        mIsForcedToSoftware = isForcedToSoftware;
    }

    /**
     * Computes (buffered length + current position) * 100 / duration with integer division, or 0
     * when the duration is 0. Example: buffer 10000, position 20000, duration 60000 gives 50.
     * Calling it also updates mBasePosition through getCurrentPostion and may fill the duration
     * cache.
     */
    @Override
    public int getBufferPercent() {
        int percent = 0;
        long bufferpos = getPlayerBufferLen() + getCurrentPostion();
        long totaltime = getDuration();
        if (totaltime != 0) {
            percent = (int) (((long) 100 * bufferpos) / (totaltime));
        }

        return percent;
    }

    /**
     * Remembers the setting for future decoder players and applies it to the current one; returns
     * true whether or not a player exists.
     */
    @Override
    public boolean setOutputMute(boolean bEnable) {
        mIsOutputMute = bEnable;

        if (mSelfMediaPlayer != null) {
            mSelfMediaPlayer.setOutputMute(bEnable);
        }
        return true;
    }

    /**
     * Besides reaching the decoder player, loopback turns off seekTo's near-end completion.
     */
    @Override
    public void setLoopback(boolean loopback) {
        mIsLoopback = loopback;

        if (mSelfMediaPlayer != null) {
            mSelfMediaPlayer.setLoopback(loopback);
        }
    }

    /**
     * Subtitle and audio-track calls need a decoder player; without one they return false or null.
     */
    @Override
    public boolean setExternalSubtitlePath(String strpath, String strprofix) {
        return (mSelfMediaPlayer == null) ? false : mSelfMediaPlayer.setExternalSubtitlePath(strpath, strprofix);
    }

    @Override
    public String[] getSubtitleList() {
        return (mSelfMediaPlayer == null) ? null : mSelfMediaPlayer.getSubtitleList();
    }

    @Override
    public boolean setCurrentSubtitle(int track) {
        return (mSelfMediaPlayer == null) ? false : mSelfMediaPlayer.setCurrentSubtitle(track);
    }

    @Override
    public String[] getAudioTrackList() {
        return (mSelfMediaPlayer == null) ? null : mSelfMediaPlayer.getAudioTrackList();
    }

    @Override
    public boolean setCurrentAudioTrack(int track) {
        return (mSelfMediaPlayer == null) ? false : mSelfMediaPlayer.setCurrentAudioTrack(track);
    }

    @Override
    public boolean isOutputMute() {
        return mIsOutputMute;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original exception propagates unchanged
        // while callers infer T as an unchecked type; the RuntimeException return type lets
        // callers write throw sneakyThrow(...) so the compiler treats the statement as ending the
        // path.
        throw (T) thrown;
    }

}
