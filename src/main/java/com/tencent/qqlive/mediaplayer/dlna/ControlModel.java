/*
 * Drives one DLNA media renderer for casting. It fetches a playable URL for an on-demand or live
 * video, hands that URL to the renderer through a UPnP AVTransport media controller, and tracks
 * the renderer's state, position and volume. Public methods on the singleton only record
 * parameters and post messages, each carrying a fresh action code, to a handler on the DLNA
 * looper, so handleMessage runs every renderer call in order on one thread. Fetch results come in
 * through two listener callbacks and are posted back as URL_FETCHED messages, which set the
 * transport URI and start play. A self-rescheduling auto-query message then polls the renderer,
 * changes go to weakly held ControlListener objects, and a start-up error may move the cast to
 * another renderer on the same host.
 */
package com.tencent.qqlive.mediaplayer.dlna;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.UserDataClass;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo.DefnInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo;
import com.tencent.qqlive.mediaplayer.live.LiveGetInfo_V5;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cybergarage.http.HTTP;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.server.object.ContentProperty;
import org.cybergarage.upnp.std.av.server.object.item.UrlItemNode;
import org.cybergarage.xml.AttributeList;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Singleton Handler.Callback: handleMessage is the one place where renderer actions run, on the
 * looper supplied by DlnaHelper.
 */
public class ControlModel implements Handler.Callback {
    private static final String FILE_NAME = "ControlModel.java";

    private static final String TAG = "ControlModel";

    private static final long DETERMINE_PLAY_OK_TIME = 30 * 1000L;
    /**
     * A STOPPED reply that comes within 3 s of the last PLAYING reply is treated as a glitch, and
     * doQueryStatus restores the previous status instead of ending playback.
     */
    private static final int PLAYING_STOPPED_GAP = 3 * 1000;

    private static final int ACTION_CAST_LIVE = 15;

    public static final int MAX_VOLUME = 100;
    public static final int MIN_VOLUME = 0;
    
    /**
     * Seconds before the end at which isPlayFinish counts a position as finished: 3 normally and 6
     * once the renderer has reported STOPPED. A positive mSkipEndSec overrides both.
     */
    private static final int TIME_PLAY_SKIP_ENDS = 3;
    private static final int TIME_STOP_SKIP_ENDS = 6;

    /**
     * Message what codes for dlnaHandler. For requests from the public methods, arg1 carries the
     * action code returned to the caller, and onQueryResult echoes it back.
     */
    private static final int ACTION_CAST = 1;
    private static final int ACTION_PLAY = 2;
    private static final int ACTION_PAUSE = 3;
    private static final int ACTION_STOP = 4;
    private static final int ACTION_SET_VOLUME = 5;
    private static final int ACTION_QUERY_VOLUME = 6;
    private static final int ACTION_SET_POSITION = 7;
    private static final int ACTION_QUERY_POSITION = 8;
    private static final int ACTION_QUERY_STATUS = 9;
    private static final int ACTION_AUTO_QUERY = 10;
    private static final int ACTION_SET_MUTE = 11;
    private static final int ACTION_QUERY_MUTE = 12;
    private static final int ACTION_QUERY_VOLUME_RANGE = 13;
    
    /**
     * Posted from the fetch callbacks with the fetch result as obj, so parsing and URI setting
     * happen on the DLNA thread.
     */
    private static final int ACTION_URL_FETCHED = 14;
    private static final int ACTION_LIVE_URL_FETCHED = 16;

    /**
     * Name of the extra DIDL property that carries the vid to the renderer.
     */
    private static final String URI_META_DATA_KEY = "TencentVideo-Params";

    /**
     * Consecutive empty transport-state replies tolerated before a disconnect is declared: 4 once
     * playback has started and 8 before it. Before playback there is also a 16 s limit from the
     * time the URI was set.
     */
    private static final int MAX_FAIL_TIMES_AFTER_PLAY = 4;
    private static final int MAX_FAIL_TIMES_TO_PLAY = 8;
    private static final long MAX_WAIT_TIME_TO_PLAY = 16 * 1000L;
    
    /**
     * Target period of the auto-query loop. The time spent querying is subtracted from the next
     * delay.
     */
    private static final long AUTO_QUERY_DELAY = 800L; //800ms
    
    /**
     * After a successful stop of the active renderer, the handler polls for STOPPED for up to 3 s.
     * It then keeps a minimum wait of 1100 ms, measured from the start of that polling.
     */
    private static final int SLEEP_AFTER_STOP = 3000; //3s
    private static final long MUST_WAIT_AFTER_STOP = 2200L / 2;

    /**
     * Values of deviceStatus. STOPPED through NO_MEDIA_PRESENT mirror AVTransport states reported
     * by the renderer; IDLE, PREPARING, PREPARED and ERROR are set only by this class.
     */
    public static final int STATUS_IDLE = 0x0;
    public static final int STATUS_STOPPED = 0x1;
    public static final int STATUS_PAUSED = 0x2;
    public static final int STATUS_PLAYING = 0x3;
    public static final int STATUS_TRANSITIONING = 0x4;
    public static final int STATUS_NO_MEDIA_PRESENT = 0x5;
    public static final int STATUS_PREPARING = 0x6;
    public static final int STATUS_PREPARED = 0x7;
    public static final int STATUS_ERROR = 0x8;
    
    /**
     * Values of lastError, read through getStatusError once the status is STATUS_ERROR.
     */
    public static final int ERROR_FETCH_URL = 0x1;
    public static final int ERROR_DISCONNECTED = 0x2;
    public static final int ERROR_SET_AV_URI = 0x3;
    public static final int ERROR_ILLEGAL_ARGUMENT = 0x4;

    /**
     * Argument of onStateChanged, telling listeners which value to read again.
     */
    public static final int WHICH_STATUS = 0x1;
    public static final int WHICH_POSITION = 0x2;
    public static final int WHICH_VOLUME = 0x3;
    public static final int WHICH_MUTE = 0x4;

    /**
     * Current status as one of the STATUS constants. It is written on the handler thread and from
     * the public stop and cast paths, hence volatile.
     */
    private volatile int deviceStatus;
    /**
     * Duration in seconds from the fetch result, and the duration reported by the renderer.
     * getDuration prefers the renderer's value once it is nonzero.
     */
    private volatile int vinfoDuration;
    private volatile int deviceDuration;
    private volatile int devicePosition;
    private volatile int deviceVolume;
    /**
     * Both are set together by setErrorStatus. lastError holds an ERROR_ constant; fetchUrlError
     * holds the fetch callback's code, -1 for an empty result and 0 for errors that are not fetch
     * errors.
     */
    private int lastError;
    private int fetchUrlError;
    /**
     * Consecutive failed transport-state queries. Reset on any non-empty reply and at each cast
     * start.
     */
    private int failTimes;
    
    private volatile long startFetchUrlTime;
    /**
     * Last issued action code, guarded by actionCodeLock.
     */
    private int actionCode;
    private final Object actionCodeLock = new Object();
    /**
     * Last percent the caller set, 0..100. getVolume returns it when the mapped renderer volume
     * comes out as 0.
     */
    private volatile int settledVolume = 20;
    /**
     * Gates the auto-query loop. doPlay sets it; stop(reset, force) clears it, and so does
     * doQueryStatus once the status is ERROR.
     */
    private volatile boolean enableQueryStatus;
    /**
     * Time of the last PLAYING reply, used to ignore a STOPPED that follows within
     * PLAYING_STOPPED_GAP.
     */
    private volatile long lastPlayingTime;
    /**
     * Time of the last seek or first play. Positions read within SET_POSITION_DELAY after it are
     * discarded as stale; 0 means no such window.
     */
    private volatile long lastSetPositionTime;
    /**
     * When true, doQueryPosition ignores the renderer's current position, for example before first
     * play or while a requested seek has not yet run.
     */
    private volatile boolean dontUpdatePosition;
    /**
     * Seek target to apply again once the renderer reports PLAYING, after a seek failed while
     * paused. -1 means there is none.
     */
    private volatile int retrySeekPosition = -1;
    /**
     * Set by ACTION_STOP and cleared by doPlay, so a STOPPED caused by this class's own stop is
     * not taken as the renderer dropping the cast.
     */
    private volatile boolean userStop;
    /**
     * Last accepted position and duration. doQueryPosition uses them to reject a position that
     * repeats unchanged.
     */
    private volatile int lastValidPosition;
    private volatile int lastValidDuration;
    /**
     * Decides whether setActiveDevice recasts to the new renderer (switchPreferedDevice) or only
     * records it (setCastDevice).
     */
    private boolean isSwitchDevice = false;

    /**
     * True when startCast took its type-3 request branch or a live URL arrived. retryCast and
     * doReCast pass it back into startCast.
     */
    private boolean hls;
    /**
     * Becomes true on the first PLAYING state after a URI was set. It separates start-up failures,
     * which may try another renderer, from failures during playback.
     */
    private boolean played;
    private long playedTime;
    private long preparedTime;
    /**
     * Renderer that handleMessage acts on for every message except ACTION_STOP.
     */
    private DeviceWrapper activeDevice;
    /**
     * Holds WeakReferences to ControlListener objects, so registering does not keep a listener
     * alive. All access synchronizes on the list itself.
     */
    private final List listeners = new ArrayList();
    /**
     * Handler on the DLNA looper. All renderer I/O runs here one message at a time, so each
     * blocking call in handleMessage delays every later action.
     */
    final Handler dlnaHandler;
    /**
     * Turns a live-info result into an ACTION_LIVE_URL_FETCHED message. A null result or an empty
     * play URL is routed to the failure callback instead.
     */
    private final IGetLiveInfo.OnGetLiveInfoListener liveListener = new IGetLiveInfo.OnGetLiveInfoListener() {
        
        @Override
        public void onGetLiveInfoSucceed(LiveProgInfo progInfo) {
            if (progInfo == null || TextUtils.isEmpty(progInfo.getPlayUrl())) {
                onGetLiveInfoFailed(progInfo);
                return;
            }
            
            LogUtil.i(TAG, "onGetLiveInfoSucceed() URL=" + progInfo.getPlayUrl());
            dlnaHandler.obtainMessage(ACTION_LIVE_URL_FETCHED, progInfo).sendToTarget();
        }
        
        @Override
        public void onGetLiveInfoFailed(LiveProgInfo progInfo) {
        }
    };
    private LiveGetInfo_V5 mLiveUrlGetter;
    /**
     * Cleared at each cast start and exposed through isContinuedPlayback.
     */
    private boolean continuedPlayback;
    /**
     * Receives on-demand URL fetch results; only onPlayInfoData and onPlayInfoError act on them.
     */
    private final IPlayListener playListener = new IPlayListener() {
        
        @Override
        public void onPlayProgress(long playedTime, long totalTime) {
        }
        
        @Override
        public void onPlayInfoData(int playId, IGetvinfoResult getvinfoResult) {
            // Results for any request other than the latest (nPlayId) are dropped, so a late reply
            // from an earlier cast cannot set a URI.
            if (nPlayId != playId) {
                return;
            }
            
            if (getvinfoResult == null || TextUtils.isEmpty(getvinfoResult.getPlayURL())) {
                // A null result or an empty URL is reported as a fetch error with code -1.
                onPlayInfoError(playId,-1);
                return;
            }
            
            LogUtil.i(TAG, "onPlayInfoData() URL="+getvinfoResult.getPlayURL());
            dlnaHandler.obtainMessage(ACTION_URL_FETCHED, getvinfoResult).sendToTarget();
        }
        
        @Override
        public void onPlayInfoError(int playId, int errorCode) {
            if (nPlayId != playId) {
                return;
            }
            
            // Moves the status to ERROR with the fetch code. That stops the cast and, if playback
            // never began, may pick another renderer.
            setErrorStatus(ERROR_FETCH_URL, errorCode);
        }
        
        @Override
        public void onPlayError(int playId) {
        }
        
        @Override
        public long getPlayerBufferLength() {
            return 0;
        }
        
        @Override
        public long getCurrentPosition() {
            return 0;
        }
        
        @Override
        public int getCurrentPlayClipNo() {
            return 0;
        }

        @Override
        public long getAdvRemainTime() {
            return 0;
        }

        @Override
        public void onCurrentPlayClipDownLoadFinish(int playId, int clipIndex) {}

        @Override
        public void onCurrentPlayClipConnectFailed(int clipIndex) {}

        @Override
        public void onCurrentPlayClipConnectSuccess(int clipIndex) {}
    };
    private DownloadFacadeOnlyGetUrl mDownloadFacade;
    /**
     * Milliseconds after a seek during which renderer positions are ignored.
     */
    private static final long SET_POSITION_DELAY = 1500;
    /**
     * Maps format keys to display labels. Used when a definition from the server has no name, and
     * when 'mp4' is normalized to 'hd'.
     */
    private HashMap mDefList;
    private TVK_NetVideoInfo mNetVInfo = null;
    private long mStartPostionSec;
    private String mFormat;
    private long mSkipEndSec;
    private TVK_PlayerVideoInfo mPlayerVideoInfo;
    private TVK_UserInfo mUserInfo;
    /**
     * Renderer volume bounds [min, max] from getVolumeDbRange. Both stay 0 until a query succeeds,
     * and while max is not above min, volumes pass through unscaled.
     */
    private int deviceVolumeRange[] = new int[2];
    /**
     * URL handed to the renderer after redirects are followed; null between casts.
     */
    private volatile String videoUrl;
    /**
     * UDNs already tried in the current round. pickNextDevice skips them so each renderer is tried
     * once, and setCastDevice and switchPreferedDevice clear the list to start a new round.
     */
    private final List selectedDeviceUDNs = Collections.synchronizedList(new ArrayList());

    private static ControlModel instance = null;

    /**
     * Creates the single instance on first use, with double-checked locking on the class.
     */
    public static ControlModel getInstance() {
        if (instance == null) {
            synchronized (ControlModel.class) {
                if (instance == null) {
                    instance = new ControlModel();
                }
            }
        }
        return instance;
    }

    /**
     * Wires both fetch components to this object's callbacks and builds the format label table.
     * The handler is bound to the DLNA looper from DlnaHelper, so every posted action runs there.
     */
    private ControlModel() {
        mDownloadFacade = new DownloadFacadeOnlyGetUrl();

        mDownloadFacade.setPlayListener(playListener);
        mLiveUrlGetter = LiveGetInfo_V5.create();
        mLiveUrlGetter.setOnGetLiveInfoListener(liveListener);
        
        mDefList = new HashMap();
        mDefList.put("fhd", "蓝光  1080P");
        mDefList.put("hd", "高清  360P");
        
        mDefList.put("msd", "流畅 180P");
        mDefList.put("sd", "标清  270P");
        mDefList.put("mp4", "高清  360P");
        mDefList.put("shd", "超清  720P");
        // create handler
        dlnaHandler = new Handler(DlnaHelper.getDlnaThreadLooper(), this);
    }

    /**
     * Runs one queued action on the DLNA thread. The renderer is the active device, except for
     * ACTION_STOP, whose obj holds the device captured when the stop was posted; a stop queued
     * before a switch therefore still reaches the old renderer. With no device, the action is
     * reported as failed under arg1. The method always returns false.
     */
    public boolean handleMessage(Message msg) {
        final DeviceWrapper device;
        // argument can overrides active device
        if (msg.what == ACTION_STOP) {
            device = (DeviceWrapper) msg.obj;
        } else {
            device = activeDevice;
        }
        // Auto-query and fetched messages have arg1 0, so in this case listeners see action 0
        // fail.
        if (device == null) {
            callListeners(msg.arg1, true);
            return false;
        }
        final MediaController controller = DlnaHelper.getMediaController();
        final Device phone = device.getDevice();
        
        switch (msg.what) {
            case ACTION_CAST:
                continuedPlayback = false;
                // ACTION_CAST always asks startCast for the hls path. startCast still takes the
                // other branch when the renderer's media type is 2.
                startCast(true);
                break;
            case ACTION_LIVE_URL_FETCHED:
                // A live stream counts as hls, which affects retryCast and the media type stored
                // on the renderer once it plays.
                hls = true;
                
                LiveProgInfo progInfo = (LiveProgInfo) msg.obj;
                String xml="";
                try {
                    xml = progInfo.getXml();
                    // Parse failures are only printed; the URI is still set from the play URL.
                    mNetVInfo = getNetVInfoLive(xml);
                    callListeners(mNetVInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                

                progInfo.getDefinitionList();
                // Live results carry no duration or size, so -1 is passed and vinfoDuration
                // becomes -1 once the URI is accepted.
                doFetched(progInfo.getPlayUrl(), -1, -1, controller, phone);
                break;
            case ACTION_CAST_LIVE:
                continuedPlayback = false;
                startCastLive();
                break;
            case ACTION_URL_FETCHED:
                IGetvinfoResult mGetvinfoResult = (IGetvinfoResult) msg.obj;
                try {
                    xml = mGetvinfoResult.getXml();
                    mNetVInfo = getNetVInfo(xml);
                    callListeners(mNetVInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                doFetched(mGetvinfoResult.getPlayURL(),mGetvinfoResult.getDuration(),mGetvinfoResult.getFileSize(), controller, phone);
                break;
            case ACTION_QUERY_VOLUME_RANGE:
                // Ignored once the active device has changed since the query was posted.
                if (msg.obj == null || msg.obj != activeDevice) {
                    break;
                }
                // Drops any pending retry, so only one retry chain runs.
                msg.getTarget().removeMessages(ACTION_QUERY_VOLUME_RANGE);
                if (!doQueryVolumeRange(controller, phone)) {
                    // arg2 counts retries. The first post uses 0, so at most three more attempts
                    // follow, each 800 ms apart.
                    if (msg.arg2 < 3) {
                        msg.getTarget().sendMessageDelayed(msg.getTarget().obtainMessage(ACTION_QUERY_VOLUME_RANGE, 0, msg.arg2 + 1, msg.obj), 800);
                    }
                }
                break;
                
            case ACTION_PLAY: {
                
                boolean flag = doPlay(controller, phone);
                callListeners(msg.arg1, !flag);
                break;
            }
            case ACTION_PAUSE:
                // Each renderer command is tried at most twice. arg1 is echoed back with the
                // failure flag.
                boolean res = controller.pause(phone);            
                if (!res) {
                    res = controller.pause(phone);           
                }
                LogUtil.i(TAG, String.format(
                        "handleMessage(PAUSE)=%b, renderer=%s, status=%d", res,
                        phone, this.deviceStatus));
                callListeners(msg.arg1, !res);
                break;
            case ACTION_STOP:
                long startTime;
                userStop = true;
                startTime = System.currentTimeMillis();
                // A second stop is sent only when the first failed within SLEEP_AFTER_STOP ms.
                boolean result = controller.stop(phone);
                if (!result) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - startTime <= SLEEP_AFTER_STOP) {
                        result = controller.stop(phone);
                    }
                }
                LogUtil.i(TAG, String.format(
                        "handleMessage(STOP)=%b, renderer=%s(%s), status=%d, SLEEP_AFTER_STOP=%d", 
                        result, phone, phone.getFriendlyName(), deviceStatus, SLEEP_AFTER_STOP));
                callListeners(msg.arg1, !result);
                // The wait is done only for the current renderer, so a following cast does not
                // send its URI while the renderer is still stopping. It blocks the handler thread
                // for up to about 3 s.
                if (result && device == activeDevice) {
                    //sleep a moment for waiting stop action
                    startTime = System.currentTimeMillis();
                    do {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            break;
                        }
                    } while (!"STOPPED".equals(controller.getTransportState(phone, null)) &&
                            (System.currentTimeMillis() - startTime <= SLEEP_AFTER_STOP));
                    
                    // Example: STOPPED seen after 300 ms gives a gap of 800, so the total wait is
                    // 1100 ms. After 1500 ms the gap is negative and no extra sleep happens.
                    long gap = MUST_WAIT_AFTER_STOP - (System.currentTimeMillis() - startTime);
                    if (gap > 0 && gap <=  MUST_WAIT_AFTER_STOP) {
                        // keep a minimum wait after stop
                        try {
                            Thread.sleep(gap);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                break;
            case ACTION_SET_VOLUME:
                // arg2 is already in the renderer's volume scale, as mapped by setVolume.
                boolean r = controller.setVolume(phone, msg.arg2);
                if (!r) {
                    r = controller.setVolume(phone, msg.arg2);
                }
                LogUtil.i(TAG, String.format(
                        "handleMessage(SET_VOLUME, v=%d)=%b, renderer=%s, status=%d", msg.arg2, r,
                        phone, deviceStatus));
                if (r) {
                    // deviceVolume keeps the renderer-scale value; getVolume maps it back to a
                    // percent.
                    deviceVolume = msg.arg2;
                }
                callListeners(msg.arg1, !r);
                break;
            case ACTION_QUERY_VOLUME:
                String vol = doQueryVolume(controller, phone);
                // An empty reply counts as failure.
                callListeners(msg.arg1, TextUtils.isEmpty(vol));
                break;
            case ACTION_SET_POSITION: {
                boolean success = doSetPosition(msg.arg2, controller, phone);
                callListeners(msg.arg1, !success);
                break;
            }
            case ACTION_QUERY_STATUS:
                doQueryStatus(msg.arg1, controller, phone, device);
                break;
            case ACTION_QUERY_POSITION:
                doQueryPosition(msg.arg1, controller, phone);
                break;
            // Self-rescheduling poll. Status is queried first, then position and volume, but only
            // while the status is PLAYING.
            case ACTION_AUTO_QUERY: {
                long startQueryTime = System.currentTimeMillis();
                String state = doQueryStatus(0, controller, phone, device);
                if (!TextUtils.isEmpty(state) && deviceStatus == STATUS_PLAYING) {
                    doQueryPosition(0, controller, phone);
                    doQueryVolume(controller, phone);
                }
                // The loop ends by itself on ERROR or IDLE, or once enableQueryStatus is cleared;
                // doPlay starts it again.
                if (deviceStatus != STATUS_ERROR && deviceStatus != STATUS_IDLE && enableQueryStatus) {
                    // Example: a query that took 300 ms schedules the next run in 500 ms. One that
                    // took 900 ms runs again at once.
                    long actualDelay = AUTO_QUERY_DELAY - (System.currentTimeMillis() - startQueryTime);
                    if (actualDelay > 0) {
                        msg.getTarget().sendEmptyMessageDelayed(ACTION_AUTO_QUERY, actualDelay);
                    } else {
                        msg.getTarget().sendEmptyMessage(ACTION_AUTO_QUERY);
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Expects a 'min max' pair separated by one space, and fails on any other shape. Each part
     * goes through Utils.optInt with default 0; for example, '0 100' gives the range [0, 100].
     */
    private boolean doQueryVolumeRange(MediaController controller, Device phone) {
        String volumeDbRangeStr = controller.getVolumeDbRange(phone);
        LogUtil.i(TAG, String.format("doQueryVolumeRange()=%s status=%d", volumeDbRangeStr, deviceStatus));
        boolean success = false;
        do {
            if (volumeDbRangeStr == null) {
                break;
            }
            String vdbrs[] = volumeDbRangeStr.split(" ");
            if (vdbrs.length != 2) {
                break;
            }
            deviceVolumeRange[0] = Utils.optInt(vdbrs[0], 0);
            deviceVolumeRange[1] = Utils.optInt(vdbrs[1], 0);
            success = true;
        } while(false);
        return success;
    }

    /**
     * Stores the reply in deviceVolume when it parses as an integer. A non-numeric reply leaves
     * the old value but is still returned, so the caller counts it as a success.
     */
    private String doQueryVolume(MediaController controller, Device phone) {
        String vol = controller.getVolume(phone);
        LogUtil.i(TAG, String.format("doQueryVolume()=%s status=%d", vol, deviceStatus));
        try {
            if (!TextUtils.isEmpty(vol)) {
                deviceVolume = Integer.parseInt(vol);
            }
        } catch (NumberFormatException e1) { //for avoiding crash
        }
        return vol;
    }
    
    /**
     * Seeks only while PLAYING or PAUSED, with the seconds formatted as HH:MM:SS, e.g. 3725 gives
     * '01:02:05'. A seek that fails while paused is kept in retrySeekPosition and applied again on
     * the next PLAYING state; one that fails while playing is dropped.
     */
    private boolean doSetPosition(int posTotal, MediaController controller, Device phone) {
        String sp = null;
        boolean success;
        // Position updates resume after this attempt, unless the paused-failure branch freezes
        // them again.
        dontUpdatePosition = false;
        if (deviceStatus == STATUS_PLAYING || deviceStatus == STATUS_PAUSED) {
            int s = posTotal % 60;
            int m = (posTotal / 60) % 60;
            int h = posTotal / 3600;
            sp = String.format("%02d:%02d:%02d", h, m, s);
            success = controller.seek(phone, sp);
            if (!success) {
                success = controller.seek(phone, sp);
            }
            if (success) {
                retrySeekPosition = -1;
                // Starts the SET_POSITION_DELAY window, so the pre-seek position is not read back
                // right after the seek.
                lastSetPositionTime = System.currentTimeMillis();
            } else {
                if (deviceStatus == STATUS_PAUSED) {
                    dontUpdatePosition = true;
                    retrySeekPosition = posTotal;
                } else {
                    lastSetPositionTime = 0;
                    retrySeekPosition = -1;
                }
            }
        } else {
            success = false;
            sp = "ignored=" + posTotal;
            lastSetPositionTime = 0;
            retrySeekPosition = -1;
        }
        LogUtil.i(TAG, String.format("doSetPosition(pos=%s)=%b status=%d", 
                sp, success, deviceStatus));
        return success;
    }
    
    /**
     * Sends play with one retry. Whatever the result, it restarts the auto-query loop with a
     * single pending message, so polling can detect success, stalls and timeouts.
     */
    private boolean doPlay(MediaController controller, Device phone) {
        boolean play = controller.play(phone);
        if (!play) {
            play = controller.play(phone);
        }
        LogUtil.i(TAG, String.format("doPlay()=%b, renderer=%s, status=%d", play, phone, deviceStatus));
        enableQueryStatus = true;
        dlnaHandler.removeMessages(ACTION_AUTO_QUERY);
        // Once userStop is cleared, a STOPPED state may be treated as the renderer ending
        // playback.
        userStop = false;
        dlnaHandler.sendEmptyMessage(ACTION_AUTO_QUERY);
        return play;
    }

    /**
     * Sets the fetched URL on the renderer and starts play. It acts only while the status is
     * PREPARING, so a result that arrives after a stop or an error is dropped.
     */
    private void doFetched(String url,int duration ,long fileSize,MediaController controller,Device phone) {
        // 6 is STATUS_PREPARING.
        if (6 != deviceStatus) {
            LogUtil.w(TAG, "doFetched(),deviceStatus = " + deviceStatus + ", is illegal");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "url is empty");
            return;
        }
        if (mPlayerVideoInfo == null) {
            LogUtil.w(TAG, "mPlayerVideoInfo is null");
            return;
        }

        // DIDL-Lite item sent with SetAVTransportURI; the extra property carries the vid.
        final UrlItemNode mediaNode = new UrlItemNode();
        mediaNode.setUPnPClass("object.item.videoItem.movie");
        mediaNode.setCreator("TencentVideo");
        ContentProperty property = new ContentProperty(URI_META_DATA_KEY, "");
        property.addAttribute("ver", "1");
        property.addAttribute("vid", mPlayerVideoInfo.getVid());
        mediaNode.addProperty(property);
        mediaNode.setID(123);
        
        InputStream is = null;
        HttpURLConnection conn = null;
        // Opens the URL once to follow HTTP redirects, so the renderer gets the final address. Any
        // failure keeps the original URL, and the response body is only closed, never read.
        try {
            conn = (HttpURLConnection)(new URL(url)).openConnection();
            // These timeouts can block the DLNA thread for up to 15 s on connect and again on
            // read.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setInstanceFollowRedirects(true);
            is = conn.getInputStream();
            String nurl = conn.getURL().toString();
            // Only a network URL that differs from the original replaces it.
            if (URLUtil.isNetworkUrl(nurl) && !url.equals(nurl)) {
                LogUtil.i(TAG, String.format("doFetched. Redirected to %s", nurl));
                url = nurl;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        
        String vf ="video/mp4";
        // protocolInfo advertising MP4 over HTTP GET. The URL inside the resource is HTML-escaped
        // for the XML.
        String head = "http-get:*:"+vf+":*";
        String eu = (url != null ? TextUtils.htmlEncode(url) : url);
        AttributeList atts = new AttributeList();
        videoUrl = url;
        mediaNode.setUrl(url);
        mediaNode.setResource(eu, head, atts);
        
        boolean res = controller.setAVTransportURI(phone, mediaNode);
        if (!res) {
            res = controller.setAVTransportURI(phone, mediaNode);
         }
        // On success the status becomes PREPARED. preparedTime starts the 16 s window in which the
        // renderer must reach PLAYING.
        if (res) {
            vinfoDuration = duration;
            deviceStatus = STATUS_PREPARED;
            callListeners(WHICH_STATUS);
            preparedTime = System.currentTimeMillis();
            res = doPlay(controller, phone);
            if (!res) {
                reportPlayFail(activeDevice, "PLAY", hls);
            }
        }else {
            reportPlayFail(activeDevice, "SET_URI", hls);
            // Failing twice to set the URI is a start-up error, which may move the cast to another
            // renderer.
            setErrorStatus(ERROR_SET_AV_URI, 0);
        }
    
    }

    /**
     * Clears per-cast state like startCast, enters PREPARING and requests a live URL, whose result
     * comes back through liveListener. mPlayerVideoInfo and mUserInfo must already be set by cast.
     */
    private void startCastLive() {
        failTimes = 0;
        videoUrl = null;
        retrySeekPosition = -1;
        dontUpdatePosition = true;
        preparedTime = 0;
        played = false;
        playedTime = 0;
        devicePosition = 0;
        deviceDuration = 0;
        vinfoDuration = 0;
        deviceStatus = STATUS_PREPARING;
        callListeners(WHICH_STATUS);
        startFetchUrlTime = System.currentTimeMillis();

        mLiveUrlGetter.getDlnaUrl(mUserInfo, mPlayerVideoInfo.getVid(), mFormat);
    }

    /**
     * Id of the latest on-demand fetch; playListener drops callbacks that carry any other id.
     */
    int nPlayId;

    /**
     * Starts an on-demand cast: clears per-cast state, enters PREPARING and asks the download
     * facade for a URL. The request uses type argument 3 when hls is true and the renderer's media
     * type is not 2, and 1 otherwise; in both branches format 'hd' is sent as 'mp4'. activeDevice,
     * mPlayerVideoInfo and mUserInfo must be set.
     */
    private void startCast(boolean hls) {
        LogUtil.i(TAG, String.format("startCast(hls=%b) status=%d cid=%s vid=%s " +
                " hls=%b useMp4Only=%b cookie=%s", hls, deviceStatus, mPlayerVideoInfo.getCid(), mPlayerVideoInfo.getVid(),
                 this.hls, USE_MP4_ONLY, TextUtils.isEmpty(mUserInfo.getLoginCookie()) ? "" : "<hidden>"));
        failTimes = 0;
        videoUrl = null;
        retrySeekPosition = -1;
        dontUpdatePosition = true;
        preparedTime = 0;
        played = false;
        playedTime = 0;
        devicePosition = 0;
        deviceDuration = 0;
        vinfoDuration = 0;
        deviceStatus = STATUS_PREPARING;
        callListeners(WHICH_STATUS);

        // Tags the following CGI requests with projection=dlna through the component manager's
        // user data.
        setExtraParameterForCgi("dlna");
        mDownloadFacade.setPlayListener(playListener);
        mDownloadFacade.setCookie(mUserInfo.getLoginCookie());

        int mediaType = DlnaHelper.getMediaType(activeDevice);
        Device dev = activeDevice.getDevice();
        String modelName = null;
        String modelNumber = null;
        String manufacter = null;
        if (dev != null) {
            modelName = dev.getModelName();
            modelNumber = dev.getModelNumber();
            manufacter = dev.getManufacture();
        }
        LogUtil.i(TAG, String.format("startCast() FriendlyName=%s ModelName=%s ModelNumber=%s " +
                "Manufacter=%s mediaType=%d policyMediaType=%d deviceMediaType=%d USE_MP4_ONLY=%b",
                activeDevice.getDeviceFriendlyName(), modelName, modelNumber, manufacter, mediaType, 
                PolicyModel.getInstance().getDeviceSupportMediaType(activeDevice), activeDevice.getMediaType(), USE_MP4_ONLY));
        startFetchUrlTime = System.currentTimeMillis();
        if (mediaType != 2 && hls) { 
            this.hls = true;

            String fm = this.mFormat;
            if (USE_MP4_ONLY || TextUtils.equals(fm, "hd")) {
                fm = "mp4";
            }

            nPlayId = mDownloadFacade.getDlnaUrl(
                    3,
                    mPlayerVideoInfo.getCid(), 
                    mPlayerVideoInfo.getVid(), 
                    fm,
                    mPlayerVideoInfo.isNeedCharge(), 
                    false,
                    "", 
                    null);
        } else {
            this.hls = false;
            
            String fm = this.mFormat;
            if (USE_MP4_ONLY || TextUtils.equals(fm, "hd")) {
                fm = "mp4";
            }
            
            nPlayId = mDownloadFacade.getDlnaUrl(
                    1,
                    mPlayerVideoInfo.getCid(), 
                    mPlayerVideoInfo.getVid(), 
                    fm,
                    mPlayerVideoInfo.isNeedCharge(), 
                    false,
                    "", 
                    null);
        }
    }
    
    /**
     * Replaces the component manager's user data with a list holding one projection entry.
     */
    private void setExtraParameterForCgi(String projection) {
        final UserDataClass param = new UserDataClass(0, "projection", projection);
        final ArrayList userDataList = new ArrayList();
        userDataList.add(param);
        FactoryManager.getComponentManager().setUserData(userDataList);
    }

    /**
     * Reads position and duration from the renderer while PLAYING and keeps them only when they
     * look fresh. The shared mAVPosition fields are cleared first, so a failed or partial reply
     * cannot leave values from the last call.
     */
    private void doQueryPosition(int action, MediaController controller, Device phone) {
        if (deviceStatus != STATUS_PLAYING) {
            return;
        }
        mAVPosition.setCurrentPosition(null);
        mAVPosition.setTrackDuration(null);
        boolean result = controller.getPositionInfo(phone, mAVPosition);
        LogUtil.i(TAG, String.format("doQueryPosition()=%b newPos=%s newDuration=%s oldPos=%d oldDuration=%d " +
                "vinfoDuration=%d lastPos=%d lastDur=%d status=%d dontUpdatePos=%b lastSetPosTime=%d", 
                result, mAVPosition.getCurrentPosition(), mAVPosition.getTrackDuration(), devicePosition, deviceDuration, 
                vinfoDuration, lastValidPosition, lastValidDuration, deviceStatus, dontUpdatePosition, lastSetPositionTime));
        // The query outcome is reported under the caller's action code before any validation.
        callListeners(action, !result);
        if (!result || deviceStatus != STATUS_PLAYING) {
            return;
        }
        boolean valid = true;
        int newDuration = timeStringToInt(mAVPosition.getTrackDuration());
        // get duration from media info if duration info doesn't valid
        if (newDuration <= 0 && deviceDuration == 0) { 
            newDuration = timeStringToInt(controller.getMediaDuration(phone));
        }
        boolean isNewDuration = newDuration > 0 && newDuration != lastValidDuration;
        if (isNewDuration) {
            valid = true;
        }
        int newPosition = 0;
        // The position is read only when updates are not frozen and the last seek is more than 1.5
        // s old. Otherwise it stays 0 and counts as invalid.
        if (!dontUpdatePosition && System.currentTimeMillis() - lastSetPositionTime > SET_POSITION_DELAY) {
            newPosition = timeStringToInt(mAVPosition.getCurrentPosition());
        }
        if (newPosition <= 0) {
            valid = false;
        } else {
            // Example: with last accepted position 120 and duration 600 unchanged, a new reading
            // of 120 is rejected as stale.
            if (!isNewDuration && lastValidPosition > 0 && lastValidPosition <= lastValidDuration
                    && newPosition == lastValidPosition) {
                valid = false;
            } else {
                valid = true;
            }
        }
        boolean flag = false;
        // A new duration is stored even when the position is rejected.
        if ((isNewDuration || valid) && newDuration > 0) {
            lastValidDuration = newDuration;
            if (newDuration != deviceDuration) {
                deviceDuration = newDuration;
                flag = true;
            }
        }
        if (valid) {
            lastValidPosition = newPosition;
            if (devicePosition != newPosition) {
                devicePosition = newPosition;
                flag = true;
            }
        }
        // Listeners are told only when the position or the duration actually changed.
        if (flag) {
           callListeners(WHICH_POSITION);
        }
    }

    /**
     * Ends the cast: stop(true, true) resets state and queues a stop to the renderer, then IDLE is
     * announced.
     */
    private void playNextOrFinish() {
        LogUtil.i(TAG, "playNextOrFinish()");
        stop(true, true);
        deviceStatus = STATUS_IDLE;
        callListeners(WHICH_STATUS);
    }
    
    /**
     * Matches H:M:S with one or two digits per field and optional milliseconds, which are dropped.
     */
    private static Pattern timePattern = Pattern.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})(.\\d{3})?");

    /**
     * Converts a renderer time string to seconds, or 0 for null or unmatched input. Example:
     * '01:02:03.500' gives 3723, while '100:00:00' does not match and gives 0.
     */
    private int timeStringToInt(String time) {
        int value = 0;
        if (time != null) {
            Matcher matcher = timePattern.matcher(time);
            if (matcher.matches()) {
                int h = Utils.optInt(matcher.group(1), 0);
                int m = Utils.optInt(matcher.group(2), 0);
                int s = Utils.optInt(matcher.group(3), 0);
                value = h * 60 * 60 + m * 60 + s;
            }
        }
        return value;
    }
    
    /**
     * Calls onStateChanged on each live listener while holding the list lock. Cleared references
     * are skipped but stay in the list until register or unregister prunes them.
     */
    private void callListeners(int arg) {
        int total = 0;
        int called = 0;
        synchronized (this.listeners) {
            total = this.listeners.size();
            if (total > 0) {
                for (Iterator it = this.listeners.iterator(); it.hasNext();) {
                    WeakReference reference = (WeakReference) it.next();
                    ControlListener listener = (ControlListener) reference.get();
                    if (listener != null) {
                        called++;
                        listener.onStateChanged(arg);
                    }
                }
            }
        }
        LogUtil.i(TAG, String.format(
                "callListeners(which=%d) listeners.size=%d called=%d status=%d statusErr=%d fetchErr=%d",
                arg, total, called, deviceStatus, lastError, fetchUrlError));
    }
    
    /**
     * Same traversal for query results. action is the caller's action code, or 0 for automatic
     * queries.
     */
    private void callListeners(int action, boolean error) {
        int total = 0;
        int called = 0;
        synchronized (this.listeners) {
            total = this.listeners.size();
            if (total > 0) {
                for (Iterator it = this.listeners.iterator(); it.hasNext();) {
                    WeakReference reference = (WeakReference) it.next();
                    ControlListener listener = (ControlListener) reference.get();
                    if (listener != null) {
                        called++;
                        listener.onQueryResult(action, error);
                    }
                }
            }
        }
        LogUtil.i(TAG, String.format("callListeners(action=%d, err=%b) listeners.size=%d called=%d",
                action, error, total, called));
    }
    private void callListeners(TVK_NetVideoInfo arg) {
        synchronized (this.listeners) {
            int total = this.listeners.size();
            int called = 0;
            if (total > 0) {
                for (Iterator it = this.listeners.iterator(); it.hasNext();) {
                    WeakReference reference = (WeakReference) it.next();
                    ControlListener listener = (ControlListener) reference.get();
                    if (listener != null) {
                        called++;
                        listener.onNetVideoInfo(arg);
                    }
                }
            }
        }
    }

    public boolean isContinuedPlayback() {
        return continuedPlayback;
    }
    /**
     * Enters ERROR and notifies, then stops and resets. Video and user info are captured first
     * because reset clears them. If playback never began, another renderer on the same host is
     * picked; the info is restored beforehand so the recast in setActiveDevice can use it, and is
     * kept only if a different renderer was picked in switch mode.
     */
    final void setErrorStatus(int error, int fetchError) {
        LogUtil.i(TAG, String.format("setErrorStatus(err=%d, fetchErr=%d)", error, fetchError));
        fetchUrlError = fetchError;
        lastError = error;
        deviceStatus = STATUS_ERROR;
        callListeners(WHICH_STATUS);
        boolean playedNow = played;
        DeviceWrapper wrapper = activeDevice;
        TVK_PlayerVideoInfo videoInfo = mPlayerVideoInfo;
        TVK_UserInfo userInfo = mUserInfo;
        stop(true, true);
        if (!playedNow) {
            // The next device needs the video info that reset() cleared.
            mPlayerVideoInfo = videoInfo;
            mUserInfo = userInfo;
            if (!pickNextDevice(wrapper) || !isSwitchDevice) {
                mPlayerVideoInfo = null;
                mUserInfo = null;
            }
        }
    }
    
    private void reportDisconnect(DeviceWrapper wrapper, String statusCode, boolean hls) {
        if (wrapper == null || wrapper.getDevice() == null) {
            return;
        }
        Device phone = wrapper.getDevice();
    }
    
    private void reportPlaySuccess(DeviceWrapper wrapper, boolean hls) {
        if (wrapper == null || wrapper.getDevice() == null) {
            return;
        }
        Device phone = wrapper.getDevice();
    }

    private void reportPlayFail(DeviceWrapper wrapper, String statusCode, boolean hls) {
        if (wrapper == null || wrapper.getDevice() == null) {
            return;
        }
        Device phone = wrapper.getDevice();
    }
  
    /**
     * Polls the transport state and updates deviceStatus. It returns the state string, or null
     * when polling is off, an error is present, or the cast ended here. Empty replies count toward
     * a disconnect; before the first PLAYING, NO_MEDIA_PRESENT or 16 s without playing fails the
     * start.
     */
    private String doQueryStatus(int action, MediaController controller, Device phone, DeviceWrapper device) {
        String state = controller.getTransportState(phone, mTransportInfo);
        LogUtil.i(TAG, String.format("doQueryStatus(action=%d),state=%s, status=%s, deviceStatus=%d, enableQueryStatus=%b position=%d duration=%d", action,
                state, mTransportInfo.status, deviceStatus, enableQueryStatus, devicePosition, deviceDuration));
        // step 1: force notify user query status done
        callListeners(action, TextUtils.isEmpty(state));
        // if disable query, just return null.
        if (!enableQueryStatus) {
            return null;
        }
        // give up query if error has arisen
        if (deviceStatus == STATUS_ERROR) {
            // Stops the loop so the error is handled once, not on every period.
            enableQueryStatus = false;
            dlnaHandler.removeMessages(ACTION_AUTO_QUERY);
            //force notify error
            callListeners(WHICH_STATUS);
            return null;
        }
        
        // step 2: record fail times
        boolean hasfailed = TextUtils.isEmpty(state);
        if (hasfailed) {
            failTimes++;
            
            boolean disconnect;
            if (played) {
                // Example: after playback began, four consecutive empty replies end the cast with
                // ERROR_DISCONNECTED.
                disconnect = failTimes >= MAX_FAIL_TIMES_AFTER_PLAY;
            } else {
                disconnect = failTimes >= MAX_FAIL_TIMES_TO_PLAY || 
                        (System.currentTimeMillis() - preparedTime > MAX_WAIT_TIME_TO_PLAY);
                
            }
            if (disconnect && deviceStatus != STATUS_ERROR) {
                // report disconnect 
                reportDisconnect(activeDevice, "DISCONNECT", hls);
                //notify user disconnect
                setErrorStatus(ERROR_DISCONNECTED, 0);
                return null;
            }
            if (deviceStatus == STATUS_ERROR) {
                // user notify disconnect
                return null;
            }
            // An empty reply matches none of the states below, so deviceStatus keeps its value.
            state = "";
        } else {
            failTimes = 0;
        }

        boolean ok = true; //flag notify user listener
        int oldStatus = deviceStatus;
        // STOPPED is acted on only after playback began; before that the status stays as it is
        // until the start-up timeout.
        if (state.equals("STOPPED")) {
            if (played) {
                deviceStatus = STATUS_STOPPED;
                
                // Near the end, a stop means the video finished, not that something failed.
                if (isPlayFinish(devicePosition)) {
                    callListeners(WHICH_STATUS);
                    playNextOrFinish();
                    return null;
                } else if (System.currentTimeMillis() - lastPlayingTime <= PLAYING_STOPPED_GAP) {
                    deviceStatus = oldStatus;
                }
            }
        } else if (state.startsWith("PAUSED_")) {
            // Any PAUSED_ variant counts as paused, but only after playback began.
            if (played) {
                deviceStatus = STATUS_PAUSED;
            }
        } else if (state.equals("PLAYING")) {
            this.lastPlayingTime = System.currentTimeMillis();
            deviceStatus = STATUS_PLAYING;
            if (played) {
                if (System.currentTimeMillis() - playedTime >= DETERMINE_PLAY_OK_TIME) {
                }
                // Applies once more a seek that failed while paused.
                if (retrySeekPosition >= 0) {
                    int p = retrySeekPosition;
                    retrySeekPosition = -1;
                    doSetPosition(p, controller, phone);
                }
            }
        } else if (state.equals("TRANSITIONING")) {
            deviceStatus = STATUS_TRANSITIONING;
        } else if (state.equals("NO_MEDIA_PRESENT")) {
            deviceStatus = STATUS_NO_MEDIA_PRESENT;
        }
        
        if (!played) {
            // Checked on every poll until played. A renderer that reports NO_MEDIA_PRESENT, or
            // does not reach PLAYING within 16 s of the URI being set, is given up through
            // setErrorStatus.
            if ((deviceStatus == STATUS_NO_MEDIA_PRESENT) || System.currentTimeMillis() - preparedTime > MAX_WAIT_TIME_TO_PLAY) {
                reportPlayFail(activeDevice, deviceStatus != STATUS_NO_MEDIA_PRESENT ? "TIMEOUT" : "STOP", hls);
                setErrorStatus(ERROR_SET_AV_URI, 0);
                ok = false;
            }
        }
        
        // Transitions are handled only when the status changed and no start-up failure was raised
        // in this call.
        if (oldStatus != deviceStatus && ok) {
            // always invoke when state changed
            if (deviceStatus == STATUS_PLAYING) {
                if (!played) {
                    // report play success
                    reportPlaySuccess(activeDevice, hls);
                    if (hls) {
                        // Stores media type 1 on the renderer wrapper after an hls stream has
                        // played on it.
                        activeDevice.setMediaType(1);
                    }
                    //set point
                    if (mStartPostionSec > 0 && mPlayerVideoInfo.getPlayType() == 7) {
                        setPosition((int) mStartPostionSec);
                    }
                    lastSetPositionTime = System.currentTimeMillis();
                    dontUpdatePosition = false;
                    playedTime = System.currentTimeMillis();
                    played = true;
                    LogUtil.i(TAG, String.format("DlnaHelper.selectDevice(%s)", device.getDeviceFriendlyName()));
                    // The renderer is marked as selected only after it has really played.
                    DlnaHelper.selectDevice(device, true);
                }
            } else if (deviceStatus == STATUS_STOPPED && played && !userStop) {
                callListeners(WHICH_STATUS);
                //notify disconnect
                stop(true, true);
                reportDisconnect(activeDevice, "STOP", hls);
            }
            callListeners(WHICH_STATUS);
        }
        return state;
    }

    /**
     * Adds the listener once, comparing by identity, and prunes cleared references on the way.
     */
    public void register(ControlListener listener) {
        if (listener == null) {
            return;
        }
        boolean add = true;
        synchronized (this.listeners) {
            for (Iterator it = this.listeners.iterator(); it.hasNext();) {
                WeakReference reference = (WeakReference) it.next();
                ControlListener cl = (ControlListener) reference.get();
                if (cl == null) {
                    it.remove();
                    continue;
                }
                if (cl == listener) {
                    add = false;
                }
            }
            if (add) {
                this.listeners.add(new WeakReference(listener));
            }
        } // synchronized
    } // register
    
    /**
     * Removes the listener together with any cleared references.
     */
    public void unregister(ControlListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.listeners) {
            for (Iterator it = this.listeners.iterator(); it.hasNext();) {
                WeakReference reference = (WeakReference) it.next();
                ControlListener cl = (ControlListener) reference.get();
                if (cl == null || cl == listener) {
                    it.remove();
                }
            }
        } // synchronized
    } // unregister
    
    /**
     * Clears per-cast state back to IDLE, including the video and user info, so a later recast
     * needs them supplied again. activeDevice, mFormat and the volume fields are left unchanged.
     */
    private void reset() {
        deviceStatus = STATUS_IDLE;
        vinfoDuration = 0;
        deviceDuration = 0;
        devicePosition = 0;
        lastError = 0;
        nPlayId = 0;
        watchRecordPid = "";
        
        failTimes = 0;
        played = false;
        playedTime = 0;
        preparedTime = 0;
        retrySeekPosition = -1;
        dontUpdatePosition = true;
        videoUrl = null;
        mPlayerVideoInfo = null;
        mUserInfo = null;
    }
    
    public int getStatusError() {
        return lastError;
    }
    public int getFetchUrlError() {
        return fetchUrlError;
    }
    public int getStatus() {
        return deviceStatus;
    }

    public int getPosition() {
        return devicePosition;
    }

    /**
     * Returns the renderer's duration when known, else the fetched one; for live streams that is
     * -1 until the renderer reports a duration.
     */
    public int getDuration() {
        return this.deviceDuration == 0 ? vinfoDuration : deviceDuration;
    }
    /**
     * Maps the renderer volume back to a percent. Example: with range [0, 50], deviceVolume 20
     * gives 40. Out-of-range values are clamped first, and a result of 0 returns settledVolume, so
     * a zero or unknown volume reads as the last requested percent.
     */
    public int getVolume() {
        int rv = this.deviceVolume;
        if (deviceVolumeRange[1] > deviceVolumeRange[0]) {
            if (rv > deviceVolumeRange[1]) {
                rv = deviceVolumeRange[1];
            } else if (rv < deviceVolumeRange[0]) {
                rv = deviceVolumeRange[0];
            }
            rv = (rv - deviceVolumeRange[0]) * 100 / (deviceVolumeRange[1] -deviceVolumeRange[0]);
        }
        if (rv < 0) {
            rv = 0;
        } else if (rv > 100) {
            rv = 100;
        }
        if ( rv == 0) {
            return this.settledVolume;
        } else {
            return rv;
        }
    }
    
    public DeviceWrapper getActiveDevice() {
        return this.activeDevice;
    }
    
    /**
     * True for the same object, or when both have devices and their UDNs are equal and non-null.
     */
    public boolean isCurrentActiveDevice(DeviceWrapper wrapper) {
        boolean eq = false;
        do {
            if (wrapper == null || wrapper.getDevice() == null) {
                break;
            }
            if (this.activeDevice == null || this.activeDevice.getDevice() == null) {
                break;
            }
            if (wrapper != this.activeDevice) {
                if (wrapper.getDevice().getUDN() == null
                        || !wrapper.getDevice().getUDN().equals(this.activeDevice.getDevice().getUDN())) {
                    break;
                }
            }
            eq = true;
        } while (false);
        return eq;
    }
    
    /**
     * Recasts the current video to the active renderer. A renderer with media type 0 drops the hls
     * path first. mPlayerVideoInfo must be set.
     */
    public boolean retryCast() {

        boolean success = activeDevice != null;
        
        if (success) {
            if (DlnaHelper.getMediaType(activeDevice) == 0 && hls) {
                hls = false;
            }
            success = doReCast();
        }
        
        LogUtil.i(TAG, String.format("retryCast()=%b activeDevice=%s vid=%s", 
                success, this.activeDevice, mPlayerVideoInfo.getVid()));
        
        return success;
    }
    
    /**
     * Play type 7 goes through the on-demand fetch; any other type goes through the live fetch.
     */
    private boolean doReCast() {
        boolean success = activeDevice != null;
        if (success) {
            if (mPlayerVideoInfo.getPlayType() == 7) {
                startCast(hls);
            } else {
                startCastLive();
            }
        }
        LogUtil.i(TAG, String.format("doReCast()=%b activeDevice=%s vid=%s", 
                success, this.activeDevice, mPlayerVideoInfo.getVid()));
        
        return success;
    }

    /**
     * Starts a new round of renderer choices in switch mode, so the picked renderer gets the
     * current video recast to it.
     */
    public void switchPreferedDevice(DeviceWrapper wrapper) {
        synchronized (selectedDeviceUDNs) {
            selectedDeviceUDNs.clear();
            isSwitchDevice = true;
            pickNextDevice(wrapper);
        }
    }
    
    /**
     * Chooses a renderer without recasting; the next cast uses it.
     */
    public void setCastDevice(DeviceWrapper wrapper) {
        synchronized (selectedDeviceUDNs) {
            selectedDeviceUDNs.clear();
            isSwitchDevice = false;
            pickNextDevice(wrapper);
        }
    }

    
    /**
     * Picks a renderer on the same host as wrapper, in PolicyModel order, skipping UDNs already
     * tried, and makes it active. The device list is filtered by host in place. If every candidate
     * was tried, wrapper itself is used, and the result is true only when the chosen UDN differs
     * from wrapper's.
     */
    private boolean pickNextDevice(DeviceWrapper wrapper) {
        boolean switched = false;
        LogUtil.i(TAG, "pickNextDevice(), (device == null) = " + (wrapper == null));
        if (wrapper != null) {
            DeviceWrapper selected = wrapper;
            final List list = DlnaDeviceSearchModel.getInstance().getDeviceList();            
           
            if (list != null && list.size() > 0) {
                Device phone = wrapper.getDevice();
                if (phone != null) {
                    String host = HTTP.getHost(phone.getLocation());
                    // Iterates backwards, so removals do not shift indexes that are still to be
                    // visited.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        DeviceWrapper dw = (DeviceWrapper) list.get(i);
                        if (dw.getDevice() == null || 
                                !host.equals(HTTP.getHost(dw.getDevice().getLocation()))) {
                            list.remove(i);
                        }
                    }
                }
                if (list.size() > 0) {
                    PolicyModel.sortDeviceList(list);
                    synchronized (selectedDeviceUDNs) {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            DeviceWrapper dw = (DeviceWrapper) list.get(i);
                            if (selectedDeviceUDNs.indexOf(dw.udn) < 0) {
                                selected = dw;
                                selectedDeviceUDNs.add(selected.udn);
                                break;
                            }
                        }
                    }
                }
            }
            setActiveDevice(selected);
            switched = !wrapper.udn.equals(selected.udn);
        }
        return switched;
    }

    /**
     * Does nothing for null or for the current device. In switch mode it checks the video info,
     * stops the old renderer without a reset, makes wrapper active, queries its volume range and
     * recasts; invalid info raises ERROR_ILLEGAL_ARGUMENT instead. Outside switch mode it only
     * records wrapper.
     */
    private void setActiveDevice(DeviceWrapper wrapper) {
        LogUtil.i(TAG, "setActiveDevice(), (device == null) = " + (wrapper == null));
        if (wrapper != null && wrapper != this.activeDevice) {
                LogUtil.i(TAG, "setActiveDevice(), isSwitchDevice = " + isSwitchDevice);
                if (isSwitchDevice) {
                    if (!isValidForInParam(mPlayerVideoInfo)) {
                        LogUtil.printTag(FILE_NAME, 0, 10, TAG, "setActiveDevice() videoInfo is illegal");
                        setErrorStatus(ERROR_ILLEGAL_ARGUMENT, 0);
                        
                    }else {
                        stop(false, true);
                        this.activeDevice = wrapper;
                        queryVolumeRange();
                        
                        doReCast();
                    }
                }else {
                    this.activeDevice = wrapper;
                }
        } else {
            LogUtil.i(TAG, "setActiveDevice(), (device == activeDevice) = " + ((wrapper == this.activeDevice) ? true : false));
        }
    }
    
    /**
     * Increments the code and skips 0 on wraparound, so a return of 0 elsewhere can mean that no
     * action was queued.
     */
    private int generateActionCode() {
        synchronized(this.actionCodeLock) {
            this.actionCode++;
            if (this.actionCode == 0) {
                this.actionCode++;
            }
            return this.actionCode;
        }
    }
    
    /**
     * Query device position
     * 
     * @return action code
     */
    public int queryPosition() {
        LogUtil.i(TAG, String.format("queryPosition() status=%d", deviceStatus));
        int code = generateActionCode();
        dlnaHandler.obtainMessage(ACTION_QUERY_POSITION, code, 0).sendToTarget();
        return code;
    }
    
    /**
     * Query device player status
     * 
     * @return action code
     */
    public int queryStatus() {
        LogUtil.i(TAG, String.format("queryStatus() status=%d", deviceStatus));
        int code = generateActionCode();
        dlnaHandler.obtainMessage(ACTION_QUERY_STATUS, code, 0).sendToTarget();
        return code;
    }
    
    /**
     * Query device volume
     * 
     * @return action code
     */
    public int queryVolume() {
        LogUtil.i(TAG, String.format("queryVolume() status=%d", deviceStatus));
        int code = generateActionCode();
        dlnaHandler.obtainMessage(ACTION_QUERY_VOLUME, code, 0).sendToTarget();
        return code;
    }
    
    /**
     * Carries the target device as obj, so handleMessage can ignore the query after a switch.
     */
    private int queryVolumeRange() {
        LogUtil.i(TAG, String.format("queryVolumeRange() status=%d", deviceStatus));
        int code = generateActionCode();
        dlnaHandler.obtainMessage(ACTION_QUERY_VOLUME_RANGE, code, 0, activeDevice).sendToTarget();
        return code;
    }

    /**
     * Set device volume
     * 
     * @param percent volume
     * @return action code
     */
    public int setVolume(int percent) {
        // Accepted only while PLAYING or PAUSED; otherwise 0 is returned. The percent is clamped
        // to 0..100 and mapped into the renderer range, e.g. range [0, 50] and 40 gives 20; with
        // no known range it is sent unchanged.
        int code = 0;
        if (deviceStatus == STATUS_PLAYING || deviceStatus ==STATUS_PAUSED) {
            if (percent < 0) {
                percent = 0;
            } else if (percent > 100) {
                percent = 100;
            }
            settledVolume = percent;
            if (deviceVolumeRange[1] > deviceVolumeRange[0]) {
                percent = (deviceVolumeRange[1] - deviceVolumeRange[0])
                        * percent / 100 + deviceVolumeRange[0];
            }
            code = generateActionCode();
            dlnaHandler.obtainMessage(ACTION_SET_VOLUME, code, percent).sendToTarget();
        }
        return code;
    }

    
    /**
     * True when the position is within gap seconds of the end, and only for play type 7. Example:
     * duration 600, no skip-end and status PLAYING give a gap of 3, so positions above 597 count
     * as finished.
     */
    private boolean isPlayFinish(int position) {
        boolean finished = false;
        if (position > 0 && 7 == mPlayerVideoInfo.getPlayType()) {
            int duration = this.getDuration();
            if (duration > 0) {
                int gap = TIME_PLAY_SKIP_ENDS;
                if (mSkipEndSec > 0) {
                    gap = (int) mSkipEndSec;
                } else if (deviceStatus == STATUS_STOPPED) {
                    gap = TIME_STOP_SKIP_ENDS;
                }
                finished = position > (duration - gap);
            }
        }
        return finished;
    }
    
    /**
     * Set device player position
     * 
     * @param value new position
     * @return action code
     */
    public int setPosition(int value) {
        // Accepted only while PLAYING or PAUSED and for a non-negative number of seconds. The new
        // position shows at once, and updates stay frozen until the handler seeks. Seeking into
        // the finish window while playing ends the cast instead.
        int code = 0;
        if ((deviceStatus == STATUS_PLAYING || deviceStatus == STATUS_PAUSED) && value >= 0) {
            code = generateActionCode();
            devicePosition = value;
            retrySeekPosition = -1; //Change the retry seek position to -1
            dontUpdatePosition = true;
            if (isPlayFinish(value) && deviceStatus == STATUS_PLAYING) {
                playNextOrFinish();
            } else {
                dlnaHandler.obtainMessage(ACTION_SET_POSITION, code, value).sendToTarget();
            }
        }
        return code;
    }
    
    private String watchRecordPid; 

    /**
     * Start cast 
     * 
     * @return action code
     */
    public int cast(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String format, long skipStartMs, long skipEndMs) {
        // Starts casting unless the same vid and format are already set; in that case 0 is
        // returned and no message is posted. Otherwise the previous cast is stopped and reset,
        // then play type 6 takes the live path and any other type the on-demand path. An empty
        // format means 'hd'.
        int code = 0;
        
        format = TextUtils.isEmpty(format) ? "hd" : format;
        if (mPlayerVideoInfo != null && mPlayerVideoInfo.getVid().equals(videoInfo.getVid()) 
                && !TextUtils.isEmpty(mFormat) && format.equals(mFormat)) {
            LogUtil.i(TAG, "vid and format maybe the same with current play");
        } else {
            stop(true, true);
            mFormat = format;
            mPlayerVideoInfo = videoInfo;
            mUserInfo = userInfo != null ? userInfo : new TVK_UserInfo();
            code = generateActionCode();
            if (videoInfo.getPlayType() == 6) {
                dlnaHandler.obtainMessage(ACTION_CAST_LIVE, code, 0).sendToTarget();
            } else {
                dlnaHandler.obtainMessage(ACTION_CAST, code, 0).sendToTarget();
            }
        }
        // Video info, user info and skip offsets are updated in both branches. The offsets are
        // turned from milliseconds into whole seconds, e.g. 90500 gives 90.
        mPlayerVideoInfo = videoInfo;
        mUserInfo = userInfo;
        if (mUserInfo == null) {
            mUserInfo = new TVK_UserInfo();
        }
        mStartPostionSec = skipStartMs / 1000;
        mSkipEndSec = skipEndMs / 1000;
        return code;
    }

    /**
     * Start play
     * 
     * @return action code
     */
    public int play() {
        LogUtil.i(TAG, String.format("play() status=%d", deviceStatus));
        int code = generateActionCode();
        dlnaHandler.obtainMessage(ACTION_PLAY, code, 0).sendToTarget();
        return code;
    }

    /**
     * Start pause
     * 
     * @return action code
     */
    public int pause() {
        LogUtil.i(TAG, String.format("pause() status=%d", deviceStatus));
        int code = generateActionCode();
        dlnaHandler.obtainMessage(ACTION_PAUSE, code, 0).sendToTarget();
        return code;
    }

    /**
     * Stop playing
     * 
     * @return action code
     */
    private int stop(boolean reset, boolean force) {
        // Turns off the auto-query loop first, so no poll runs against stale state. With reset,
        // per-cast state is cleared. With force, a stop for the current activeDevice is queued and
        // its action code returned; otherwise 0 is returned.
        enableQueryStatus = false;
        dlnaHandler.removeMessages(ACTION_AUTO_QUERY);
        LogUtil.i(TAG, "stop() reset = " + reset + "; stopDevice = " + force);
        if (reset) {
            reset();
        }
        if (force) {
            int code = generateActionCode();
            dlnaHandler.obtainMessage(ACTION_STOP, code, 0, activeDevice).sendToTarget();
            return code;
        } else {
            return 0;
        }
    }
    
    /**
     * Stop playing and notify stop
     * 
     * @return action code
     */
    public int stop() {
        // Announces STOPPED, then resets to IDLE and stops the renderer through playNextOrFinish.
        // Always returns 0.
        int code = 0;
        LogUtil.i(TAG, String.format("stop() status=%d", deviceStatus));
        deviceStatus = STATUS_STOPPED;
        callListeners(WHICH_STATUS);
        playNextOrFinish();
        return code;
    }

    /**
     * Requires a non-empty vid and play type 6 or 7.
     */
    private boolean isValidForInParam(TVK_PlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "isValidForInParam ,videoInfo is null");
            return false;
        }
        if (TextUtils.isEmpty(videoInfo.getVid()) || 
                (7 != videoInfo.getPlayType() && 
                        6 != videoInfo.getPlayType()))
        {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "isValidForInParam ,vid is empty or type wrong");
            return false;
        }
        return true;
    }

    /**
     * Returns a parser factory that refuses documents with a DOCTYPE declaration. If the parser
     * lacks that feature, the factory is returned unchanged.
     */
    private static DocumentBuilderFactory newSafeDocumentBuilderFactory() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // reject DTDs so that no external entities are resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        return dbf;
    }

    /**
     * Parses live vinfo, as XML when the text contains an XML declaration and as JSON otherwise.
     * It extracts the definitions, the current definition and the pay and preview fields, then
     * normalizes through dealDefinitionList. Empty input throws.
     */
    private TVK_NetVideoInfo getNetVInfoLive(final String xml) throws Exception {

        if (TextUtils.isEmpty(xml)) {
            throw new Exception("get live vinfo return null");
        }
        TVK_NetVideoInfo mNetVideoInfo = new TVK_NetVideoInfo();
        
        if (xml.contains("<?xml"))
        {
            
            DocumentBuilderFactory dbf = newSafeDocumentBuilderFactory();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xml)));
            
            NodeList flnl = doc.getElementsByTagName("fn");
            NodeList flcn = doc.getElementsByTagName("fnname");
            if (flnl != null && flcn != null) {
                // fn and fnname elements are paired by index.
                for (int i = 0; i < flnl.getLength(); i++) {
                    DefnInfo definitionInfo = new DefnInfo();
                    definitionInfo.setmDefn(flnl.item(i).getTextContent());
                    definitionInfo.setmDefnName(flcn.item(i).getTextContent());
                    mNetVideoInfo = addDefinition2VideoInfo(mNetVideoInfo, definitionInfo);
                }
            }
            NodeList curfnl = doc.getElementsByTagName("defn");
            DefnInfo curDefn = new DefnInfo();
            if (curfnl != null) {
                curDefn.setmDefn(curfnl.item(0).getTextContent());
                curDefn = dealDef(curDefn);
                mNetVideoInfo.setCurDefinition(curDefn);
            }
            NodeList ptl = doc.getElementsByTagName("playtime");
            if (ptl != null) {
                mNetVideoInfo.setPlayTime(Integer.parseInt(ptl.item(0).getTextContent()));
            }
            NodeList tptl = doc.getElementsByTagName("totalplaytime");
            if (tptl != null) {
                mNetVideoInfo.setPrePlayTime(Integer.parseInt(tptl.item(0).getTextContent()));
            }
            NodeList dsl = doc.getElementsByTagName("bullet_flag");
            if (dsl != null) {
                mNetVideoInfo.setDanmuState(Integer.parseInt(dsl.item(0).getTextContent()));
            }
            NodeList ispl = doc.getElementsByTagName("ispay");
            if (ispl != null) {
                mNetVideoInfo.setNeedPay(Integer.parseInt(ispl.item(0).getTextContent()));
            }
            NodeList iusl = doc.getElementsByTagName("isuserpay");
            if (iusl != null) {
                int pay = Integer.parseInt(iusl.item(0).getTextContent());
                mNetVideoInfo.setPay(pay);
            }
            NodeList ppcpd = doc.getElementsByTagName("previewcnt");
            if (ppcpd != null) {
                mNetVideoInfo.setPrePlayCountPerDay(Integer.parseInt(ppcpd.item(0).getTextContent()));
            }
            NodeList rpcl = doc.getElementsByTagName("restpreviewcnt");
            if (rpcl != null) {
                mNetVideoInfo.setPrePlayTime(Integer.parseInt(rpcl.item(0).getTextContent()));
            }
        }else
        {
            JSONObject json = new JSONObject(xml);
            if (json.has("iretcode")) {
                mNetVideoInfo.setRetCode(json.getInt("iretcode"));
           }
            if (json.has("type")) {
                mNetVideoInfo.setSubErrType(json.getInt("type"));
           }
            if (json.has("errinfo")) {
                mNetVideoInfo.setErrInfo(json.getString("errinfo"));
           }
            if (json.has("defn")) {
                DefnInfo curDefn=new DefnInfo();
                curDefn.setmDefn(json.getString("defn"));
                curDefn = dealDef(curDefn);
                mNetVideoInfo.setCurDefinition(curDefn);
            }
            if (json.has("formats")) {
                JSONArray arr = json.getJSONArray("formats");
                for (int i = 0; i < arr.length(); i++) {
                    DefnInfo definitionInfo = new DefnInfo();
                    if (arr.getJSONObject(i).has("fn")) {
                        definitionInfo.setmDefn(arr.getJSONObject(i).getString("fn"));

                   }
                    if (arr.getJSONObject(i).has("fnname")) {
                        definitionInfo.setmDefnName(arr.getJSONObject(i).getString("fnname"));

                   }
                    if (arr.getJSONObject(i).has("vip")) {
                        definitionInfo.setVip(arr.getJSONObject(i).getInt("vip"));

                   }
                    if (arr.getJSONObject(i).has("id")) {
                   }
                    if (arr.getJSONObject(i).has("defnname")) {
                   }
                    if (arr.getJSONObject(i).has("defnrate")) {
                   }
                    // Fills the current definition's name and vip flag from the matching format
                    // entry while the name is still empty, which after dealDef means its key is
                    // not in mDefList.
                    if (mNetVideoInfo.getCurDefinition() != null && TextUtils.isEmpty(mNetVideoInfo.getCurDefinition().getmDefnName()))
                    {
                        DefnInfo curDefn = mNetVideoInfo.getCurDefinition();

                        if (curDefn.getmDefn().equalsIgnoreCase(definitionInfo.getmDefn())) {
                            curDefn.setmDefnName(definitionInfo.getmDefnName());
                            curDefn.setVip(definitionInfo.isVip());
                        }

                    }
                    mNetVideoInfo = addDefinition2VideoInfo(mNetVideoInfo, definitionInfo);

                }
            }

            if (json.has("playtime")) {
                mNetVideoInfo.setPlayTime(json.getInt("playtime"));
           }
            if (json.has("totalplaytime")) {
                mNetVideoInfo.setPrePlayTime(json.getInt("totalplaytime"));
           }
            
            if (json.has("ispay")) {
                mNetVideoInfo.setNeedPay(json.getInt("ispay"));
           }
            if (json.has("isuserpay")) {
                mNetVideoInfo.setPay(json.getInt("isuserpay"));
           }
            
            if (json.has("previewcnt")) {
                mNetVideoInfo.setPrePlayCountPerDay(json.getInt("previewcnt"));
           }
            if (json.has("restpreviewcnt")) {
                mNetVideoInfo.setRestPrePlayCount(json.getInt("restpreviewcnt"));
           }
            if (json.has("iretcode")) {
                mNetVideoInfo.setRetCode(json.getInt("iretcode"));
           }
            if (json.has("type")) {
                mNetVideoInfo.setSubErrType(json.getInt("type"));
           }
            if (json.has("errinfo")) {
                mNetVideoInfo.setErrInfo(json.getString("errinfo"));
           }
            if (json.has("bullet_flag")) {
                mNetVideoInfo.setDanmuState(json.getInt("bullet_flag"));
           }
        
        }
        return dealDefinitionList(mNetVideoInfo);
    }

    /**
     * Parses on-demand vinfo, as XML or JSON like the live parser. Each fi entry becomes a
     * definition, and one with sl equal to 1 becomes current. The name comes from cname through
     * Utils.convertDefnName, or else from mDefList by the entry's name. vi supplies the duration,
     * size, state and similar fields.
     */
    private TVK_NetVideoInfo getNetVInfo(final String xml) throws Exception {

        if (TextUtils.isEmpty(xml)) {
            throw new Exception("param is null or empty");
        }
        TVK_NetVideoInfo mNetVideoInfo = new TVK_NetVideoInfo();
        
        if (xml.contains("<?xml"))
        {
            
            DocumentBuilderFactory dbf = newSafeDocumentBuilderFactory();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xml)));
            
            NodeList fl = doc.getElementsByTagName("fi");
            for (int i = 0; i < fl.getLength(); i++) {
                DefnInfo definitionInfo = new DefnInfo();
                NodeList noteList = fl.item(i).getChildNodes();
                String fileName = "";
                int fileSl = 0;
                String fileCname = "";
                for (int j = 0; j < noteList.getLength(); j++) {

                    if (noteList.item(j).getNodeName().equalsIgnoreCase("name")) {
                        fileName = noteList.item(j).getTextContent();
                   }else if (noteList.item(j).getNodeName().equalsIgnoreCase("br")) {

                    }else if (noteList.item(j).getNodeName().equalsIgnoreCase("sl")) {
                        fileSl = Integer.parseInt(noteList.item(j).getTextContent());
                   }else if (noteList.item(j).getNodeName().equalsIgnoreCase("cname")) {
                        fileCname = noteList.item(j).getTextContent();
                   }
                }
                definitionInfo.setmDefn(fileName);
                if (!TextUtils.isEmpty(fileCname)) 
                {
                    definitionInfo.setmDefnName(Utils.convertDefnName(fileCname));
                }else {
                    definitionInfo.setmDefnName((String) mDefList.get(fileName));
                }
                if (fileSl == 1) {
                    mNetVideoInfo.setCurDefinition(definitionInfo);
                }
                mNetVideoInfo = addDefinition2VideoInfo(mNetVideoInfo, definitionInfo);
            }

            NodeList vl = doc.getElementsByTagName("vi");
            for (int i = 0; i < vl.getLength(); i++) {
                NodeList noteList = vl.item(i).getChildNodes();
                for (int j = 0; j < noteList.getLength(); j++) {
                    if (noteList.item(j).getNodeName().equalsIgnoreCase("dm")) {
                        mNetVideoInfo.setDanmuState(Integer.parseInt(noteList.item(j).getTextContent()));
                   }else if (noteList.item(j).getNodeName().equalsIgnoreCase("ch")) {
                        mNetVideoInfo.setChargeState(Integer.parseInt(noteList.item(j).getTextContent()));
                   }
                    else if (noteList.item(j).getNodeName().equalsIgnoreCase("st")) {
                        mNetVideoInfo.setState(Integer.parseInt(noteList.item(j).getTextContent()));
                   }else if (noteList.item(j).getNodeName().equalsIgnoreCase("td")) {
                        mNetVideoInfo.setDuration((int) Utils.optDouble(noteList.item(j).getTextContent(), 0));
                   }
                    else if (noteList.item(j).getNodeName().equalsIgnoreCase("fs")) {
                        mNetVideoInfo.setFileSize(Utils.optLong(noteList.item(j).getTextContent(), 0));
                   }
                    else if (noteList.item(j).getNodeName().equalsIgnoreCase("ti")) {
                        mNetVideoInfo.setmTitle(noteList.item(j).getTextContent());
                   }
                }

            }
            NodeList li = doc.getElementsByTagName("preview");
            if (li.getLength() > 0) {
                mNetVideoInfo.setPreview(Utils.optInt(li.item(0).getFirstChild().getNodeValue(), 0));
           }
            NodeList exem = doc.getElementsByTagName("exem");
            if (exem.getLength() > 0) {
                mNetVideoInfo.setmExem(Utils.optInt(exem.item(0).getFirstChild().getNodeValue(), 0));
           }
            li = doc.getElementsByTagName("li"); // <li>
            if (li != null && li.getLength() >= 1
                    && li.item(0).getChildNodes() != null) 
            {
           }
        }
        else {
        
        JSONObject json = new JSONObject(xml);

        String s = json.getString("s");
        // JSON fields are read only when s is 'o'; otherwise only the defaults added by
        // dealDefinitionList remain.
        if ("o".equals(s)) {
            JSONObject fl = json.getJSONObject("fl");
            JSONArray arr = fl.getJSONArray("fi");
            String fileName = "";
            String fileCname = "";
            for (int i = 0; i < arr.length(); i++) {
                DefnInfo definitionInfo = new DefnInfo();
                fileCname = "";

                if (arr.getJSONObject(i).has("name")) {
                    fileName = arr.getJSONObject(i).optString("name");
               }
                if (arr.getJSONObject(i).has("cname")) {
                    fileCname = arr.getJSONObject(i).optString("cname");
               }

                definitionInfo.setmDefn(fileName);
                if (!TextUtils.isEmpty(fileCname)) {
                    definitionInfo.setmDefnName(Utils.convertDefnName(fileCname));
                }else 
                {
                    definitionInfo.setmDefnName((String) mDefList.get(fileName));
                }
                if (arr.getJSONObject(i).optInt("sl") == 1) {
                    mNetVideoInfo.setCurDefinition(definitionInfo);
                }
                mNetVideoInfo = addDefinition2VideoInfo(mNetVideoInfo, definitionInfo);

            }

            JSONObject vl = json.getJSONObject("vl");
            JSONArray viArr = vl.getJSONArray("vi");
            // Only the first vi entry is used.
            if (viArr.getJSONObject(0).has("dm")) {
                mNetVideoInfo.setDanmuState(Integer.parseInt(viArr.getJSONObject(0).getString("dm")));
           }
            if (viArr.getJSONObject(0).has("ch")) {
                mNetVideoInfo.setChargeState(viArr.getJSONObject(0).getInt("ch"));
           }
            if (viArr.getJSONObject(0).has("st")) {
                mNetVideoInfo.setState(viArr.getJSONObject(0).getInt("st"));
           }
            if (viArr.getJSONObject(0).has("td")) {
                mNetVideoInfo.setDuration((int) viArr.getJSONObject(0).getDouble("td"));
           }
            if (viArr.getJSONObject(0).has("fs")) {
                mNetVideoInfo.setFileSize(viArr.getJSONObject(0).getLong("fs"));
           }
            if (viArr.getJSONObject(0).has("ll")) {
           }
            if (json.has("preview")) {
                mNetVideoInfo.setPreview(json.getInt("preview"));
           }

       }
    }
        return dealDefinitionList(mNetVideoInfo);
}
    /**
     * Ensures there is a current definition, defaulting to 'hd' with its label and vip 0. If no
     * definition list exists yet, it starts one with the current definition.
     */
    private TVK_NetVideoInfo dealDefinitionList(TVK_NetVideoInfo mNetVideoInfo) {
        if (mNetVideoInfo == null) {
            return null;
        }
        if (mNetVideoInfo.getCurDefinition() == null) {
            DefnInfo definitionInfo = new DefnInfo();
            definitionInfo.setmDefn("hd");
            definitionInfo.setmDefnName((String) mDefList.get("hd"));
            definitionInfo.setVip(0);
            mNetVideoInfo.setCurDefinition(definitionInfo);
        }else {
            mNetVideoInfo.setCurDefinition(dealDef(mNetVideoInfo.getCurDefinition()));
       }
        if (mNetVideoInfo.getDefinitionList() == null) {
            mNetVideoInfo.addDefinition(mNetVideoInfo.getCurDefinition());
       }
        return mNetVideoInfo;
}

    /**
     * Adds a normalized definition to the video info and returns it. Normalizing comes first, so
     * an 'mp4' entry arrives as 'hd' with the default label and is dropped when an 'hd' entry
     * already exists. Keys other than 'hd' are always appended.
     */
    private TVK_NetVideoInfo addDefinition2VideoInfo(TVK_NetVideoInfo mNetVideoInfo, DefnInfo definitionInfo) {
        DefnInfo newDefn = dealDef(definitionInfo);
        DefnInfo oldDefn = null;
        boolean needRemove = false;
        boolean needAdd = true;
        // an "hd" entry replaces an existing one only when its name differs from the default
        if (newDefn.getmDefn().equalsIgnoreCase("hd") && mNetVideoInfo.getDefinitionList() != null) {
            for (Iterator it = mNetVideoInfo.getDefinitionList().iterator(); it.hasNext();) {
                DefnInfo existing = (DefnInfo) it.next();
                if (existing.getmDefn().compareToIgnoreCase("hd") == 0) {
                    if (newDefn.getmDefnName().compareToIgnoreCase((String) mDefList.get("hd")) != 0) {
                        oldDefn = existing;
                        needRemove = true;
                    } else {
                        needAdd = false;
                    }
                    break;
                }
            }
        }
        if (mNetVideoInfo.getDefinitionList() != null && needRemove && oldDefn != null) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "isNeedRemove");
            mNetVideoInfo.getDefinitionList().remove(oldDefn);
        }
        if (needAdd) {
            mNetVideoInfo.addDefinition(newDefn);
        }
        return mNetVideoInfo;
    }

    /**
     * Changes and returns the same object: 'mp4' becomes 'hd' with the hd label, and an empty name
     * is filled from mDefList by key.
     */
    private DefnInfo dealDef(DefnInfo definitionInfo) {
        if (definitionInfo == null) {
            return null;
        }
        if (definitionInfo.getmDefn().equalsIgnoreCase("mp4")) {
            definitionInfo.setmDefn("hd");
            definitionInfo.setmDefnName((String) mDefList.get("hd"));
        }
        if (TextUtils.isEmpty(definitionInfo.getmDefnName())) {
            definitionInfo.setmDefnName((String) mDefList.get(definitionInfo.getmDefn()));
        }
        return definitionInfo;
    }
    
    
    /**
     * Fixed false, so 'hd' is the only format startCast rewrites to 'mp4'.
     */
    private static final boolean USE_MP4_ONLY = false;
    
    /**
     * Reused across queries; only doQueryStatus and doQueryPosition touch them, both on the DLNA
     * thread.
     */
    private MediaController.TransportInfo mTransportInfo = new MediaController.TransportInfo();
    private MediaController.AVPosition mAVPosition = new MediaController.AVPosition();
    
    /**
     * Callback for state changes, query results and fetched video info. Registered listeners are
     * held weakly, so the caller must keep them alive.
     */
    public interface ControlListener {
        /**
         * Invoke when player state changed
         * 
         * @param which WHICH_STATUS or WHICH_POSITION
         */
        public void onStateChanged(int which);
        
        /**
         * Invoke when query state done
         * 
         * @param action action code of the request, 0 for automatic queries
         * @param error {@code true} if the action failed
         */
        public void onQueryResult(int action, boolean error);

        //准备阶段(包括准备完毕)播放器参数接口回调.由于播放准备阶段为异步获取参数，到播放准备完毕可能的时间差(可能出现拉流有部分数据的情况)
        /**
         * Invoke when dlna vinfo fetched on prepare stage
         * 
         * @param info vinfo
         */
        public void onNetVideoInfo(TVK_NetVideoInfo info);
    }
}
