/*
 * Owns one media player and connects its callbacks to an event hub. Incoming events reach onEvent,
 * which hands each one to a PlayerArbiter first and then loads, seeks, pauses, switches definition
 * or toggles danmu. Player callbacks update the shared PlayerInfo state and forward numbered
 * events outward. Loading an episode or a live video stops the current stream, reopens the player
 * with user info built from login state and resets the arbiter's flags; the prepared callbacks
 * start playback only when the arbiter's canPlay allows. A PlaybackProgressHandler started in the
 * constructor refreshes position and download rate every second.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ads.utility.AdSetting;
import com.tencent.fifteen.R;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.entity.tip.StatusInfo;
import com.tencent.fifteen.murphy.entity.tip.TipInfo;
import com.tencent.fifteen.murphy.view.player.PlayerInfo;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.Login.QQLoginManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.network.NetworkUtil2;
import com.tencent.fifteen.publicLib.passport.PassportManager;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.OrientationUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.IEventHandler;
import com.tencent.ona.player.event.EventHub;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.logic.MediaPlayerManager;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * 点击事件处理<br/>
 * 播放状态管理
 */
public class PlayerController extends PlayerEventHandler implements IEventHandler,
        TVK_IMediaPlayer.OnAdClickedListener, TVK_IMediaPlayer.OnCompletionListener,
        TVK_IMediaPlayer.OnErrorListener, TVK_IMediaPlayer.OnGetUserInfoListener,
        TVK_IMediaPlayer.OnInfoListener, TVK_IMediaPlayer.OnNetVideoInfoListener,
        TVK_IMediaPlayer.OnPermissionTimeoutListener, TVK_IMediaPlayer.OnPostrollAdListener,
        TVK_IMediaPlayer.OnPreAdListener, TVK_IMediaPlayer.OnVideoPreparedListener,
        TVK_IMediaPlayer.OnVideoPreparingListener {
    public static final String TAG = PlayerController.class.getSimpleName();
    /**
     * Static, so one retry allowance is shared by every controller; onError uses it up and only
     * resetErrorCount restores it.
     */
    private static int errorRetryCount = 0;

    /**
     * player, playerInfo and handler are package-private because PlaybackProgressHandler reads the
     * player's position and duration, writes playerInfo and re-posts its tick through handler.
     */
    final TVK_IMediaPlayer player;
    final PlayerInfo playerInfo;
    final Handler handler;
    private final Context context;

    /**
     * Sees every incoming event before this controller acts on it, and through canPlay decides
     * whether a prepared ad or video starts; its flags are reset on each load.
     */
    private final PlayerArbiter adManager;
    /**
     * Device-wide received-byte total from the previous updateSpeed call; the difference to the
     * current total is the rate shown.
     */
    private long lastRxBytes;
    private LiveVideoInfo liveVideoInfo;

    /**
     * At most one of this and liveVideoInfo is non-null, because each loader clears the other;
     * danmu, definition switching and ad-skip forwarding branch on which one is set.
     */
    private EpisodeInfo episodeInfo;
    /**
     * Set from the data of event 10013; while true, updateDanmuState does not request event 30100.
     */
    private boolean danmuHidden;
    /**
     * Computed in onNetVideoInfo from the item's free flag and a non-empty danmu key, and reported
     * by event 30104.
     */
    private boolean danmuAvailable;
    /**
     * True between events 30100 and 30101, so un-hiding through 10013 restarts danmu only if it
     * had been started.
     */
    private boolean danmuStarted = false;
    /**
     * Set by resumePlayback and cleared by the next startPlayback or seekAndPlay, which show the
     * network toast only while it is set.
     */
    boolean networkTipPending = false;

    /**
     * When false, un-hiding danmu through event 10013 also emits event 10000, unless a matching
     * cast is active.
     */
    private boolean allowAutoPlay = true;

    /**
     * Registers this controller as every listener the player offers, shares playerInfo with the
     * DLNA manager and starts the tick loop. The player has to exist before PlayerInfo, which is
     * built around it.
     */
    public PlayerController(final Context context, final IVideoViewBase videoView) {
        super();

        this.context = context;

        this.adManager = new PlayerArbiter(context);
        this.player = new MediaPlayerManager(context, videoView);
        this.playerInfo = new PlayerInfo(player);

        this.player.setOnErrorListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnPreAdListener(this);
        this.player.setOnVideoPreparingListener(this);
        this.player.setOnVideoPreparedListener(this);
        this.player.setOnInfoListener(this);
        this.player.setOnAdClickedListener(this);
        this.player.setOnPostrollAdListener(this);
        this.player.setOnGetUserInfoListener(this);
        this.player.setOnPermissionTimeoutListener(this);
        this.player.setOnNetVideoInfoListener(this);

        TVK_SDKMgr.setDebugEnable(Logger.isDebugEnabled());
        // The DLNA manager reads the same PlayerInfo that the tick loop updates.
        DlnaManager.getInstance().setPlayerInfo(playerInfo);

        // Bound to the main looper, so ticks and the events they forward run on the UI thread.
        this.handler = new PlaybackProgressHandler(this, Looper.getMainLooper());
        // Only this first post starts the loop; after that each tick posts the next one.
        this.handler.sendMessageDelayed(Message.obtain(handler, 1), 1000);
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    /**
     * Derives a rate from the change in the device's total received bytes since the last call; the
     * one-second tick makes this roughly bytes per second. A delta that is negative or at least 8
     * MiB shows as 0Bytes/s. Above 1024 it is divided to whole KB, e.g. 5,000,000 becomes
     * 4882KB/s, while exactly 1024 stays 1024Bytes/s. The text is stored through setVideoId.
     */
    final void updateSpeed() {
        final long rxBytes = TrafficStats.getTotalRxBytes();
        final long speed = rxBytes - lastRxBytes;
        if (speed < 0 || speed >= 8 * 1024 * 1024) {
            playerInfo.setVideoId("0Bytes/s");
        } else {
            if (speed > 1024) {
                playerInfo.setVideoId((speed / 1024) + "KB/s");
            } else {
                playerInfo.setVideoId(String.valueOf(speed) + "Bytes/s");
            }
        }
        // Advanced even when the delta was rejected, so the next call measures only the next
        // interval.
        lastRxBytes = rxBytes;
    }

    /**
     * A null argument only logs. Otherwise this records the episode, clears any live video and
     * resets the arbiter with autoplay taken from isLiked. It then stops the current stream and
     * reopens the player with the episode id as vid and playType 2. Finally it marks LOADING_VIDEO
     * and forwards event 2.
     */
    private void loadEpisode(final EpisodeInfo newEpisodeInfo) {
        if (newEpisodeInfo == null) {
            Logger.error(TAG, "loadData");
        } else {
            // setReturnUI is true for episodes and false for live streams.
            TVK_SDKMgr.setReturnUI(true);

            this.episodeInfo = newEpisodeInfo;
            liveVideoInfo = null;

            adManager.resetFlags();
            adManager.setVideoAutoPlay(episodeInfo.isLiked());

            final TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();
            playerVideoInfo.setVid(newEpisodeInfo.getEpisodeId());

            // cid is set only for a non-empty title.
            if (!TextUtils.isEmpty(newEpisodeInfo.getTitle())) {
                playerVideoInfo.setCid(newEpisodeInfo.getTitle());
            }
            playerVideoInfo.setPlayType(2);
            playerVideoInfo.setNeedCharge(false);

            TVK_SDKMgr.setGuid(DeviceInfo.getGuid());

            player.stop();

            // An empty definition and start position 0 are passed here; switchDefinition passes a
            // chosen definition and the saved position instead.
            player.openMediaPlayer(context, buildUserInfo(), playerVideoInfo, "", 0, 0);
            playerInfo.setState(PlayerInfo.PlayerState.LOADING_VIDEO);

            forwardEvent(Event.obtainWithData(2, newEpisodeInfo));
            // A liked episode also counts as a user-triggered start and is announced with event
            // 303, consistent with the autoplay flag set above.
            if (newEpisodeInfo.isLiked()) {
                forwardEvent(Event.obtainWithData(303, playerInfo));
                adManager.setUserTriggered(true);
            }
        }
    }

    /**
     * Works like loadEpisode for live streams, with these differences: the title is the vid,
     * playType is 1 and autoplay comes from playByDefault. Ad logging is turned off, and events 3
     * and 303 are always forwarded without marking the start as user-triggered.
     */
    private void loadLiveVideo(final LiveVideoInfo newLiveVideoInfo, final boolean playByDefault) {
        if (newLiveVideoInfo == null) {
            Logger.error(TAG, "loadData");
        } else {
            TVK_SDKMgr.setReturnUI(false);

            this.liveVideoInfo = newLiveVideoInfo;
            this.episodeInfo = null;

            adManager.resetFlags();
            adManager.setVideoAutoPlay(playByDefault);

            AdSetting.enableAdLog(false);

            final TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();
            playerVideoInfo.setVid(newLiveVideoInfo.getTitle());
            playerVideoInfo.setPlayType(1);
            playerVideoInfo.setNeedCharge(false);

            TVK_SDKMgr.setGuid(DeviceInfo.getGuid());

            player.stop();

            player.openMediaPlayer(context, buildUserInfo(), playerVideoInfo, "", 0, 0);
            playerInfo.setState(PlayerInfo.PlayerState.LOADING_VIDEO);

            forwardEvent(Event.obtainWithData(3, newLiveVideoInfo));
            forwardEvent(Event.obtainWithData(303, playerInfo));
        }
    }

    /**
     * Returns an empty string when no guid is available. Otherwise guid and devid both carry the
     * guid, and a non-guest login appends its request cookie after a semicolon.
     */
    private String buildCookie() {
        String cookie = "";
        if (!ImageUtils.isEmpty(DeviceInfo.getGuid())) {
            cookie += "guid=" + DeviceInfo.getGuid();
            cookie += ";devid=" + DeviceInfo.getGuid();
            if (LoginManager.getInstance().isLoggedInNonGuest()) {
                cookie += ";" + LoginManager.getInstance().getRequestCookie();
            }
        }
        // the cookie carries login credentials, so only its presence is logged
        Logger.debug(TAG, "cookie is  " + (TextUtils.isEmpty(cookie) ? "empty" : "set"));
        return cookie;
    }

    /**
     * Does nothing when nothing is loaded. A live stream switches in place through
     * player.switchDefinition and re-arms the arbiter with autoplay on. An episode is stopped and
     * reopened with the requested definition at the position read before stopping. Both paths
     * store the new definition in playerInfo and announce the loaded item again with 303.
     */
    private void switchDefinition(final TVK_NetVideoInfo.DefnInfo defn) {
        if (episodeInfo == null) {
            if (liveVideoInfo != null) {
                adManager.setSwitchingDefinition(true);
                player.switchDefinition(defn.getmDefn());
                adManager.resetFlags();
                adManager.setVideoAutoPlay(true);
                playerInfo.setDefn(defn);
                forwardEvent(Event.obtainWithData(3, liveVideoInfo));
                forwardEvent(Event.obtainWithData(303, playerInfo));
            }
        } else {
            adManager.setSwitchingDefinition(true);
            // Captured before stop(true), so the reopened stream gets this position through both
            // setSkipStartEnd and the start-position argument.
            final int position = (int) player.getCurrentPostion();

            final TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();

            playerVideoInfo.setVid(episodeInfo.getEpisodeId());
            playerVideoInfo.setPlayType(2);
            if (!TextUtils.isEmpty(episodeInfo.getTitle())) {
                playerVideoInfo.setCid(episodeInfo.getTitle());
            }
            playerVideoInfo.setSkipStartEnd(position);
            player.stop(true);

            player.openMediaPlayer(context, buildUserInfo(), playerVideoInfo, defn.getmDefn(),
                    position, 0);

            playerInfo.setDefn(defn);
            forwardEvent(Event.obtainWithData(2, episodeInfo));
            forwardEvent(Event.obtainWithData(303, playerInfo));
        }
    }

    /**
     * Rebuilt on every open and on each onGetUserInfo callback, so it follows the current login.
     * The VIP flag comes from the passport. A non-guest login adds a uin for LOGIN_TYPE_QQ or an
     * openid for LOGIN_TYPE_WEIXIN, and QQ is checked first.
     */
    private TVK_UserInfo buildUserInfo() {
        final TVK_UserInfo userInfo = new TVK_UserInfo();
        userInfo.setLoginCookie(buildCookie());
        if (PassportManager.getInstance().isVip()) {
            userInfo.setVip(true);
        } else {
            userInfo.setVip(false);
        }

        if (LoginManager.getInstance().isLoggedInNonGuest()) {
            if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ)) {
                userInfo.setUin(QQLoginManager.getInstance().getUin());
                Logger.debug(TAG, "set vip uin = " + userInfo.getUin());
            } else if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN)) {
                userInfo.setWx_openID(AccountPrefs.getWxOpenid());
                Logger.debug(TAG, "set vip openid = " + AccountPrefs.getWxOpenid());
            }
        }

        return userInfo;

    }

    /**
     * Chooses by state. After an error or completion with an episode loaded, it reloads that
     * episode. Once prepared, it starts playback if the player is not already playing. While only
     * playable, it forwards 303. Each matching branch marks the arbiter user-triggered, and the
     * pending flag set first lets the next start show the network toast.
     */
    private void resumePlayback() {
        networkTipPending = true;
        NetworkUtil2.getNetworkType();
        if (adManager != null) {
            if (playerInfo.isErrorOrCompletion() && episodeInfo != null) {
                loadEpisode(episodeInfo);
                adManager.setUserTriggered(true);
            } else if (playerInfo.isPrepared()) {
                adManager.setUserTriggered(true);
                if (!player.isPlaying()) {
                    startPlayback();
                }
            } else if (playerInfo.isPlayable()) {
                forwardEvent(Event.obtainWithData(303, playerInfo));
                adManager.setUserTriggered(true);
            }
        }
    }

    /**
     * Shows the network toast only when a tip is pending and getNetworkType returns 1 or 2. It
     * then clears the flag so the toast appears once per resume, starts the player and forwards
     * event 101.
     */
    private void startPlayback() {
        Logger.debug("mediaPlayer", "on play");
        if (networkTipPending) {
            final int current = NetworkUtil2.getNetworkType();
            if ((current == 1 || current == 2) && context != null) {
                Toast.makeText(context, "您正在使用运营商网络", Toast.LENGTH_SHORT).show();
            }
        }
        networkTipPending = false;
        player.start();
        forwardEvent(Event.obtain(101));
    }

    /**
     * In the two pre-roll ad states the player is paused with pause(); in every other state
     * onClickPause() is used. Event 102 is forwarded either way.
     */
    private void pausePlayback() {
        Logger.debug(TAG, "state is " + playerInfo.getState());
        if (playerInfo.getState() == PlayerInfo.PlayerState.PRE_AD_PREPARED ||
                playerInfo.getState() == PlayerInfo.PlayerState.PRE_AD_PREPARING) {
            player.pause();
        } else {
            player.onClickPause();
        }
        forwardEvent(Event.obtain(102));
    }

    private void resumeDownload() {
        player.resumeDownload();
    }

    private void resumeDownloadAndPlay() {
        resumeDownload();
        startPlayback();
    }

    /**
     * Handles event 30000 by pausing playback first and then the download.
     */
    private void pauseAll() {
        pausePlayback();
        player.pauseDownload();
    }

    /**
     * Pauses, stops and marks COMPLETION, then forwards event 10 with null data, whereas
     * onCompletion attaches episodeInfo.
     */
    private void finishPlayback() {
        pausePlayback();
        player.stop();
        playerInfo.setState(PlayerInfo.PlayerState.COMPLETION);
        forwardEvent(Event.obtainWithData(10, null));
    }

    /**
     * Removes the pending tick and posts a new one after the seek, so exactly one tick chain keeps
     * running. A paused local player is resumed before seeking; while a cast is ready, a paused
     * player only seeks.
     */
    private void seekTo(int index) {
        handler.removeMessages(1);
        if (playerInfo.isPaused()) {
            if (!DlnaManager.getInstance().isCastReady()) {
                resumePlayback();
            }
            player.seekTo(index);
        } else {
            player.seekTo(index);
        }
        handler.sendMessageDelayed(Message.obtain(handler, 1), 1000);
    }

    /**
     * Turns a drag ratio into a target without seeking the local player: only the selected index,
     * event 201 and, while casting, the DLNA seek use it. Clips up to two minutes move by ratio
     * times half the duration plus 1%, longer ones by ratio times two minutes. E.g. duration
     * 60000, position 10000, ratio 0.5: 30000 times 0.5 times 1.01 is 15150, giving a target of
     * 25150. For duration 600000 the same ratio adds 60000.
     */
    private void seekByRatio(final float ratio) {
        int index = 0;
        // Removing the pending tick keeps handleMessage from overwriting the computed index with
        // the playback position; this method posts no new tick.
        handler.removeMessages(1);

        final int duration = (int) this.player.getDuration();
        final int currentPostion = (int) this.player.getCurrentPostion();

        index = currentPostion;
        // While casting, the base position comes from the cast session rather than the local
        // player.
        if (DlnaManager.getInstance().isCastReady()) {
            index = (int) FifteenApplication.dlnaManager.getCurrentPostion();
        }

        if (index < 0) {
            index = 0;
        }

        if (duration <= 120 * 1000) {
            index = index + (int) ((duration / 2 * ratio * 1.01f));
        } else {
            index = index + (int) (2 * ratio * 60 * 1000);
        }

        // Keeps the target at least 3000 ms before the end, e.g. 58000 in a 60000 clip becomes
        // 57000.
        if (index > duration - 3000) {
            index = duration - 3000;
        } else if (index < 0) {
            index = 0;
        }

        playerInfo.setSelectedIndex(index);
        forwardEvent(Event.obtainWithData(201, playerInfo));

        if (DlnaManager.getInstance().isCastReady()) {
            Logger.info(TAG, "DLNA SEEKTO " + index);
            FifteenApplication.dlnaManager.seekTo(index);
        }
    }

    public boolean hasAdMidPage() {
        return player.isAdMidPagePresent();
    }

    /**
     * Live streams skip the seek and only resume.
     */
    private void seekAndPlay(final int index) {
        if (networkTipPending) {
            final int current = NetworkUtil2.getNetworkType();
            if ((current == 1 || current == 2) && context != null) {
                Toast.makeText(context, "您正在使用运营商网络", Toast.LENGTH_SHORT).show();
            }
        }
        networkTipPending = false;
        if (liveVideoInfo == null) {
            playerInfo.setSelectedIndex(index);
            player.seekTo(index);
        }
        // Sampled before resumePlayback because that call itself starts a prepared player that is
        // not playing; startPlayback runs here only when it would not, so start is not issued
        // twice.
        final boolean resumeStarts = playerInfo.isPrepared() && !player.isPlaying();
        resumePlayback();
        if (!resumeStarts) {
            startPlayback();
        }
    }

    /**
     * The isPauseing check keeps an already paused player from getting another pause call.
     */
    private void pauseIfPlaying() {
        if (!player.isPauseing()) {
            player.pause();
        }
    }

    private void releasePlayer() {
        player.release();
    }

    @Override
    public void onPreAdPreparing(TVK_IMediaPlayer mp) {
        Logger.debug(TAG, "PRE_AD_PREPARING");
        playerInfo.setState(PlayerInfo.PlayerState.PRE_AD_PREPARING);
    }

    @Override
    public void onPreAdPrepared(TVK_IMediaPlayer mp, long duration) {
        Logger.debug(TAG, "PRE_AD_PREPARED");
        playerInfo.setState(PlayerInfo.PlayerState.PRE_AD_PREPARED);
        forwardEvent(Event.obtainWithData(5, playerInfo));
        // Gated by the arbiter; when canPlay is false nothing starts here.
        if (adManager.canPlay()) {
            startPlayback();
        }
    }

    @Override
    public void onVideoPreparing(TVK_IMediaPlayer mp) {
        Logger.debug(TAG, "VIDEO_PREPARING");
        playerInfo.setState(PlayerInfo.PlayerState.VIDEO_PREPARING);
        forwardEvent(Event.obtainWithData(6, playerInfo));
    }

    @Override
    public void onVideoPrepared(TVK_IMediaPlayer mp) {
        Logger.debug(TAG, "VIDEO_PREPARED");
        playerInfo.setState(PlayerInfo.PlayerState.VIDEO_PREPARED);
        forwardEvent(Event.obtainWithData(7, playerInfo));
        // Same arbiter gate as the pre-roll ad.
        if (adManager.canPlay()) {
            startPlayback();
        }
    }

    @Override
    public void onPostrollAdPreparing(TVK_IMediaPlayer mp) {
        Logger.debug(TAG, "POST_AD_PREPARING");
        playerInfo.setState(PlayerInfo.PlayerState.POST_AD_PREPARING);
    }

    @Override
    public void onPostrollAdPrepared(TVK_IMediaPlayer mp, long duration) {
        Logger.debug(TAG, "POST_AD_PREPARED");
        playerInfo.setState(PlayerInfo.PlayerState.POST_AD_PREPARED);
        // Post-roll ads start without the arbiter gate.
        player.start();
    }

    @Override
    public void onCompletion(TVK_IMediaPlayer mp) {
        Logger.debug(TAG, "COMPLETION");
        playerInfo.setState(PlayerInfo.PlayerState.COMPLETION);
        // episodeInfo is null here for live streams.
        forwardEvent(Event.obtainWithData(10, episodeInfo));
    }

    @Override
    public void onAdExitFullScreenClick(TVK_IMediaPlayer mp) {
        forwardEvent(Event.obtainWithData(10008, 1));
    }

    @Override
    public void onAdFullScreenClick(TVK_IMediaPlayer mp) {
        forwardEvent(Event.obtainWithData(10008, 0));
    }

    @Override
    public void onAdSkipClick(TVK_IMediaPlayer player, boolean continueAdvertise) {
        // Forwarded only while something is loaded, carrying whether the ad continues.
        if (episodeInfo != null || liveVideoInfo != null) {
            forwardEvent(Event.obtainWithData(10301, new StatusInfo(continueAdvertise, null)));
        }
    }

    @Override
    public void onAdReturnClick(TVK_IMediaPlayer mp) {
        forwardEvent(Event.obtain(10004));
    }

    @Override
    public void onAdWarnerTipClick(TVK_IMediaPlayer mp) {

    }

    @Override
    public TVK_UserInfo onGetUserInfo(TVK_IMediaPlayer mp) {
        return buildUserInfo();
    }

    /**
     * Maps info code 21 to event 301 and 22 to event 302; every code, handled or not, returns
     * true.
     */
    @Override
    public boolean onInfo(TVK_IMediaPlayer mp, int what, Object extra) {
        switch (what) {
            case 21: {
                forwardEvent(Event.obtainWithData(301, playerInfo));
                break;
            }
            case 22: {
                forwardEvent(Event.obtainWithData(302, playerInfo));
                break;
            }
        }
        return true;
    }

    public void setAllowAutoPlay(boolean seallowAutoPlay) {
        this.allowAutoPlay = seallowAutoPlay;
    }

    /**
     * Every event goes to the arbiter first, then the switch below acts on it. Data of the wrong
     * type, or a null that gets unboxed, throws; the catch block prints it, so that event is
     * dropped. The method always returns false.
     */
    @Override
    public boolean onEvent(final Event event) {
        try {
            adManager.onEvent(event);

            switch (event.getType()) {
                case 0:
                    playerInfo.setState(PlayerInfo.PlayerState.INIT);
                    forwardEvent(Event.obtainWithData(1, playerInfo));
                    break;
                case 504:
                    pauseIfPlaying();
                    break;
                case 505: {
                    // Long data is taken as a position; any other or missing data seeks to 0.
                    if (event.getData() != null && event.getData() instanceof Long) {
                        seekAndPlay((int) ((Long) event.getData()).longValue());
                    } else {
                        seekAndPlay(0);
                    }
                    break;
                }
                case 10000:
                    // While a cast is ready, play (10000), pause (10001) and definition switches
                    // (10009) are not applied locally.
                    if (!DlnaManager.getInstance().isCastReady()) {
                        resumePlayback();
                    }
                    break;
                case 10001: {
                    if (!DlnaManager.getInstance().isCastReady()) {
                        pausePlayback();
                    }
                    break;
                }
                case 10002: {
                    Integer index = (Integer) event.getData();
                    // A null index throws while unboxing, and the catch below absorbs it.
                    seekTo(index);
                    break;
                }
                case 10003: {
                    final Float ratio = (Float) event.getData();
                    seekByRatio(ratio);
                    break;
                }
                case 10009: {
                    final TVK_NetVideoInfo.DefnInfo defn = (TVK_NetVideoInfo.DefnInfo) event.getData();
                    if (!DlnaManager.getInstance().isCastReady()) {
                        switchDefinition(defn);
                    }
                    break;
                }
                case 10013: { // boolean;
                    danmuHidden = (Boolean) event.getData();
                    // On un-hide, danmu restarts only if it had been started, keyed by the episode
                    // tag or the live description.
                    if (!danmuHidden) {
                        if (danmuStarted) {
                            if (episodeInfo != null) {
                                if (!TextUtils.isEmpty(episodeInfo.getTag())) {
                                    player.startPlayDanmu(episodeInfo.getTag());
                                }
                            } else if (liveVideoInfo != null
                                    && !TextUtils.isEmpty(liveVideoInfo.getDescription())) {
                                player.startPlayDanmu(liveVideoInfo.getDescription());
                            }
                        }
                        // Emits 10000 when autoplay is disallowed, unless a cast is active that
                        // matches the current live title or the current episode's title and id.
                        if (!allowAutoPlay &&
                                (!DlnaManager.getInstance().isCasting() || liveVideoInfo == null || !DlnaManager
                                        .getInstance().matchesLive(liveVideoInfo.getTitle())) &&
                                (!DlnaManager.getInstance().isCasting() || episodeInfo == null || !DlnaManager
                                        .getInstance().matchesEpisode(episodeInfo.getTitle(),
                                                episodeInfo.getEpisodeId()))) {
                            forwardEvent(Event.obtain(10000));
                        }
                    } else {
                        player.stopPlayDanmu();
                    }
                    break;
                }
                case 402:
                    if (player.isAdMidPagePresent()) {
                        player.removeAdMidPagePresent();
                    }
                    break;
                case 20000: {
                    // An episode that is already being cast has its liked flag cleared, so
                    // loadEpisode neither enables autoplay nor marks the start user-triggered;
                    // otherwise it loads as given.
                    if (DlnaManager.getInstance().isCasting() && DlnaManager.getInstance().matchesVideo(null, (EpisodeInfo) event.getData())) {
                        ((EpisodeInfo) event.getData()).setLiked(false);
                        loadEpisode((EpisodeInfo) event.getData());
                    } else {
                        loadEpisode((EpisodeInfo) event.getData());
                    }
                    break;
                }
                case 20001: {
                    releasePlayer();
                    break;
                }
                case 20003: {
                    finishPlayback();
                    break;
                }
                case 20004: {
                    final Boolean isRegularInit = (Boolean) event.getData();
                    break;
                }
                case 20009: {
                    // A live video that is already being cast loads without autoplay; otherwise it
                    // loads with autoplay.
                    if (DlnaManager.getInstance().isCasting() && DlnaManager.getInstance().matchesVideo((LiveVideoInfo) event.getData(), null)) {
                        loadLiveVideo((LiveVideoInfo) event.getData(), false);
                    } else {
                        loadLiveVideo((LiveVideoInfo) event.getData(), true);
                    }
                    break;
                }
                case 30000: { // 暂停所有下载
                    pauseAll();
                    break;
                }
                case 30001: { // 恢复下载
                    resumeDownload();
                    break;
                }
                case 30002: { // 恢复下载并开始播放
                    resumeDownloadAndPlay();
                    break;
                }
                case 30100: {
                    // Starts danmu for the loaded item and acknowledges with 30102; danmuStarted
                    // lets a later un-hide restart it.
                    danmuStarted = true;
                    if (liveVideoInfo != null) {
                        if (!TextUtils.isEmpty(liveVideoInfo.getDescription())) {
                            player.startPlayDanmu(liveVideoInfo.getDescription());
                        }
                    } else if (episodeInfo != null) {
                        if (!TextUtils.isEmpty(episodeInfo.getTag())) {
                            player.startPlayDanmu(episodeInfo.getTag());
                        }
                    }
                    forwardEvent(Event.obtain(30102));
                    break;
                }
                case 30101: {
                    // Stops danmu and acknowledges with 30103.
                    danmuStarted = false;
                    player.stopPlayDanmu();
                    forwardEvent(Event.obtain(30103));
                    break;
                }
                case 30106: {// String
                    // Sends the String data as danmu content with the login request cookie, only
                    // when the loaded item has a danmu key.
                    if (episodeInfo != null) {
                        if (!TextUtils.isEmpty(episodeInfo.getTag())) {
                            Logger.error(TAG, "mVodVideoInfo");
                            player.addDanmuContent(LoginManager.getInstance().getRequestCookie(),
                                    (String) event.getData());
                        }
                    } else if (liveVideoInfo != null) {
                        if (!TextUtils.isEmpty(liveVideoInfo.getDescription())) {
                            Logger.error(TAG, "mLiveVideoInfo");
                            player.addDanmuContent(LoginManager.getInstance().getRequestCookie(),
                                    (String) event.getData());
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The arbiter gets the same hub, so both send into one event stream.
     */
    @Override
    public void setListener(EventHub listener) {
        super.setListener(listener);
        adManager.setListener(listener);
    }

    @Override
    public void onPermissionTimeout(TVK_IMediaPlayer mp) {
        // onError applies the same state and event when the remaining pre-play count runs out.
        playerInfo.setState(PlayerInfo.PlayerState.PERMISSION_TIME_OUT);
        forwardEvent(Event.obtainWithData(12, playerInfo));
    }

    /**
     * When a current definition is reported, this stores it and the definition list (through
     * setEpisodes) and forwards 401. Danmu is available only for a free item with a non-empty key;
     * a null info turns it off, and with nothing loaded the previous value stays. updateDanmuState
     * then announces the result.
     */
    @Override
    public void onNetVideoInfo(TVK_IMediaPlayer mp, TVK_NetVideoInfo netVideoInfo) {
        if (netVideoInfo != null) {
            if (netVideoInfo.getCurDefinition() != null) {
                Logger.debug(TAG, "onNetVideoInfo DEFINITION_FETCHED");
                playerInfo.setDefn(netVideoInfo.getCurDefinition());
                playerInfo.setEpisodes(netVideoInfo.getDefinitionList());
                forwardEvent(Event.obtain(401));
            }

            Logger.info("livepermission",
                    "totlePlayTime = " + netVideoInfo.getPrePlayTime() + ", totlePlayCountPerDay = "
                            + netVideoInfo.getPrePlayCountPerDay()
                            + ", restPlayCountPerDay = " + netVideoInfo.getRestPrePlayCount());

            if (liveVideoInfo != null) {
                if (liveVideoInfo.isFree()) {
                    danmuAvailable = !TextUtils.isEmpty(liveVideoInfo.getDescription());
                } else {
                    danmuAvailable = false;
                }
            } else if (episodeInfo != null) {
                if (episodeInfo.isFree()) {
                    danmuAvailable = !TextUtils.isEmpty(episodeInfo.getTag());
                } else {
                    danmuAvailable = false;
                }
            }
        } else {
            danmuAvailable = false;
        }
        updateDanmuState();
    }

    /**
     * Forwards 30104 with the availability. When danmu is available, it also requests 30100 if
     * orientation allows danmu and it is not hidden.
     */
    private void updateDanmuState() {
        if (danmuAvailable) {
            forwardEvent(Event.obtainWithData(30104, true));
            if (OrientationUtils.shouldShowDanmu() && !danmuHidden) {
                forwardEvent(Event.obtain(30100));
            }
        } else {
            forwardEvent(Event.obtainWithData(30104, false));
        }
    }

    /**
     * Stops a playing player, then takes one outcome. errType 104 with errCode 5 shows the
     * ip_forbidden_message toast. A TVK_NetVideoInfo payload with no remaining pre-plays becomes a
     * permission timeout. Anything else sets ERROR and builds a TipInfo.
     */
    @Override
    public boolean onError(TVK_IMediaPlayer mp, int errType, int errCode, int httpcode,
                           String errInfo, Object obj) {
        if (player.isPlaying()) {
            player.stop();
        }

        if (errType == 104 && errCode == 5) {
            ToastUtil.showToastInternal(context, context.getString(R.string.ip_forbidden_message), Toast.LENGTH_LONG);
        } else if (obj != null && obj instanceof TVK_NetVideoInfo && ((TVK_NetVideoInfo) obj).getRestPrePlayCount() <= 0) {
            Logger.error(TAG, "onPermissionTimeout ");
            playerInfo.setState(PlayerInfo.PlayerState.PERMISSION_TIME_OUT);
            forwardEvent(Event.obtainWithData(12, playerInfo));
        } else {
            playerInfo.setState(PlayerInfo.PlayerState.ERROR);
            final TipInfo tipInfo = new TipInfo(errType, errCode, httpcode, errInfo);
            // Code 123 at level 102 is retried once: the player stops and 102 is forwarded without
            // reporting the error, and the counter then blocks further retries until
            // resetErrorCount.
            if (tipInfo.getCode() == 123 && tipInfo.getLevel() == 102 && errorRetryCount == 0) {
                player.stop();
                forwardEvent(Event.obtain(102));
                errorRetryCount += 1; // 重试一次
            } else {
                // Level 103 of code 123 also shows the no_network toast before event 11 reports
                // the tip.
                if (tipInfo.getCode() == 123 && tipInfo.getLevel() == 103) {
                    ToastUtil.showToastInternal(context, context.getString(R.string.no_network), Toast.LENGTH_LONG);
                }
                forwardEvent(Event.obtainWithData(11, tipInfo));

                // The raw error fields are shown as a toast only when debug logging is enabled.
                if (Logger.isDebugEnabled()) {
                    ToastUtil.showToastInternal(context, ",model:" + errType + ",what:"
                                    + errCode + ",extra:" + httpcode + ",detailInfo:" + errInfo,
                            Toast.LENGTH_LONG);
                }
            }
        }
        return false;
    }

    /**
     * Restores the single retry that onError allows, for every instance at once.
     */
    public void resetErrorCount() {
        errorRetryCount = 0;
    }

    @Override
    public void onLandingViewClosed(TVK_IMediaPlayer mp) {
    }

}
