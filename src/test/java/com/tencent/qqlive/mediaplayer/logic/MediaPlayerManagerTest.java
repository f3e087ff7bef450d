/*
 * Exercises the VOD player logic against a StubServer started once per class. It covers the
 * video-info lookup and its definitions, the system MediaPlayer wrapper's open, prepare, stop,
 * start and pause ordering, the pause, pre-roll, mid-roll and post-roll ads, deferred errors, a
 * failed URL lookup and stale replies. Most tests build a MediaPlayerManager over a
 * TVK_PlayerVideoView and then put it into a chosen state, either by setting its package-visible
 * fields directly or by writing private fields through reflection. Asynchronous results are
 * awaited in loops capped at 200 rounds that idle the main looper and sleep 25 ms.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.utility.AdSetting;
import com.tencent.httpproxy.ComponentManager;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;
import com.tencent.qqlive.mediaplayer.player.SystemMediaPlayer;
import com.tencent.qqlive.mediaplayer.videoad.IVideoMidAdBase;
import com.tencent.qqlive.mediaplayer.videoad.VideoMidAdImpl;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAdImpl;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;
import com.tencent.fifteen.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VOD player past the licence gate: the video servers' info for a vid, the definitions and the player. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerTest {
    /**
     * The base URL returned by StubServer.start(), used to build the expected media and ad
     * addresses.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void videoInfoFillsTheDefinitionsAndPreparesTheSystemPlayerWithItsUrl() throws Exception {
        // The shadow player needs MediaInfo for a source before it can prepare; here every source
        // lasts 2,700,000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2700000, 0));
        Context context = RuntimeEnvironment.getApplication();
        MediaPlayerManager manager = new MediaPlayerManager(context, new TVK_PlayerVideoView(context, false, false));
        List<TVK_NetVideoInfo> infos = new ArrayList<TVK_NetVideoInfo>();
        // Collects each info the manager reports; only the first one is asserted.
        manager.setOnNetVideoInfoListener((mp, info) -> infos.add(info));
        // Behind the licence gate: what openMediaPlayer sets once TVK_SDKMgr.isAuthorized() has granted, and the
        // component manager the SDK makes then (FactoryManager gives none while unauthorised).
        Field components = FactoryManager.class.getDeclaredField("componentManager");
        components.setAccessible(true);
        // A fresh ComponentManager goes into the static field, and the finally block sets it back
        // to null so that other tests see the unauthorised state again.
        components.set(null, new ComponentManager());
        try {
            manager.mVideoInfo = new TVK_PlayerVideoInfo();
            manager.mVideoInfo.setVid("v1");
            manager.mVideoInfo.setCid("c_main");
            manager.mVideoInfo.setPlayType(2);
            // Holding mThreadlock keeps the state change, the listener hookup and the stored
            // request id together for any code that takes the same lock.
            synchronized (manager.mThreadlock) {
                manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_CGIING;
                FactoryManager.getPlayManager().setPlayListener(manager.mDownloadPlayListener);
                // The returned id is kept in mPlayDWID; later replies are matched against it, as
                // the late-reply test below shows.
                manager.mPlayDWID = FactoryManager.getPlayManager().startOnlineOrOfflinePlay(6, "c_main", "v1", "shd",
                        false, false, "", null);
            }
            // Waits for both the info callback and the creation of mMediaPlayer, about 5 s at most
            // (200 × 25 ms).
            for (int i = 0; i < 200 && (infos.isEmpty() || manager.mMediaPlayer == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            TVK_NetVideoInfo info = infos.get(0);
            // The seeded vid offers three definitions, and the requested "shd" must be picked as
            // the current one.
            assertEquals(3, info.getDefinitionList().size());
            assertEquals("shd", info.getCurDefinition().getmDefn());
            assertEquals(2700, info.getDuration());
            Field inner = SystemMediaPlayer.class.getDeclaredField("mMediaPlayer");
            inner.setAccessible(true);
            // The manager's player is a SystemMediaPlayer, whose private mMediaPlayer is the
            // Android MediaPlayer; its shadow records the data source and the state.
            MediaPlayer system = (MediaPlayer) inner.get(manager.mMediaPlayer);
            // Both PREPARING and PREPARED are accepted, because prepareAsync may or may not have
            // finished when the state is polled.
            for (int i = 0; i < 200 && shadowOf(system).getState() != ShadowMediaPlayer.State.PREPARING
                    && shadowOf(system).getState() != ShadowMediaPlayer.State.PREPARED; i++) { // set on another thread
                Thread.sleep(25);
            }
            // The expected address is built from the server base, the vid and the definition.
            assertEquals(DataSource.toDataSource(server + "/vod/v1.shd.mp4"), shadowOf(system).getDataSource());
            assertTrue(shadowOf(system).getState() == ShadowMediaPlayer.State.PREPARING
                    || shadowOf(system).getState() == ShadowMediaPlayer.State.PREPARED);
        } finally {
            // Stops the manager before the static component manager is cleared, even when an
            // assertion failed.
            manager.stop();
            components.set(null, null);
        }
    }

    @Test
    public void theSystemPlayerOpenedAgainAfterAStopPreparesAndSaysSo() throws Exception {
        // Any source is given 60 s of media with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> codes = new ArrayList<Integer>();
        // The handler records the what of each message the player sends to its owner.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what));
        IPlayerBase player = PlayerBaseFactory.CreateSystemMediaPlayer(context, handler,
                new TVK_PlayerVideoView(context, false, false));
        for (int open = 0; open < 2; open++) { // open, prepared, stop; then the same player once more
            // Clearing the codes each round ensures the second round's prepared code is its own
            // and not one left from the first.
            codes.clear();
            player.openPlayerByURL(server + "/vod/v1.shd.mp4", null, 2, 0, 0, 0, false);
            // Polls until the prepared code (2) arrives, about 5 s at most.
            for (int i = 0; i < 200 && !codes.contains(2); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertTrue("open " + open + ": " + codes, codes.contains(2)); // PLAYER_PREPARED
            // The stop between rounds leaves the wrapper in the state a second openPlayerByURL
            // must recover from.
            player.stop();
        }
    }

    @Test
    public void aPauseRightAfterTheStartLeavesTheSystemPlayerPaused() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> codes = new ArrayList<Integer>();
        IPlayerBase player = PlayerBaseFactory.CreateSystemMediaPlayer(context,
                new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what)), new TVK_PlayerVideoView(context, false, false));
        player.openPlayerByURL(server + "/vod/v1.shd.mp4", null, 2, 0, 0, 0, false);
        // Prepare must have finished before the start and pause race is staged.
        for (int i = 0; i < 200 && !codes.contains(2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Field inner = SystemMediaPlayer.class.getDeclaredField("mMediaPlayer");
        inner.setAccessible(true);
        MediaPlayer system = (MediaPlayer) inner.get(player);
        // eventHandler is the Handler of the wrapper's own worker thread; queuing work on it lets
        // the test hold that thread.
        Field thread = SystemMediaPlayer.class.getDeclaredField("eventHandler");
        thread.setAccessible(true);
        Handler events = (Handler) thread.get(player);
        // busy keeps the worker blocked until it is released, so start and pause are both issued
        // while the worker is still occupied.
        CountDownLatch busy = new CountDownLatch(1);
        events.post(() -> { // the player's thread is still on earlier work when the user starts and pauses
            try {
                busy.await();
            } catch (InterruptedException e) {
            }
        });
        player.start();
        player.pause();
        // Releases the worker, which then works through whatever start and pause queued.
        busy.countDown();
        CountDownLatch done = new CountDownLatch(1);
        // Posted after the release, done runs only after every earlier task on that handler has
        // run, so the 5 s await means the start and pause work has finished.
        events.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // PAUSED means the later pause was not overtaken by the start.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(system).getState());
        player.stop();
    }

    @Test
    public void nearTheEndThePostRollIsAskedOnceAndTheAdServersNoAdEndsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaPlayerManager manager = new MediaPlayerManager(context, new TVK_PlayerVideoView(context, false, false));
        manager.mVideoInfo = new TVK_PlayerVideoInfo();
        manager.mVideoInfo.setVid("v1");
        manager.mVideoInfo.setCid("c_main");
        manager.mVideoInfo.setPlayType(2);
        // The ad SDK's config made again from the settings StubServer.start() made (an earlier test may have made it).
        context.getSharedPreferences("ads.service.AdConfiguration", Context.MODE_PRIVATE).edit()
                .putString("oid", System.getProperty("fifteen.ad.lives") + "/livemsg?").commit();
        Field made = AdConfig.class.getDeclaredField("mAdConfig");
        made.setAccessible(true);
        // commit() writes synchronously, so the new oid value is stored before the nulled static
        // config is rebuilt on its next use.
        made.set(null, null);
        // What dealPostrollAd does on the progress tick near the end of a video.
        manager.mPostrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_CGIING;
        // One idle runs this message on the manager's handler, and that must create
        // mPostrollAdBase.
        manager.mEventHandler.sendEmptyMessage(900003);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.mPostrollAdBase != null);
        // Polls while the post-roll is still in its request state, about 5 s at most.
        for (int i = 0; i < 200 && manager.mPostrollAdState == MediaPlayerManager.VideoAdState.AD_STATE_CGIING; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(MediaPlayerManager.VideoAdState.AD_STATE_DONE, manager.mPostrollAdState);
        // DONE together with error code 101 in the post-roll report is how the ad server's empty
        // answer shows up.
        assertEquals(101, manager.mAdPostReportPara.getErrcode());
    }

    @Test
    public void aPauseAsksThePauseAdAndTheNoAdOrdersReportReachesTheAdServer() throws Exception {
        AdSetting.enableAdLog(true); // the ad SDK's log, where each ping says how it went
        Context context = RuntimeEnvironment.getApplication();
        TVK_PlayerVideoView view = new TVK_PlayerVideoView(context, false, false);
        MediaPlayerManager manager = new MediaPlayerManager(context, view);
        manager.mVideoInfo = new TVK_PlayerVideoInfo();
        manager.mVideoInfo.setVid("v1");
        manager.mVideoInfo.setCid("c_main");
        manager.mVideoInfo.setPlayType(2);
        // A real system player wrapper wired to the manager's own handler gives onClickPause a
        // player to act on.
        manager.mMediaPlayer = PlayerBaseFactory.CreateSystemMediaPlayer(context, manager.mEventHandler, view);
        try {
            manager.onClickPause(); // the user's pause asks the ad servers for a pause ad
            List<String> pings = new ArrayList<String>();
            // Each round rescans the whole log for the tag; the loop ends after the first round
            // that finds any line starting with "ping ".
            for (int i = 0; i < 200 && pings.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TENCENT_AD_InternetService")) {
                    if (item.msg.startsWith("ping ")) {
                        pings.add(item.msg);
                    }
                }
            }
            assertFalse(pings.isEmpty());
            for (String ping : pings) { // the "no ad" order's impression report, to the URL the order gives
                // Every ping must go to the stub server's /livemsg? address and be logged as
                // ending in " succeed".
                assertTrue(pings.toString(), ping.startsWith("ping " + server + "/livemsg?") && ping.endsWith(" succeed"));
            }
        } finally {
            // Turns the log off again so it stays enabled only for this test.
            AdSetting.enableAdLog(false);
        }
    }

    @Test
    public void anErrorDuringThePreRollReachesTheListenerWhenTheAdEnds() {
        Context context = RuntimeEnvironment.getApplication();
        MediaPlayerManager manager = new MediaPlayerManager(context, new TVK_PlayerVideoView(context, false, false));
        List<Integer> errors = new ArrayList<Integer>();
        manager.setOnErrorListener((mp, model, what, extra, detail, info) -> errors.add(what));
        manager.mVideoInfo = new TVK_PlayerVideoInfo();
        manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_CGIING;
        manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
        // While the pre-roll is playing and the manager is in STATE_CGIING, the error with what
        // 101 is held back and the listener is not called.
        manager.callOnErrorCB(123, 101, 0, 0, "", null);
        assertTrue(errors.isEmpty());

        manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
        // Once the ad is marked done, playVideoAfterAd(true) delivers the held error exactly once,
        // with the same what value.
        manager.playVideoAfterAd(true);
        assertEquals(Arrays.asList(101), errors);
    }

    @Test
    public void aUrlLookupWhoseReplyHasNoUrlTellsTheListenerOnlyThatItFailed() {
        Context context = RuntimeEnvironment.getApplication();
        MediaPlayerManager manager = new MediaPlayerManager(context, new TVK_PlayerVideoView(context, false, false));
        final List<String> answers = new ArrayList<String>();
        manager.setOnGetVideoPlayUrlListener(new TVK_IMediaPlayer.OnGetVideoPlayUrlListener() {
            public void onGetVideoPlayUrl(TVK_IMediaPlayer mp, String url) {
                answers.add("url " + url);
            }

            public void onGetVideoPlayUrlFailed(TVK_IMediaPlayer mp) {
                answers.add("failed");
            }
        });
        // A reply for request 1 carrying null info must produce only the failure callback, never
        // onGetVideoPlayUrl.
        new GetUrlListener(manager, new DownloadFacadeOnlyGetUrl()).onPlayInfoData(1, null);
        assertEquals(Arrays.asList("failed"), answers);
    }

    @Test
    public void aLateVideoInfoReplyForAnEarlierRequestLeavesTheCurrentVideosInfo() {
        Context context = RuntimeEnvironment.getApplication();
        MediaPlayerManager manager = new MediaPlayerManager(context, new TVK_PlayerVideoView(context, false, false));
        manager.mVideoInfo = new TVK_PlayerVideoInfo();
        manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_CGIED; // the reply for request 2 came first
        manager.mPlayDWID = 2;
        manager.mVodGetVInfoRet = videoInfoLasting(2700);
        // This reply carries id 1 while mPlayDWID is 2, so it is ignored: the duration stays 2700
        // s from the current info, which getDuration reports as 2,700,000 ms.
        manager.mDownloadPlayListener.onPlayInfoData(1, videoInfoLasting(60));
        assertEquals(2700000, manager.getDuration());
    }

    private static IGetvinfoResult videoInfoLasting(int seconds) {
        // The proxy answers only getDuration; every other call returns null.
        return (IGetvinfoResult) Proxy.newProxyInstance(IGetvinfoResult.class.getClassLoader(),
                new Class<?>[] { IGetvinfoResult.class }, (proxy, method, args) ->
                        method.getName().equals("getDuration") ? Integer.valueOf(seconds) : null);
    }

    @Test
    public void aLiveInfoWithoutPlayTimesStillGivesItsDefinitions() {
        Context context = RuntimeEnvironment.getApplication();
        MediaPlayerManager manager = new MediaPlayerManager(context, new TVK_PlayerVideoView(context, false, false));
        // Live XML with only fn, fnname and defn must still yield one definition and pick it as
        // the current one.
        TVK_NetVideoInfo info = manager.getNetVInfoLive("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<root><fn>shd</fn><fnname>SHD</fnname><defn>shd</defn></root>");
        assertEquals("shd", info.getCurDefinition().getmDefn());
        assertEquals(1, info.getDefinitionList().size());
    }

    @Test
    public void aPauseWhileTheNextPreRollClipLoadsHoldsItAndTheResumePlaysIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VideoPreAdImpl ad = new VideoPreAdImpl(context, new TVK_PlayerVideoView(context, false, false), null);
        List<String> calls = new ArrayList<String>();
        // The proxy player logs every method name and returns false, 0, 0L or null according to
        // the return type, so the ad code runs without a real player.
        IPlayerBase player = (IPlayerBase) Proxy.newProxyInstance(IPlayerBase.class.getClassLoader(),
                new Class<?>[] { IPlayerBase.class }, (proxy, method, args) -> {
                    calls.add(method.getName());
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type == long.class ? 0L : type == int.class ? 0 : null;
                });
        // The clips play one at a time and the second one is being opened.
        Object[][] fields = { { "USE_JOINT_PLAY", false }, { "mCurPlayIndex", 1 },
                { "mAdState", VideoPreAdImpl.AdState.AD_STATE_PREPARING }, { "mMediaPlayer", player } };
        // Each pair names a private field and the value written into it, which includes the
        // recording proxy as the ad's player.
        for (Object[] field : fields) {
            Field f = VideoPreAdImpl.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(ad, field[1]);
        }
        Field handler = VideoPreAdImpl.class.getDeclaredField("mEventHandler");
        handler.setAccessible(true);
        ad.pauseAd(); // the user's pause, as MediaPlayerManager passes it on
        ((Handler) handler.get(ad)).sendEmptyMessage(2); // the player's PLAYER_PREPARED
        // Runs the prepared message; because the pause was recorded first, the ad must not call
        // start on the player.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(calls.contains("start"));
        ad.startAd(); // the user's resume
        assertTrue(calls.contains("start"));
    }

    @Test
    public void aStartDuringTheMidRollCountdownEndsItOnceAfterItsTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VideoMidAdImpl ad = new VideoMidAdImpl(context, new TVK_PlayerVideoView(context, false, false), null);
        List<String> calls = new ArrayList<String>();
        // The listener proxy records the name of every callback the ad makes.
        ad.setVideoAdListener((IVideoMidAdBase.VideoMidAdListener) Proxy.newProxyInstance(
                IVideoMidAdBase.VideoMidAdListener.class.getClassLoader(),
                new Class<?>[] { IVideoMidAdBase.VideoMidAdListener.class }, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        Field countdown = VideoMidAdImpl.class.getDeclaredField("mMidPlayCountdownTimes");
        countdown.setAccessible(true);
        countdown.set(ad, 1000L); // one second to the ad
        // Two resumes back to back must still lead to a single completion.
        ad.resumeCountdown();
        ad.resumeCountdown(); // MediaPlayerManager's start passes it on while the countdown runs
        // At 800 ms the one-second countdown has not yet run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(calls.contains("onAdCountDownCompletion"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two more seconds the completion has fired exactly once.
        assertEquals(Arrays.asList("onAdCountDownCompletion"), calls);
    }
}
