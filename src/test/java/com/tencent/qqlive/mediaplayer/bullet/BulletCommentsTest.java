package com.tencent.qqlive.mediaplayer.bullet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.fifteen.ServerTestBase;
import com.tencent.fifteen.stubserver.StubServer;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.bullet.api.BulletManagerFactory;
import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;
import com.tencent.qqlive.mediaplayer.bullet.imagecache.ImageCacheDownloader;
import com.tencent.qqlive.mediaplayer.bullet.imagecache.ImageCacheRequest;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.DMComment;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * Bullet comments over a player, against the server replacement. The player's licence check never
 * grants, so these begin behind it: the bullet manager is made and started the way MediaPlayerManager
 * does for a granted video (BulletManagerFactory, its view over the video's frame), with a player
 * whose position the test moves.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletCommentsTest extends ServerTestBase {
    static final String KEY = "dm_v1"; // seed.json "bullets": comments at 1, 2, 3, 4, 6, 9, 20 and 22 s
    final long[] position = {0};
    FrameLayout videoFrame;
    TVK_IMediaPlayer player;
    IBulletManager bullets;

    @Before
    public void startBullets() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        videoFrame = new FrameLayout(host);
        host.setContentView(videoFrame);
        player = (TVK_IMediaPlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TVK_IMediaPlayer.class}, (p, m, args) -> m.getName().equals("getCurrentPostion") ? position[0] : null);
        bullets = BulletManagerFactory.createBulletManager(host, BulletManagerFactory.TYPE_SURFACE_BULLET);
        videoFrame.addView(bullets.getBulletView(), new FrameLayout.LayoutParams(-1, -1));
        // The signed-in user, as openMediaPlayer passes it on, and the cookie the player posts with.
        TencentVideo.setQQ("10001");
        TencentVideo.setWxOpenID("");
        ((BulletController) bullets).setCookie("uin=o010001;skey=@k10001");
    }

    @After
    public void stopBullets() {
        bullets.stop();
        bullets.release();
        TencentVideo.setQQ("");
    }

    /** Plays on for ms, frame by frame. */
    static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** How many pixels the bullet view draws over the video now (of the colour, if one is given). */
    int ink(int... color) {
        View view = bullets.getBulletView();
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        int inked = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int pixel = frame.getPixel(x, y);
                inked += color.length == 0 ? (pixel >>> 24 != 0 ? 1 : 0) : (pixel == color[0] ? 1 : 0);
            }
        }
        return inked;
    }

    /** The comment as the signed-in user's player (or a signed-out one's) fetches the list of second 5 on. */
    static DMComment listed(String text) throws InterruptedException {
        for (int tries = 0; tries < 50; tries++) {
            DMCommentModel other = new DMCommentModel(KEY, false);
            final boolean[] done = {false};
            other.setListener(new DMCommentModel.IDMCommentModelListener() {
                public void onGetUserCfgFinish(int status) {
                }

                public void onLoadCommentListFinish() {
                    done[0] = true;
                }
            });
            other.refreshData(5);
            for (int i = 0; i < 250 && !done[0]; i++) {
                settle(20);
            }
            for (Object o : other.getCommentList()) {
                if (((DMComment) o).sContent.endsWith(text)) {
                    return (DMComment) o;
                }
            }
            settle(100);
        }
        return null;
    }

    @Test
    public void startingShowsTheWindowsCommentsAndMovingOnFetchesTheNext() throws Exception {
        bullets.start(player, false, videoFrame, KEY);
        settle(1000);
        assertEquals(View.VISIBLE, bullets.getBulletView().getVisibility());
        assertEquals(0, ink());
        play(4500);
        assertTrue("the comments of 1-4 s scroll in", ink() > 0);
        // The most liked one of the window (8 likes) is drawn in the praised colour.
        assertTrue(ink(Color.rgb(255, 139, 0)) > 0);

        // A seek to 15 s: the screen empties; the comments of 20 and 22 s come with the next fetch.
        position[0] = 15000;
        bullets.seek(15000);
        play(2000);
        assertEquals(0, ink());
        settle(6000); // the player fetches every 10th tick of 400 ms
        play(3500);
        assertTrue("the comment of 20 s scrolls in", ink() > 0);
    }

    @Test
    public void aPostedCommentShowsAtOnceAndAnotherViewersFetchListsIt() throws Exception {
        position[0] = 11000; // nothing is due from 11 s to 20 s
        bullets.start(player, false, videoFrame, KEY);
        settle(1000);
        play(500);
        assertEquals(0, ink());

        bullets.addComment("uin=o010001;skey=@k10001", "第一次来");
        play(300);
        assertTrue(ink() > 0);
        assertEquals(1, listed("第一次来").dwIsSelf); // stored, as the poster's own
        TencentVideo.setQQ(""); // another viewer, signed out
        DMComment posted = listed("第一次来");
        assertEquals(11, posted.dwTimePoint);
        assertEquals(0, posted.dwIsSelf);
    }

    @Test
    public void aCommentPostedWithTheQqCookiesEmptyLuinStillShows() throws Exception {
        position[0] = 30000; // past every seeded comment
        bullets.start(player, false, videoFrame, KEY);
        settle(1000);
        // QQLoginManager.getFullCookie leaves lskey and luin empty.
        bullets.addComment("uin=o010001;skey=@k10001;lskey=;luin=", "又来了");
        play(300);
        assertTrue(ink() > 0);
    }

    @Test
    public void aTapOnACommentLikesItAndItsCountRisesOnTheServer() throws Exception {
        bullets.start(player, false, videoFrame, KEY);
        settle(1000);
        play(3100); // "林夏今天好美" (3 s, 8 likes) has just come in at the right edge
        View view = bullets.getBulletView();
        boolean hit = false;
        for (int y = 0; y < view.getHeight() && !hit; y += 4) {
            long t = SystemClock.uptimeMillis();
            hit = bullets.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() - 2, y, 0));
        }
        assertTrue(hit);
        ImageView praise = null;
        for (int i = 0; i < videoFrame.getChildCount(); i++) {
            praise = videoFrame.getChildAt(i) instanceof ImageView ? (ImageView) videoFrame.getChildAt(i) : praise;
        }
        assertEquals(View.VISIBLE, praise.getVisibility());
        for (int tries = 0; tries < 50 && listed("林夏今天好美").dwUpCount != 9; tries++) {
            settle(100);
        }
        assertEquals(9, listed("林夏今天好美").dwUpCount);
    }

    @Test
    public void switchingOffStoresTheSwitchAndHidesTheView() throws Exception {
        bullets.start(player, false, videoFrame, KEY);
        settle(1000);
        bullets.toggle(false);
        assertEquals(View.GONE, bullets.getBulletView().getVisibility());
        final int[] status = {-1};
        for (int tries = 0; tries < 50 && status[0] != 0; tries++) {
            DMCommentModel read = new DMCommentModel(KEY, false);
            read.setListener(new DMCommentModel.IDMCommentModelListener() {
                public void onGetUserCfgFinish(int userStatus) {
                    status[0] = userStatus;
                }

                public void onLoadCommentListFinish() {
                }
            });
            read.refreshUserConfig();
            settle(200);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void aHeadPictureStillLoadsAfterFiftyMissingOnes() throws Exception {
        ImageCacheDownloader downloader = new ImageCacheDownloader();
        String files = StubServer.start() + "/files/";
        for (int i = 0; i < 50; i++) { // 404s, as many as the client keeps connections to one host
            downloader.fetch(new ImageCacheRequest.Request(files + "gone_" + i + ".png", 0)).get();
        }
        ImageCacheRequest.Request head = new ImageCacheRequest.Request(files + "star_s1.png?" + System.nanoTime(), 0);
        downloader.fetch(head).get();
        assertTrue(head.mBitmap != null);
    }
}
