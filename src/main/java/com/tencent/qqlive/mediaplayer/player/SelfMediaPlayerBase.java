/*
 * Drives one playback session of a native player addressed by mPlayerID, keeping a state machine
 * (PREPARED, STARTED, PAUSED, their seeking variants, STOPPED, IDLE) and receiving the native
 * callbacks registered for that id. Audio arrives by one of two callbacks: onAudioData writes PCM
 * straight into an AudioTrack, while onAudioStreamData feeds compressed frames through a
 * MediaCodec decoder, asks the native player through onAudioFrameOutput whether each decoded frame
 * should play, and writes approved PCM to an AudioTrack built from the decoder's output format.
 * initDecoder decides whether the MediaCodec route is on and tells the native side through extra
 * parameter 12. Decoder failures set mIsAudioOnError and post a message to mAudioErrHandler, which
 * stops and resets the player and switches that route off again. The AudioTrack, decoder and
 * timestamp queue are shared between the control methods and the callback thread, and reset is the
 * single teardown path for all of them.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements both the player interface handed to callers and the native callback interface, so the
 * same object is driven by control calls and fed by native audio, subtitle and video callbacks;
 * the video callbacks do nothing in this class.
 */
@TargetApi(16)
public class SelfMediaPlayerBase implements ISelfMediaPlayer, IPlayerNativeCallBack {
    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "SelfMediaPlayerBase.java";

    // ---------------- dolby ------------------
    private static final String TAG_DOLBY = "HA_Dolby";
    private boolean isDolbyAudioProcessingConnected = false;

    private static final String TAG_MC = "HA_MediaCodec_Audio";
    /**
     * Value of Message.what for every message posted to mAudioErrHandler; the handler acts on this
     * value alone and only logs anything else, while arg1 and arg2 carry codes that the handler
     * does not read.
     */
    private static final int AUDIO_DECODER_ERR = 65195;

    protected int mPlayerID = 0; // player id
    protected ISelfMediaPlayer.ISelfMediaPlayerCallBack mCallBack; // callback
    protected Context mPlayerContext = null;// player context
    protected PlayerNative mNativePlayer = null;// native obj
    /**
     * Cached duration; 0 means not fetched yet, so getDuration queries the native player again
     * while it stays 0, and start refreshes it from the native player.
     */
    protected long mBaseDuration = 0;// media file duration
    /**
     * Stays -1 until the native player reports a position above 0; getCurrentPostion returns this
     * cached value in inactive states and whenever a fresh reading is 0 or negative.
     */
    protected long mBasePosition = -1; // last update position
    /**
     * Null until the first onSubtitleData call, which only sets it to an empty string; text is
     * decoded from the second call on.
     */
    private String mCurrentSubtitleText = null;// current subtitle text
    protected IVideoViewBase mViewBase;
    protected int mWidth = 0; // video width
    protected int mHeight = 0; // video height
    /**
     * Output for both audio routes; every flush, stop, release, write and play on it happens
     * inside synchronized(mAudioTrack) so the callback thread and control methods do not act on it
     * at once.
     */
    protected AudioTrack mAudioTrack = null; // audio device
    /**
     * Sample rate the current AudioTrack was built with; createAudioTrack rebuilds the track when
     * a different positive rate is requested.
     */
    protected int mAudioSampleRate = 0; // audio sample rate
    /**
     * Starts as stereo; createAudioTrack leaves it unchanged for channel layouts it does not
     * recognise, so the previous configuration carries over into the rebuilt track.
     */
    protected int mAudioChannelCfg = AudioFormat.CHANNEL_OUT_STEREO;// audio channel config
    /**
     * Read by both audio routes on each frame; while true, PCM is dropped but the MediaCodec route
     * still decodes and releases its buffers.
     */
    protected boolean mIsOutputMute = false;// mute flag
    /**
     * Set to PREPARED by the constructor and to IDLE by reset; the audio callbacks drop data in
     * every state before STARTED and after stopping.
     */
    protected IPlayerBase.PlayerState mState; // player state

    /**
     * Built in the constructor, so error messages posted from the audio callback are handled on
     * the Looper of the thread that created this player rather than on the callback thread.
     */
    private Handler mAudioErrHandler = null;// for audio onError handling
    /**
     * Once true, onAudioStreamData returns 0 at once and drops each frame; no method in this class
     * sets it back to false.
     */
    protected Boolean mIsAudioOnError = false;// has audio error?
    /**
     * Package-private; set by initDecoder, cleared by the error handler and by initDecoder for
     * non-AAC failures; while true createAudioTrack forces stereo instead of reading the native
     * channel layout.
     */
    Boolean mEnableAudioHA = false;    // Does Audio Hardware Accelerated be enabled?
    /**
     * Created lazily by createAudioDecoder, either from initDecoder or on the first compressed
     * frame when it is still null.
     */
    private MediaCodec mAudioDecoder = null;
    /**
     * Fetched once after the decoder starts; onAudioStreamData indexes it with the index returned
     * by dequeueInputBuffer.
     */
    private ByteBuffer[] mAudioInputBuffers = null;
    /**
     * True until the first input frame is queued; while true, resync flags and the zero-PTS
     * fallback are ignored, and an IllegalStateException releases the decoder at once.
     */
    private Boolean mIsFirstAudioFrame = true;
    /**
     * Holds the DTS of each queued input frame, kept sorted ascending; one entry is removed per
     * output buffer, and the head serves as the fallback timestamp when the decoder reports a PTS
     * of 0.
     */
    private ArrayList mAudioPtsQueue = new ArrayList();     // DTS of queued input frames
    /**
     * Filled by initData; maps the native codec id to a MediaCodec mime type string.
     */
    protected SparseArray mMapCodecID = null;
    /**
     * Codec ids for which createAudioDecoder refuses to build a decoder unless the native player
     * supplies codec user data.
     */
    protected ArrayList mCodecNeedUsrData = null;           // Does current codec type need user data
    /**
     * Scratch copy of decoded PCM reused across frames; it grows to the largest output size seen
     * and is never shrunk, with mAudioDataSize holding its length.
     */
    private byte[] mAudioDataFrame = null;
    private int mAudioDataSize = 0;
    /**
     * Null until the decoder reports INFO_OUTPUT_FORMAT_CHANGED; createAudioRenderV2 and
     * guessChannelCfg build the output track from it.
     */
    private MediaFormat mAudioOutFormat = null;
    /**
     * Switches between 10000 and 200000 microseconds as consecutive dequeue failures build up; the
     * output timeout below follows the same scheme.
     */
    private long mAudioInBufferTimeoutUs = 10000;               // Input buffer timeout[microseconds]
    private long mAudioOutBufferTimeoutUs = 10000;              // Output buffer timeout[microseconds]
    /**
     * Consecutive failed dequeues; a success or a resync frame sets these back to 0, and reaching
     * the configured limit raises a decoder error.
     */
    private int mAudioInBufferTimeoutCount = 0;                 // Timeout counter(Input buffer)
    private int mAudioOutBufferTimeoutCount = 0;                // Timeout counter(Output buffer)

    //Audio: timeout limits taken from the player config
    protected int MAX_INPUT_TIMEOUT = MediaPlayerConfig.PlayerConfig.mediacodec_inputbuffer_timeout;     //MAX input buffer timeout count
    /**
     * Both limits are read from the player config when the object is constructed, so later config
     * changes do not reach an existing player.
     */
    protected int MAX_OUTPUT_TIMEOUT = MediaPlayerConfig.PlayerConfig.mediacodec_outputbuffer_timeout;   //MAX output buffer timeout count

    /**
     * initData runs first because createAudioDecoder and the error handler depend on the codec
     * maps it fills.
     */
    public SelfMediaPlayerBase(Context context, int id, ISelfMediaPlayerCallBack call, int videowidth, int videoheight) {
        this.initData();

        mPlayerID = id;
        mCallBack = call;
        mPlayerContext = context;
        mWidth = videowidth;
        mHeight = videoheight;

        mNativePlayer = PlayerNative.GetPlayerInstance(context);
        // Registers this object so native callbacks for mPlayerID reach onAudioData,
        // onAudioStreamData, onSubtitleData and the other hooks of this class.
        mNativePlayer.updateCallBack(mPlayerID, this);

        // Starting in PREPARED makes the first start() take the full start path instead of Resume.
        mState = IPlayerBase.PlayerState.PREPARED;

        //Audio: Set handler for audio errors
        mAudioErrHandler = new Handler() {
            // Runs on the Handler's Looper thread. It stops and resets the player, sends 0 for
            // extra parameter 12, clears mEnableAudioHA and, for codec ids 103 and 104 (mapped to
            // audio/ec3 and audio/eac3), reports event 59 with the current position.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AUDIO_DECODER_ERR:
                        LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "msg coming: AUDIO_DECODER_ERR...");

                        // stop can throw IllegalStateException or IllegalAccessException; both are
                        // swallowed so teardown continues, and reset is called again below even
                        // though stop already calls it, which finds the decoder and track already
                        // null.
                        try {
                            SelfMediaPlayerBase.this.stop();
                        } catch (Exception e) {
                        }

                        //Step1: Release decoder resources
                        SelfMediaPlayerBase.this.reset();

                        //Step2: Reset audio hardware-accelerated context
                        SelfMediaPlayerBase.this.mNativePlayer.setExtraParameters(mPlayerID, 12, 0, 0);
                        // With the flag cleared, a later createAudioTrack takes the channel
                        // configuration from the native layout instead of forcing stereo.
                        mEnableAudioHA = false;

                        //Step3: Send notification to upper application
                        int audioType = mNativePlayer.getIntParam(mPlayerID, 10);
                        // For AAC ids the error stays silent to the callback. reset has already
                        // set the state to IDLE, so getCurrentPostion returns the cached
                        // mBasePosition rather than querying the native player.
                        if ((103 == audioType) || (104 == audioType)) {
                            releaseDolbyAudioProcessing();
                            if (null != SelfMediaPlayerBase.this.mCallBack) {
                                SelfMediaPlayerBase.this.mCallBack.onEvent(59,
                                        null, SelfMediaPlayerBase.this.getCurrentPostion(), 0);
                            }
                        }
                        break;
                    default:
                        LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "msg coming: unknown=" + msg.what);
                        break;
                }
            }
        };

    }

    /**
     * Picks the implementation by fileType: 1 gives software decoding, 2 or 3 native hardware
     * decoding with the type passed along, 4 MediaCodec decoding, and any other value, including 0
     * or negatives, falls back to software decoding.
     */
    public static ISelfMediaPlayer createSelfMediaPlayer(Context context, int fileType, int id, IVideoViewBase viewbase,
                                                         ISelfMediaPlayerCallBack call, int videowidth, int videoheight) {
        ISelfMediaPlayer player = null;
        if (1 == fileType){
            // software decoding
            player = new SoftWareDecMediaPlayer(context, id, viewbase, call, videowidth, videoheight);
        } else if (2 == fileType || 3 == fileType){
            // native hardware decoding
            player = new NativeHWDecMediaPlayer(context, id, viewbase, call, videowidth, videoheight, fileType);
        } else if (4 == fileType){
            // MediaCodec decoding
            player = new MediaCodecDWDecMediaPlayer(context, id, viewbase, call, videowidth, videoheight);
        } else {
            player = new SoftWareDecMediaPlayer(context, id, viewbase, call, videowidth, videoheight);
        }
        return player;
    }

    /**
     * Returns an empty string for an unknown key and logs it, so callers test the result with
     * TextUtils.isEmpty; for example key 105 gives "audio/3gpp", while key 107 gives "" and a log
     * line.
     */
    protected String key2Value(SparseArray map, int key) {
        String value = "";

        if (map.indexOfKey(key) >= 0) {
            value = (String) map.get(key);
        } else {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "Unknown id=" + key);
        }

        return value;
    }

    /**
     * Ids 32 and 33 share one mime type, as do 101 and 102, so those pairs are decoded with the
     * same codec.
     */
    private void initData() {
        /* Codec id to mime type */
        mMapCodecID = new SparseArray();

        // Video
        mMapCodecID.put(1, "video/avc");
        mMapCodecID.put(2, "video/mp4v-es");
        mMapCodecID.put(3, "video/hevc");
        mMapCodecID.put(4, "video/mpeg2");
        mMapCodecID.put(32, "video/rv");
        mMapCodecID.put(33, "video/rv");
        mMapCodecID.put(40, "video/x-ms-wmv7");
        mMapCodecID.put(41, "video/x-ms-wmv8");
        mMapCodecID.put(42, "video/wmv3");
        mMapCodecID.put(43, "video/wvc1");

        // Audio
        mMapCodecID.put(103, "audio/ec3");
        mMapCodecID.put(104, "audio/eac3");
        mMapCodecID.put(102, "audio/mp4a-latm");
        mMapCodecID.put(101, "audio/mp4a-latm");
        mMapCodecID.put(105, "audio/3gpp");
        mMapCodecID.put(106, "audio/amr-wb");

        // Codec type which needs user data
        mCodecNeedUsrData = new ArrayList();
        // Ids 1, 101 and 102 are the ones whose decoders cannot start without user data;
        // createAudioDecoder throws when the native player returns none for them.
        mCodecNeedUsrData.add(1);
        mCodecNeedUsrData.add(102);
        mCodecNeedUsrData.add(101);
    }

    /**
     * Releases any existing decoder, then reads the audio codec id (param 10), sample rate and
     * channel value (param 11) from the native player, maps the id to a mime type, checks device
     * support and user data, and configures and starts a decoder. Any failure is logged and turns
     * into a false return rather than an exception.
     */
    @TargetApi(16)
    private boolean createAudioDecoder() {
        boolean functionRet = true;
        try {
            if (mAudioDecoder != null) {
                mAudioDecoder.stop();
                mAudioDecoder.release();
                mAudioDecoder = null;
            }
            int audioType = mNativePlayer.getIntParam(mPlayerID, 10);
            int sample_rate = mNativePlayer.getAudioSampleRate(mPlayerID);
            int channel_layout = mNativePlayer.getIntParam(mPlayerID, 11);

            String strAudioCodecID = key2Value(mMapCodecID, audioType);
            if (TextUtils.isEmpty(strAudioCodecID)) {
                throw new Exception("Unsupported audio format: " + audioType);
            }
            boolean isCodecNeedUsrData = mCodecNeedUsrData.contains(audioType);

            // Scans the device codec list by reflection; a mime type missing there fails here
            // before createDecoderByType is tried.
            if (SelfMediaPlayerBase.isCodecSupported(strAudioCodecID) == false) {
                throw new Exception("This device has no codec=" + strAudioCodecID);
            }

            // Audio user data
            byte[] userdata = mNativePlayer.getUserData(mPlayerID, 4);
            if ((null == userdata) && (isCodecNeedUsrData == true)) {
                throw new Exception("No audio user data!! audioType=" + strAudioCodecID);
            }

            mAudioDecoder = MediaCodec.createDecoderByType(strAudioCodecID);

            MediaFormat mediaFormat = MediaFormat.createAudioFormat(strAudioCodecID, sample_rate, channel_layout);

            // User data becomes csd-0 whenever the native player returns it, including for codecs
            // outside mCodecNeedUsrData.
            if (userdata != null) {
                ByteBuffer audiobuffer = ByteBuffer.wrap(userdata);

                LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "set AudioSpecificConfig=" + audiobuffer);
                mediaFormat.setByteBuffer("csd-0", audiobuffer);
            }

            // One second of 16-bit PCM in bytes: rate times 16 bits times channels divided by 8;
            // for example 44100 × 16 × 2 / 8 = 176400.
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, sample_rate * 16 * channel_layout / 8);
            // Scaled by 1000 into the microsecond unit that KEY_DURATION uses.
            mediaFormat.setLong(MediaFormat.KEY_DURATION, this.getDuration() * 1000);

            LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "AudioMediaFormat=" + mediaFormat);
            // No surface, no crypto and flags 0, so the codec is configured as a decoder that
            // returns PCM in its own output buffers.
            mAudioDecoder.configure(mediaFormat, null, null, 0);
            mAudioDecoder.start();
            // Input buffers are cached once here, while output buffers are fetched fresh for each
            // frame in onAudioStreamData.
            mAudioInputBuffers = mAudioDecoder.getInputBuffers();
        } catch (Exception e) {
            LogUtil.e(TAG_MC, e);
            functionRet = false;
        }

        return functionRet;
    }

    /**
     * Ids 101 and 102 follow the is_use_aac_ha config switch, 103 and 104 follow
     * PlayerStrategy.isDDPlusSupported(), and every other id returns false so audio stays on the
     * PCM route.
     */
    private boolean enableAudioHA(int audioType) {
        boolean bRet = false;
        switch (audioType) {
            //AAC family
            case 101:
            case 102:
                bRet = MediaPlayerConfig.PlayerConfig.is_use_aac_ha;
                break;

            //DD+
            case 103:
            case 104:
                bRet = PlayerStrategy.isDDPlusSupported();
                break;
            default:
                break;
        }
        return bRet;
    }

    /**
     * Returns -2 when the MediaCodec class cannot be loaded, -1 on any other lookup failure, and 0
     * otherwise, including when the decoder could not be built; the outcome shows up in
     * mEnableAudioHA and extra parameter 12.
     */
    public int initDecoder() {
        //1. Check whether the MediaCodec class exists
        try {
            Class.forName("android.media.MediaCodec");
        } catch (ClassNotFoundException ex) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG_MC, "android.media.MediaCodec NOT FOUND!!");
            return -2;
        } catch (Exception ex) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG_MC, "unknown exception for Class_forName()!!");
            return -1;
        }

        //2. Check whether the device supports the current audio type
        int audioType = mNativePlayer.getIntParam(mPlayerID, 10);
        if (true == enableAudioHA(audioType)) {
            if (true == PlayerStrategy.isDolbyDSSupported()) {
                if ((103 == audioType) || (104 == audioType)) {}
            }

            // The flag and the native parameter are set before the decoder is built, so a failure
            // below has to undo both.
            mEnableAudioHA = true;
            mNativePlayer.setExtraParameters(mPlayerID, 12, 1, 0);
            boolean bCreateDecoder = createAudioDecoder();
            // For ids 101 and 102 the route stays on after a failure; onAudioStreamData then
            // retries createAudioDecoder on the first frame, and a second failure goes through the
            // error handler, which turns the route off.
            if (false == bCreateDecoder) {
                LogUtil.printTag(FILE_NAME, 0, 10, TAG_MC, "Failed to create audio decoder!!");

                //keep the audio-ha option for the aac family, turn it off otherwise
                if ((101 == audioType) || (102 == audioType)) {
                } else {
                    mEnableAudioHA = false;
                    mNativePlayer.setExtraParameters(mPlayerID, 12, 0, 0);
                }
            }
        }
        return 0;
    }

    /**
     * From PREPARED this refreshes the duration, builds an AudioTrack at the native sample rate
     * and starts the native player; from any other state it defers to Resume, which only logs
     * unless the player is paused.
     */
    public void start() {
        if (mState == IPlayerBase.PlayerState.PREPARED) {
            // need refresh
            mBaseDuration = mNativePlayer.getDuration(mPlayerID);
            createAudioTrack(mNativePlayer.getAudioSampleRate(mPlayerID));
            int nRet = mNativePlayer.start(mPlayerID);
            // The state stays PREPARED on failure; sneakyThrow raises a checked Exception that
            // start does not declare.
            if (nRet != 0) {
                throw sneakyThrow(new Exception("start failed!!"));
            }
            mState = IPlayerBase.PlayerState.STARTED;
            // The optional sleep blocks the calling thread after the state has already become
            // STARTED.
            try {
                // optional delay after start
                if (MediaPlayerConfig.PlayerConfig.start_delay_time > 0)
                    Thread.sleep(MediaPlayerConfig.PlayerConfig.start_delay_time);
            } catch (Exception e) {
                LogUtil.printTag(FILE_NAME, 0, 10, TAG, "start, sleep error");
            }
        } else {
            Resume();
        }
    }

    /**
     * Allowed only from STARTED or STARTED_SEEKING; other states only log and return. An exception
     * from the native pause is swallowed and leaves nRet at 0, so it counts as success, and the
     * AudioTrack is paused before the result is checked.
     */
    public void pause() throws IllegalAccessException {
        IPlayerBase.PlayerState oldstate = mState;
        if (mState == IPlayerBase.PlayerState.STARTED || mState == IPlayerBase.PlayerState.STARTED_SEEKING) {
            int nRet = 0;
            try {
                nRet = mNativePlayer.pause(mPlayerID);
            } catch(Throwable e){
            }
            if (mAudioTrack != null) {
                synchronized (mAudioTrack) {
                    mAudioTrack.pause();
                }
            }
            if (nRet != 0) {
                mState = oldstate;
                throw new IllegalAccessException("Pause failed!!");
            }

            // Keeps the seeking flag across the pause, so a pause during a seek ends in
            // PAUSED_SEEKING.
            if (mState == IPlayerBase.PlayerState.STARTED_SEEKING) {
                mState = IPlayerBase.PlayerState.PAUSED_SEEKING;
            } else {
                mState = IPlayerBase.PlayerState.PAUSED;
            }
        } else {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "pause, state error, state: " + mState);
        }
    }

    /**
     * Reverse of pause: allowed only from PAUSED or PAUSED_SEEKING, restarts the AudioTrack before
     * checking the native result and carries the seeking flag back into STARTED_SEEKING.
     */
    private void Resume() {
        if (mState == IPlayerBase.PlayerState.PAUSED || mState == IPlayerBase.PlayerState.PAUSED_SEEKING) {
            int nRet = mNativePlayer.resume(mPlayerID);
            if (mAudioTrack != null) {
                synchronized (mAudioTrack) {
                    mAudioTrack.play();
                }
            }
            // On a nonzero native result the state still moves to the started variant before the
            // exception is raised through sneakyThrow.
            if (nRet != 0) {
                if (mState == IPlayerBase.PlayerState.PAUSED_SEEKING) {
                    mState = IPlayerBase.PlayerState.STARTED_SEEKING;
                } else {
                    mState = IPlayerBase.PlayerState.STARTED;
                }
                throw sneakyThrow(new Exception("Resume failed!!"));
            }

            if (mState == IPlayerBase.PlayerState.PAUSED_SEEKING) {
                mState = IPlayerBase.PlayerState.STARTED_SEEKING;
            } else {
                mState = IPlayerBase.PlayerState.STARTED;
            }
        } else {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "Resume, state error, state: " + mState);
        }
    }

    /**
     * The state becomes STOPPED before the native stop so an onAudioStreamData retry loop on
     * another thread can see it and leave. reset then sets IDLE, so after stop returns the state
     * is IDLE and a further stop passes the STOPPED check.
     */
    public void stop() throws IllegalAccessException {
        if (mState == IPlayerBase.PlayerState.STOPPED) {
            throw new IllegalStateException("error state: " + mState);
        }
        mState = IPlayerBase.PlayerState.STOPPED;

        int nRet = mNativePlayer.stop(mPlayerID);
        reset(); // realase native resource
        if (nRet != 0) {
            throw new IllegalAccessException("Stop Failed!!");
        }
    }

    /**
     * STARTED and STARTED_SEEKING become STARTED_SEEKING, PAUSED becomes PAUSED_SEEKING,
     * PAUSED_SEEKING stays as it is; a negative native result restores the earlier state and
     * throws, while 0 or a positive result is accepted.
     */
    public void seekTo(int pos, int mode) throws IllegalAccessException {
        IPlayerBase.PlayerState oldstate = mState;
        if (mState == IPlayerBase.PlayerState.STARTED || mState == IPlayerBase.PlayerState.PAUSED ||
                mState == IPlayerBase.PlayerState.STARTED_SEEKING || mState == IPlayerBase.PlayerState.PAUSED_SEEKING) {
            // modify state
            if (mState == IPlayerBase.PlayerState.STARTED || mState == IPlayerBase.PlayerState.STARTED_SEEKING) {
                mState = IPlayerBase.PlayerState.STARTED_SEEKING;
            } else if (mState == IPlayerBase.PlayerState.PAUSED) {
                mState = IPlayerBase.PlayerState.PAUSED_SEEKING;
            }

            int nRet = mNativePlayer.seekTo(mPlayerID, pos, mode);
            if (nRet < 0) {
                mState = oldstate;
                throw new IllegalAccessException("seek failed!!, ret: " + nRet);
            }
        } else {
            // Seeking before start or after stop raises an unchecked IllegalStateException rather
            // than the declared IllegalAccessException.
            throw new IllegalStateException("error state: " + mState);
        }
    }

    /**
     * Does not call the native stop first; teardown goes straight through reset.
     */
    public void release() {
        // release native resource
        this.reset();
    }

    /**
     * Returns the cache when there is no native player; otherwise a cached 0 triggers a fresh
     * native query, so a media whose native duration is still 0 is queried again on each call.
     */
    public long getDuration() {
        long duration = 0;
        if (mNativePlayer == null) {
            return mBaseDuration;
        }
        if (mBaseDuration == 0) {
            // need refresh
            if (mNativePlayer != null) {
                mBaseDuration = mNativePlayer.getDuration(mPlayerID);
            }
            duration = mBaseDuration;
        } else {
            // update local value
            duration = mBaseDuration;
        }
        return duration;
    }

    /**
     * In IDLE, INITIALIZED, PREPARING or STOPPED this returns the cache without a native call.
     * Only readings above 0 replace it, so with no earlier reading a native value of 0 returns -1,
     * and after reading 5000 a later 0 still returns 5000.
     */
    public long getCurrentPostion() {
        long longCurPos = 0;

        // only query the native position in active states
        if (mNativePlayer == null ||
                mState == IPlayerBase.PlayerState.IDLE ||
                mState == IPlayerBase.PlayerState.INITIALIZED ||
                mState == IPlayerBase.PlayerState.PREPARING ||
                mState == IPlayerBase.PlayerState.STOPPED) {
            return mBasePosition;
        }

        longCurPos = mNativePlayer.getCurrentPosition(mPlayerID);
        if (longCurPos > 0) {
            mBasePosition = longCurPos;
        }
        return mBasePosition;
    }

    /**
     * IDLE is set first so audio callbacks arriving during teardown are rejected by their state
     * checks; then rendering stops, the native player is uninitialised and the decoder, AudioTrack
     * and the releaseDolbyAudioProcessing hook are released in that order.
     */
    protected void reset() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Reset ");
        mState = IPlayerBase.PlayerState.IDLE;
        if (mViewBase != null) {
            mViewBase.stopRender();
        }

        // release native resource
        mNativePlayer.unInitPlayer(mPlayerID);

        //Audio: close mediaCodec resource
        this.realseAudioDecoder();
        this.realseAudioTrack();

        //Release Dolby's audio-processing
        this.releaseDolbyAudioProcessing();
    }

    /**
     * Exceptions are swallowed so reset can go on releasing the remaining resources.
     */
    protected void realseAudioTrack() {
        try {
            if (mAudioTrack != null) {
                synchronized (mAudioTrack) {
                    mAudioTrack.flush();
                    mAudioTrack.stop();
                    mAudioTrack.release();
                    mAudioTrack = null;
                }
            }
        } catch (Exception exp) {
        }
    }

    /**
     * A failed flush or stop is logged but release is still attempted, and the timestamp queue is
     * cleared so stale DTS values do not serve as fallback for a later decoder.
     */
    @TargetApi(16)
    protected void realseAudioDecoder() {
        try {
            if (mAudioDecoder != null) {
                try {
                    mAudioDecoder.flush();
                    mAudioDecoder.stop();
                } catch (Exception e) {
                    LogUtil.e(TAG_MC, e);
                }
                mAudioDecoder.release();
                mAudioDecoder = null;
            }

            LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "Successfully released media codec instance!!");

            if (mAudioPtsQueue != null) {
                synchronized (mAudioPtsQueue) {
                    mAudioPtsQueue.clear();
                }
            }
        } catch (Exception e) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "Exception when clear MediaCodec resource!!");
            LogUtil.e(TAG_MC,e);
        }
    }

    /**
     * Returns 0 when no native player exists, and the native error number otherwise.
     */
    public int getLastErrNO() {
        if (mNativePlayer == null) {
            return 0;
        }
        return mNativePlayer.getLastErrNO(mPlayerID);
    }

    /**
     * Returns an empty string until the second onSubtitleData call has stored real text.
     */
    public String getCurrentSubText() {
        if (null == mCurrentSubtitleText) {
            return "";
        }

        String tempSubLocked;
        synchronized (mCurrentSubtitleText) {
            if (null == mCurrentSubtitleText) {
                tempSubLocked = "";
            } else {
                tempSubLocked = mCurrentSubtitleText;
            }
        }


        return tempSubLocked;
    }

    /**
     * These getters return 0 without a native player and pass the native value through otherwise.
     */
    public long getPlayerBufferLen() {
        if (mNativePlayer == null) {
            return 0;
        }
        return mNativePlayer.getPlayerBufferLen(mPlayerID);
    }

    public int getPlayingSliceNO() {
        if (mNativePlayer == null) {
            return 0;
        }
        return mNativePlayer.getPlayingSliceNO(mPlayerID);
    }

    /**
     * Width and height are the values given to the constructor; nothing in this class updates
     * them.
     */
    public int getVideoWidth() {
        return mWidth;
    }

    public int getVideoHeight() {
        return mHeight;
    }


    /**
     * A seek that starts from playback still counts as playing, and isPauseing treats
     * PAUSED_SEEKING the same way.
     */
    public boolean isPlaying() {
        return (mState == IPlayerBase.PlayerState.STARTED_SEEKING || mState == IPlayerBase.PlayerState.STARTED);
    }


    public boolean isPauseing() {
        return IPlayerBase.PlayerState.PAUSED == mState ||
                IPlayerBase.PlayerState.PAUSED_SEEKING == mState;
    }

    /**
     * Returns 0 in this class.
     */
    public int getDecType() {
        return 0;
    }

    /**
     * The video, event, user data and stream callbacks below do nothing in this class;
     * onVideoStreamDataV2 returns 0.
     */
    public void onVideoData(byte[] data, byte[] ratioData, byte[] extraCSD, int param1, int param2, int width, int height) {
    }

    @Override
    public void onExtraVideoData(byte[] extraVideoData, byte[] extraVideoPtrData, byte[] extraCSD, int param1, int param2, int width, int height){

    }

    /**
     * PCM route: drops data before start and after stop, and discards it silently while muted.
     */
    public void onAudioData(byte[] data, int size) {
        if (mState == IPlayerBase.PlayerState.IDLE ||
                mState == IPlayerBase.PlayerState.INITIALIZED ||
                mState == IPlayerBase.PlayerState.PREPARING ||
                mState == IPlayerBase.PlayerState.PREPARED ||
                mState == IPlayerBase.PlayerState.STOPPED) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onAudioData, voice cannot render because state error : " + mState);
            return;
        }

        if (!mIsOutputMute) {
            // A size larger than the array is refused; for example size 8192 with a 4096-byte
            // array is logged and dropped.
            if (data == null || data.length < size || size <= 0) {
                LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onAudioData, length is error, size: " + size + ", length: " + (data == null ? 0 : data.length));
                return;
            }

            //Make sure the AudioTrack matches the sample rate, then write the data to it
            try {
                // Called per frame but rebuilds only when no track exists or the native sample
                // rate changed, so a mid-stream rate change switches tracks before this frame is
                // written.
                createAudioTrack(mNativePlayer.getAudioSampleRate(mPlayerID));
                // If the track could not be built, mAudioTrack is null, synchronizing on it
                // throws, and the frame is dropped in the empty catch.
                synchronized (mAudioTrack) {
                    mAudioTrack.write(data, 0, size);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Does nothing when a track exists at the requested rate, or when the rate is 0 or negative.
     * The rate is stored before building, so a failed build leaves mAudioTrack null and the next
     * call retries.
     */
    private void createAudioTrack(int audioSampleRate) {
        if ((null == mAudioTrack) || (mAudioSampleRate != audioSampleRate)) {
            if (audioSampleRate > 0) {
                mAudioSampleRate = audioSampleRate;

                try {
                    if (null != mAudioTrack) {
                        synchronized (mAudioTrack) {
                            mAudioTrack.flush();
                            mAudioTrack.stop();
                            mAudioTrack.release();
                            mAudioTrack = null;
                        }
                    }

                    // guess channel config from the native channel layout
                    if (mEnableAudioHA == true) {
                        mAudioChannelCfg = AudioFormat.CHANNEL_OUT_STEREO;
                    } else {
                        // Layout 4 maps to a single front-centre channel; any unlisted layout
                        // keeps the previous mAudioChannelCfg, which starts as stereo.
                        long longChannelLayout = mNativePlayer.getLongParam(mPlayerID, 4);
                        // Layouts 1551 and 63 are 5.1; an unsupported 5.1 track fails the buffer
                        // size check below.
                        if ((1551 == longChannelLayout) || (63 == longChannelLayout)) {
                            mAudioChannelCfg = AudioFormat.CHANNEL_OUT_5POINT1;
                        } else if (4 == longChannelLayout) {
                            mAudioChannelCfg = AudioFormat.CHANNEL_OUT_FRONT_CENTER;
                        }
                    }

                    // The minimum buffer size for 16-bit PCM at this rate and channel set is used
                    // directly as the track buffer; an error code or non-positive size aborts the
                    // build with mAudioTrack left null.
                    int bufferSize = AudioTrack.getMinBufferSize(mAudioSampleRate, mAudioChannelCfg, AudioFormat.ENCODING_PCM_16BIT);
                    if ((AudioTrack.ERROR_BAD_VALUE == bufferSize) || (AudioTrack.ERROR == bufferSize) || (bufferSize <= 0)) {
                        throw new Exception("Failed to AudioTrack.getMinBufferSize()!!");
                    }

                    mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioSampleRate,
                            mAudioChannelCfg, AudioFormat.ENCODING_PCM_16BIT,
                            bufferSize, AudioTrack.MODE_STREAM);

                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Successfully create AudioTrack!! sample-rate=" + mAudioSampleRate + ", channel-layout=" + mAudioChannelCfg);
                    synchronized (mAudioTrack) {
                        // The track starts playing immediately, so the first write after a rebuild
                        // is heard without a separate play call.
                        mAudioTrack.play();
                    }
                } catch (IllegalArgumentException ex) {
                    LogUtil.e(TAG, ex);
                } catch (Exception ex) {
                    LogUtil.e(TAG, ex);
                }
            } else {
                LogUtil.printTag(FILE_NAME, 0, 10, TAG, "Audio sample rate equal to zero");
            }
        }
    }

    /**
     * The first call only replaces null with an empty string and discards its text; from the
     * second call on, textLen bytes of textData are decoded as UTF-8 and become the current
     * subtitle.
     */
    public void onSubtitleData(byte[] textData, int textLen, int fontSize, byte[] fontColor, int colorLen) {
        if (null == mCurrentSubtitleText) {
            mCurrentSubtitleText = "";
        } else {
            // The colour bytes are decoded only for the log line and do not affect the stored
            // text.
            if (colorLen != 0) {
                try {
                    LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onSubtitleData type:" + fontSize + " attr:" + new String(fontColor, 0, colorLen, "UTF-8") + " attrLen:" + colorLen);
                } catch (UnsupportedEncodingException ex) {
                    LogUtil.e(TAG, ex);
                }
            }

            synchronized (mCurrentSubtitleText) {
                try {
                    mCurrentSubtitleText = new String(textData, 0, textLen, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    LogUtil.e(TAG, ex);
                }
            }
        }
    }

    /**
     * The subtitle and audio track methods below work only while playing or paused; in other
     * states they return false or null without calling the native player.
     */
    public boolean setExternalSubtitlePath(String path, String mode) {
        if (!isPlaying() && !isPauseing()) {
            return false;
        }
        return this.mNativePlayer.setExternalSubtitlePath(mPlayerID, path, mode);
    }

    public String[] getSubtitleList() {
        if (!isPlaying() && !isPauseing()) {
            return null;
        }
        return mNativePlayer.getSubtitleList(mPlayerID);
    }

    public boolean setCurrentSubtitle(int nIndex) {
        if (!isPlaying() && !isPauseing()) {
            return false;
        }
        return mNativePlayer.setCurrentSubtitle(mPlayerID, nIndex);
    }

    public String[] getAudioTrackList() {
        if (!isPlaying() && !isPauseing()) {
            return null;
        }
        return mNativePlayer.getAudioTrackList(mPlayerID);
    }

    public boolean setCurrentAudioTrack(int nIndex) {
        if (!isPlaying() && !isPauseing()) {
            return false;
        }
        return mNativePlayer.setCurrentAudioTrack(mPlayerID, nIndex);
    }

    public void onEvent(int nEventID, byte[] attachdata, long lWPARAM, long lLPARAM) {
    }

    public void onUserData(int nUserType, byte[] data, int size) {
    }

    public int onVideoStreamDataV2(byte[] data, int offset, int size, long pts, long dts, int flag, int nalSize) {
        return 0;
    }

    /**
     * Maps the decoder output channel count to a channel mask: 1 gives front centre, 2 stereo and
     * 6 the 5.1 layout. Other counts, or a null output format, are logged and give stereo.
     */
    private int guessChannelCfg() {
        int ret = AudioFormat.CHANNEL_OUT_STEREO;

        try {
            int channelCount = mAudioOutFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (1 == channelCount) {
                ret = AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            } else if (2 == channelCount) {
                ret = AudioFormat.CHANNEL_OUT_STEREO;
            } else if (6 == channelCount) {
                ret = AudioFormat.CHANNEL_OUT_5POINT1;
            } else {
                throw new Exception("Unexpected channel count!!");
            }
        } catch (Exception e) {
            LogUtil.e(TAG_MC,e);
        }

        return ret;
    }

    /**
     * Builds the AudioTrack for the MediaCodec route from the decoder's reported format. Unlike
     * createAudioTrack, a channel count other than 1, 2 or 6 is an error here, and any failure
     * sets mIsAudioOnError and posts an error message instead of returning quietly.
     */
    @TargetApi(16)
    private void createAudioRenderV2() {
        if (mAudioOutFormat == null) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[Audio]Empty output format!!");
            return;
        }
        try {
            if (mAudioTrack != null) {
                synchronized (mAudioTrack) {
                    mAudioTrack.flush();
                    mAudioTrack.stop();
                    mAudioTrack.release();
                    mAudioTrack = null;
                }
            }

            // The sample rate is stored before the channel check, so an unexpected channel count
            // still updates mAudioSampleRate even though no track is built.
            mAudioSampleRate = mAudioOutFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount = mAudioOutFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mAudioChannelCfg = AudioFormat.CHANNEL_OUT_STEREO;

            if (1 == channelCount) {
                mAudioChannelCfg = AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            } else if (2 == channelCount) {
                mAudioChannelCfg = AudioFormat.CHANNEL_OUT_STEREO;
            } else if (6 == channelCount) {
                mAudioChannelCfg = AudioFormat.CHANNEL_OUT_5POINT1;
            } else {
                throw new Exception("Unexpected channel count!!");
            }

            int bufferSize = AudioTrack.getMinBufferSize(mAudioSampleRate, mAudioChannelCfg, AudioFormat.ENCODING_PCM_16BIT);
            if ((AudioTrack.ERROR_BAD_VALUE == bufferSize) || (AudioTrack.ERROR == bufferSize)) {
                throw new Exception("Failed to AudioTrack.getMinBufferSize()!!");
            }

            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioSampleRate,
                    mAudioChannelCfg, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);

            LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "Successfully create AudioTrack!! sample-rate=" + mAudioSampleRate + ", channel-layout=" + mAudioChannelCfg);
            synchronized (mAudioTrack) {
                mAudioTrack.play();
            }
        } catch (Exception e) {
            // report the error to the upper layer
            LogUtil.e(TAG_MC,e);
            mIsAudioOnError = true;
            Message msg = new Message();
            msg.what = AUDIO_DECODER_ERR;
            msg.arg1 = 57;
            msg.arg2 = 11;
            mAudioErrHandler.sendMessage(msg);
        }
    }

    /**
     * MediaCodec route: each call queues at most one compressed frame and takes at most one output
     * buffer, so decoded audio is drained one buffer per incoming frame. It returns -1 when the
     * decoder cannot be created or input dequeues hit their limit, and 0 otherwise, including
     * after caught exceptions.
     */
    @Override
    @TargetApi(16)
    public int onAudioStreamData(byte[] audioStreamData, int keyFrameOffset, int audioStreamSize, long audioStreamDTS, int audioStreamFlag, int audioStreamPos) {
        if (mState == IPlayerBase.PlayerState.IDLE ||
                mState == IPlayerBase.PlayerState.INITIALIZED ||
                mState == IPlayerBase.PlayerState.PREPARING ||
                mState == IPlayerBase.PlayerState.PREPARED ||
                mState == IPlayerBase.PlayerState.STOPPED) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onAudioData, voice cannot render because state error : " + mState);
            return 0;
        }

        // Once an error has been posted, frames are dropped until the handler's reset and beyond,
        // as the flag stays set.
        if (true == mIsAudioOnError) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "Dealing with decoder errors, skip audio data...");
            return 0;
        }

        try {
            // Covers the case where initDecoder kept the route on for AAC after a failed build, as
            // well as a decoder released after an error.
            if (mAudioDecoder == null) {
                boolean bCreateDecoder = createAudioDecoder();
                if (false == bCreateDecoder) {
                    mIsAudioOnError = true;

                    Message msg = new Message();
                    msg.what = AUDIO_DECODER_ERR;
                    msg.arg1 = 58;
                    msg.arg2 = 2;
                    mAudioErrHandler.sendMessage(msg);
                    return -1;
                }
            }

            while (true) {
                // Feed input buffer
                // Get input buffer index
                int flag = 0;
                // Stream bit 0x01 becomes MediaCodec flag 1 (key frame) and bit 0x04 adds flag 2
                // (codec config); for example a stream flag of 0x05 queues the frame with flag 3.
                if ((audioStreamFlag & 0x01) != 0) {
                    flag = 1;
                }

                if ((audioStreamFlag & 0x04) != 0) {
                    flag |= 2;
                }

                // Bit 0x10 after the first frame means the stream jumped: counters, pending
                // timestamps and decoder contents are all dropped so that output from before the
                // jump is not matched to new timestamps.
                if (((audioStreamFlag & 0x10) != 0) && (false == mIsFirstAudioFrame)) {
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[audio]Re-SyncFrame is coming!!");

                    //Clear the count
                    mAudioInBufferTimeoutCount = 0;
                    mAudioOutBufferTimeoutCount = 0;

                    //Flush all data
                    if (mAudioPtsQueue != null) {
                        synchronized (mAudioPtsQueue) {
                            mAudioPtsQueue.clear();
                        }
                    }

                    if (mAudioDecoder != null) {
                        mAudioDecoder.flush();
                    }
                }

                int inputBufferIndex = -1;
                if (mAudioDecoder != null) {
                    // inputBufferIndex stays -1 when the decoder is null, which is counted like a
                    // timeout.
                    inputBufferIndex = mAudioDecoder.dequeueInputBuffer(mAudioInBufferTimeoutUs);
                }

                if (inputBufferIndex >= 0) {
                    mAudioInBufferTimeoutCount = 0;

                    LogUtil.printTag(FILE_NAME, 0, 50, TAG_MC, "[audio][input]"
                            + "bufferIndex:" + inputBufferIndex
                            + ", size:" + audioStreamSize
                            + ", PTS:" + audioStreamDTS
                            + ", flag:" + flag
                            + ", inputStreamFlag:" + audioStreamFlag);

                    // Fill content
                    ByteBuffer inputBuffer = mAudioInputBuffers[inputBufferIndex];

                    inputBuffer.clear();
                    // Copies audioStreamSize bytes starting at keyFrameOffset; a frame larger than
                    // the buffer capacity throws BufferOverflowException, handled below.
                    inputBuffer.put(audioStreamData, keyFrameOffset, audioStreamSize);

                    // Sorting keeps the smallest pending DTS at the head, which is the entry
                    // removed when the next output buffer is released.
                    synchronized (mAudioPtsQueue) {
                        mAudioPtsQueue.add(audioStreamDTS);
                        Collections.sort(mAudioPtsQueue);
                    }

                    // The DTS is passed as the presentation time with offset 0.
                    mAudioDecoder.queueInputBuffer(inputBufferIndex, 0, audioStreamSize, audioStreamDTS, flag);

                    if (mIsFirstAudioFrame) {
                        mIsFirstAudioFrame = false;
                    }

                    // Leaves the loop after exactly one frame has been queued.
                    break;
                } else {
                    LogUtil.printTag(FILE_NAME, 0, 50, TAG_MC, "[audio]invalid inputBufferIndex=" + inputBufferIndex);

                    //Check the retry count
                    mAudioInBufferTimeoutCount++;
                    // With a limit of 10, failures 1 to 5 keep the 10 ms timeout, failures 6 to 9
                    // wait 200 ms each, and the tenth raises the decoder error and returns -1.
                    if (mAudioInBufferTimeoutCount <= (MAX_INPUT_TIMEOUT / 2)) {
                        // Retry, need to get a new buffer.
                        mAudioInBufferTimeoutUs = 10000;
                    } else if (mAudioInBufferTimeoutCount < MAX_INPUT_TIMEOUT) {
                        // Enlarge the timeout before giving up
                        LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[audio]To increase input buffer timeout");
                        mAudioInBufferTimeoutUs = 200000;
                    } else {
                        LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[audio]Too many intput buffer timeout!! val=" + mAudioInBufferTimeoutCount);
                        mIsAudioOnError = true;

                        Message msg = new Message();
                        msg.what = AUDIO_DECODER_ERR;
                        msg.arg1 = 58;
                        msg.arg2 = 8;
                        mAudioErrHandler.sendMessage(msg);
                        return -1;
                    }

                    //Check state
                    if (mState == IPlayerBase.PlayerState.STOPPED) {
                        // stop sets STOPPED before tearing down, so a thread spinning here leaves
                        // the loop and the frame is dropped without being queued.
                        break;
                    }
                }
            }

            // Get output buffer index
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

            // Get decoded audio data and push it to AudioTrack
            int status = mAudioDecoder.dequeueOutputBuffer(audioBufferInfo, mAudioOutBufferTimeoutUs);

            // A non-negative status is an output buffer index; negative values are the MediaCodec
            // info codes handled in the branches below.
            if (status >= 0) {
                mAudioOutBufferTimeoutCount = 0;

                LogUtil.printTag(FILE_NAME, 0, 50, TAG_MC, "[audio][output]"
                        + "bufferIndex:" + status
                        + ", timestamp:" + audioBufferInfo.presentationTimeUs
                        + ", size:" + audioBufferInfo.size
                        + ", flag:" + audioBufferInfo.flags);

                // audio PTS used for AV sync
                long callbackAPTS = audioBufferInfo.presentationTimeUs;

                // fall back to the queued input DTS when the output PTS is zero
                boolean bOnce = false;
                // Before the first frame has been queued, a 0 timestamp is passed on unchanged.
                // After it, the head of the queue stands in; for example with pending [40000,
                // 63000] and output PTS 0 the callback receives 40000.
                if ((0 == callbackAPTS) && (false == mIsFirstAudioFrame)) {
                    synchronized (mAudioPtsQueue) {
                        if (false == mAudioPtsQueue.isEmpty()) {
                            // use DTS as PTS
                            callbackAPTS = (Long) mAudioPtsQueue.get(0);
                            LogUtil.printTag(FILE_NAME, 0, 50, TAG_MC, "[audio]To use input DTS as callback PTS... val=" + callbackAPTS);
                        } else {
                            // With no pending timestamp, the native sync query is skipped and the
                            // frame is rendered directly.
                            bOnce = true;
                        }
                    }
                }

                if (!bOnce) {
                    // The native player returns 0 to let the frame play; any other value drops the
                    // PCM, though the buffer is still released and a timestamp removed below.
                    int resync = mNativePlayer.onAudioFrameOutput(mPlayerID, callbackAPTS, audioStreamPos);
                    if (resync == 0) {
                        bOnce = true;
                    }
                }

                if (bOnce) {
                    // The track is rebuilt when absent, when the decoder's channel count maps to
                    // another layout, or when its sample rate changes. Without a reported output
                    // format, guessChannelCfg gives
                    // stereo and createAudioRenderV2 returns early, so no PCM is written.
                    if ((null == mAudioTrack) || (mAudioChannelCfg != guessChannelCfg())
                            || ((null != mAudioOutFormat) && (mAudioSampleRate != mAudioOutFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)))) {
                        createAudioRenderV2();
                    }
                    // Stays null when createAudioRenderV2 returns early or fails, and then the
                    // decoded frame is dropped.
                    if (mAudioTrack != null) {
                        // Fetching the output buffer array for each frame is why
                        // INFO_OUTPUT_BUFFERS_CHANGED needs no handling beyond a log line.
                        ByteBuffer outbuffer = mAudioDecoder.getOutputBuffers()[status];
                        // For example outputs of 4096 then 8192 bytes reallocate the array once to
                        // 8192, and a later 2048-byte output reuses it.
                        if (mAudioDataSize < audioBufferInfo.size) {
                            mAudioDataFrame = null;
                            mAudioDataFrame = new byte[audioBufferInfo.size];
                            mAudioDataSize = audioBufferInfo.size;
                        }

                        if (audioBufferInfo.size > 0) {
                            // Muting skips the copy and write only; the output buffer is still
                            // released so the decoder keeps running.
                            if ((mAudioDataFrame != null) && (!mIsOutputMute)) {
                                outbuffer.get(mAudioDataFrame, 0, audioBufferInfo.size);
                                mAudioTrack.write(mAudioDataFrame, 0, audioBufferInfo.size);
                            }
                        }
                    }
                }
                // Releasing without rendering hands the buffer back to the decoder, and removing
                // one queue entry keeps the timestamp queue in step with the outputs produced.
                mAudioDecoder.releaseOutputBuffer(status, false);
                synchronized (mAudioPtsQueue) {
                    if (mAudioPtsQueue.isEmpty() == false) {
                        mAudioPtsQueue.remove(0);
                    }
                }
            } else if (MediaCodec.INFO_TRY_AGAIN_LATER == status) {
                mAudioOutBufferTimeoutCount++;
                LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[audio][DecoderOut] msg=MediaCodec.INFO_TRY_AGAIN_LATER... count=" + mAudioOutBufferTimeoutCount);
                // Same escalation as for input buffers, but reaching the limit here posts the
                // error and still returns 0.
                if (mAudioOutBufferTimeoutCount <= (MAX_OUTPUT_TIMEOUT / 2)) {
                    mAudioOutBufferTimeoutUs = 10000;
                } else if (mAudioOutBufferTimeoutCount < MAX_OUTPUT_TIMEOUT) {
                    LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[audio]To increase output buffer timeout");
                    mAudioOutBufferTimeoutUs = 200000;
                } else {
                    LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[audio]Too many output buffer timeout!! val=" + mAudioOutBufferTimeoutCount);
                    mIsAudioOnError = true;

                    Message msg = new Message();
                    msg.what = AUDIO_DECODER_ERR;
                    msg.arg1 = 58;
                    msg.arg2 = 9;
                    mAudioErrHandler.sendMessage(msg);
                }
            } else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == status) {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[audio][DecoderOut] msg=MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED...");
            } else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == status) {
                // No buffer index is consumed here; the next real output compares against this
                // format and rebuilds the track if the channel mask or rate differ.
                mAudioOutFormat = mAudioDecoder.getOutputFormat();
                LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[audio][DecoderOut] msg=MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||" + "newFormat:" + mAudioOutFormat);
            } else {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[audio][DecoderOut] unknown msg=" + status);
            }
        } catch (BufferOverflowException e) {
            // Raised by the put into the input buffer when the frame is larger than its capacity.
            LogUtil.printTag(FILE_NAME, 0, 40, TAG_MC, "[audio]BufferOverflowException!! audioStreamSize=" + audioStreamSize);
            LogUtil.e(TAG_MC, e);

            mIsAudioOnError = true;

            Message msg = new Message();
            msg.what = AUDIO_DECODER_ERR;
            msg.arg1 = 58;
            msg.arg2 = 4;
            mAudioErrHandler.sendMessage(msg);
        } catch (IllegalStateException ex) {
            LogUtil.e(TAG_MC, ex);
            mIsAudioOnError = true;

            // Before any frame was queued the decoder is stopped and released here at once; later
            // failures leave release to the handler's reset.
            if (mIsFirstAudioFrame && (mAudioDecoder != null)) {
                // The first frame failed: stop and release the decoder right away
                LogUtil.printTag(FILE_NAME, 0, 20, TAG_MC, "[audio]Try to stop&release decoder immediately! God bless me...");
                mAudioDecoder.stop();
                mAudioDecoder.release();
                mAudioDecoder = null;
            }

            Message msg = new Message();
            msg.what = AUDIO_DECODER_ERR;
            msg.arg1 = 57;
            msg.arg2 = 5;
            mAudioErrHandler.sendMessage(msg);
        } catch (UnsupportedOperationException ex) {
            LogUtil.e(TAG_MC, ex);
            mIsAudioOnError = true;

            Message msg = new Message();
            msg.what = AUDIO_DECODER_ERR;
            msg.arg1 = 57;
            msg.arg2 = 7;
            mAudioErrHandler.sendMessage(msg);
        } catch (IllegalArgumentException ex) {
            LogUtil.e(TAG_MC, ex);
            mIsAudioOnError = true;

            Message msg = new Message();
            msg.what = AUDIO_DECODER_ERR;
            msg.arg1 = 57;
            msg.arg2 = 6;
            mAudioErrHandler.sendMessage(msg);
        } catch (Exception ex) {
            LogUtil.e(TAG_MC, ex);
            mIsAudioOnError = true;

            Message msg = new Message();
            msg.what = AUDIO_DECODER_ERR;
            msg.arg1 = 58;
            msg.arg2 = 1;
            mAudioErrHandler.sendMessage(msg);
        }

        return 0;
    }

    /**
     * Walks the MediaCodecList by reflection and compares each supported type with codecName
     * ignoring case, stopping at the first match. Any reflection failure prints its stack trace
     * and returns false.
     */
    public static boolean isCodecSupported(String codecName) {
        boolean bRet = false;
        try {
            Class<?> clazz = Class.forName("android.media.MediaCodecList");
            Method methodGetCount = clazz.getDeclaredMethod("getCodecCount");
            Method methodGetCodecInfo = clazz.getDeclaredMethod("getCodecInfoAt", int.class);

            Class<?> clazzInfo = Class.forName("android.media.MediaCodecInfo");
            Method methodGetSupportedTypes = clazzInfo.getDeclaredMethod("getSupportedTypes");
            int nCount = (Integer) methodGetCount.invoke(null);
            for (int i = 0; i < nCount; ++i) {
                // Once a match is found, the next outer iteration breaks out instead of reading
                // more codec infos.
                if (false == bRet) {
                    Object info = methodGetCodecInfo.invoke(null, i);
                    String[] types = (String[]) methodGetSupportedTypes.invoke(info);
                    for (String type : types) {
                        if (type.equalsIgnoreCase(codecName)) {
                            bRet = true;
                            break;
                        }
                    }
                } else {
                    break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Takes effect on the next frame in either audio route; the flag is read without a lock.
     */
    public void setOutputMute(boolean isMute) {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "setOutputMute: " + isMute);
        mIsOutputMute = isMute;
    }

    /**
     * Sends extra parameter 17 with 1 for true and 0 for false.
     */
    public void setLoopback(boolean isLoopback) {
        mNativePlayer.setExtraParameters(mPlayerID, 17, isLoopback ? 1 : 0, 0);
    }

    /**
     * Empty in this class; reset and the error handler call it.
     */
    public void releaseDolbyAudioProcessing() {
    }


    private void handleIllegalStateException(Exception ex) {
        LogUtil.printTag(FILE_NAME, 0, 10, TAG_DOLBY, "Dolby Audio Processing has a wrong state");
        LogUtil.e(TAG_MC, ex);
    }

    private void handleIllegalArgumentException(Exception ex) {
        LogUtil.printTag(FILE_NAME, 0, 10, TAG_DOLBY, "One of the passed arguments is invalid");
        LogUtil.e(TAG_MC, ex);
    }

    private void handleRuntimeException(Exception ex) {
        LogUtil.printTag(FILE_NAME, 0, 10, TAG_DOLBY, "Internal error occured in Dolby Audio Processing");
        LogUtil.e(TAG_MC, ex);
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original Throwable is thrown unchanged and the
        // compiler does not require it to be declared; the RuntimeException return type lets
        // callers write throw sneakyThrow(...) so the compiler treats the line as ending the
        // method.
        throw (T) thrown;
    }
}
