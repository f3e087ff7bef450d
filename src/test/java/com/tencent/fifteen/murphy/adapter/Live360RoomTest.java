/*
 * Drives the 360° live room from the home screen's live tab, through sign-in, to PlayerActivity,
 * then exercises that screen's playback, touch and teardown paths. events is the one list that all
 * callbacks write to: the LoginListener methods add "login" and "logout", the guid listener adds
 * "guid", and streamUrl's listener adds the play URL or the failed LiveProgInfo. Helpers wait on
 * events with tickUntil and remove or clear what they consume. open builds PlayerActivity and
 * waits for its loading dialog and sized surface, streamUrl asks for the room's URL, and playing
 * chains the two before calling loadVideo; each test that opens the screen destroys it at the end.
 */
package com.tencent.fifteen.murphy.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is360.live.dialog.LoadingDialog;
import com.tencent.fifteen.R;
import com.tencent.fifteen.ServerTestBase;
import com.tencent.fifteen.murphy.activity.HomeActivity;
import com.tencent.fifteen.murphy.activity.PlayerActivity;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.murphy.model.LivePageModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.view.home.live.LiveProgramView;
import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.wxapi.WXEntryActivity;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo;
import com.tencent.qqlive.mediaplayer.live.LiveGetInfo_V5;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The 360° room: from the live tab to the VR screen, whose renderer the Cardboard stand-in drives on its GL thread.
 * The screen's expiry gate (trialCode) stays shut, so the playback tests begin behind it, at loadVideo.
 */
@RunWith(RobolectricTestRunner.class)
public class Live360RoomTest extends ServerTestBase implements LoginListener {
    /**
     * JUnit makes a fresh instance for each test, so this starts empty. Order matters, because
     * streamUrl takes element 0 as its answer.
     */
    final List<Object> events = new ArrayList<Object>();

    /**
     * The first-login flag is ignored, and any successful login records "login".
     */
    public void onLoginSuccess(LoginType type, boolean first) { events.add("login"); }
    /**
     * Failure and cancel record nothing, so a failed sign-in shows up only as tickUntil running
     * out of time.
     */
    public void onLoginFailed(LoginType type) { }
    public void onLoginCancelled(LoginType type) { }
    public void onLogout(LoginType type) { events.add("logout"); }

    /** Like waitFor, but the looper's clock moves on with the wall clock, so the delayed posts run. */
    static void tickUntil(Callable<Boolean> done) throws Exception {
        // Runs up to 600 rounds of 25 ms looper time plus a 25 ms sleep, roughly 15 s, then makes
        // a final check that fails with "not in time".
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue("not in time", done.call());
    }

    static View find(View view, String text) {
        // Searches depth-first for the first TextView whose text equals the given text exactly;
        // String.valueOf turns a null text into "null" instead of throwing.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean loadingShows() {
        // Only the latest dialog is checked, so a newer dialog of another kind counts as not
        // loading.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof LoadingDialog && d.isShowing();
    }

    /** Opens the VR screen and waits for its renderer's surface (created, then sized) on the GL thread. */
    static ActivityController<PlayerActivity> open(Intent intent) throws Exception {
        final ActivityController<PlayerActivity> vr = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // surfaceWidth is read by reflection and must be positive, meaning the surface has been
        // sized.
        tickUntil(() -> loadingShows() && (Integer) ReflectionHelpers.getField(vr.get(), "surfaceWidth") > 0);
        return vr;
    }

    /** The 360° room's stream URL as the replacement answers it. */
    String streamUrl() throws Exception {
        LiveGetInfo_V5 info = LiveGetInfo_V5.create();
        info.setOnGetLiveInfoListener(new IGetLiveInfo.OnGetLiveInfoListener() {
            public void onGetLiveInfoSucceed(LiveProgInfo prog) { events.add(prog.getPlayUrl()); }
            public void onGetLiveInfoFailed(LiveProgInfo prog) { events.add(prog); }
        });
        info.get360Url(new TVK_UserInfo(), "live_360", "");
        // Relies on events being empty on entry. A failure adds a LiveProgInfo instead of a
        // String, which makes the cast below throw.
        tickUntil(() -> !events.isEmpty());
        return (String) events.remove(0);
    }

    /** Behind the gate: what a(EGLConfig) does once the trial time allows, loadVideo of the stream. */
    ActivityController<PlayerActivity> playing() throws Exception {
        String url = streamUrl();
        // Registers the URL with ShadowMediaPlayer as 60000 ms long, with a 200 ms preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 200));
        // The intent carries the URL, and loadVideo is then called directly with that same URL.
        ActivityController<PlayerActivity> vr = open(new Intent().putExtra("url", url));
        vr.get().loadVideo(url);
        return vr;
    }

    /** The WeChat user u2, a member, signed in as the login screen signs in (the WeChat stand-in answers with a code). */
    void signInMember(Activity host) throws Exception {
        GuidManager.GuidListener guid = ok -> events.add("guid"); // held weakly
        // The guid is requested and awaited before the login starts.
        GuidManager.getInstance().ensureGuid(guid);
        tickUntil(() -> events.contains("guid"));
        LoginManager.getInstance().login(host, LoginType.LOGIN_TYPE_WEIXIN, this);
        // The WeChat entry screen's intent is taken from the application's shadow and that screen
        // is built by hand, so it can answer the login.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        tickUntil(() -> events.contains("login"));
        // Clearing the list leaves later waits seeing only new events.
        events.clear();
    }

    @Test
    public void theLiveTabs360RoomAsksWhenSignedOutAndOpensTheVrScreenForAMemberWithItsRendererRunningUpToTheGate() throws Exception {
        ReflectionHelpers.setStaticField(HomeActivity.class, "updateChecked", true); // no update offer between the dialogs
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The label appears only once the live tab has loaded its rooms.
        tickUntil(() -> find(home.getWindow().getDecorView(), "360°全景直播（5）") != null);
        View label = find(home.getWindow().getDecorView(), "360°全景直播（5）");
        // Climbs from the label's TextView to the enclosing LiveProgramView, the view that takes
        // the tap.
        while (!(label instanceof LiveProgramView)) {
            label = (View) label.getParent();
        }
        label.performClick(); // signed out: the members-only room asks to buy
        tickUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && home.getString(R.string.live_360_buy_tips).equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        // Nothing must start while signed out; peek leaves the started-activity queue untouched.
        assertNull(shadowOf(home).peekNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Signing in reloads the page, and each update selects its first room again: tap once it has come.
        LivePageModel page = ReflectionHelpers.getField(ReflectionHelpers.getField(
                home.fragmentManager.findFragmentByTag("LivePageFragment0"), "liveLoader"), "liveModel");
        // A one-element array lets the lambda increment the count.
        final int[] updates = new int[1];
        ObservableModel.ModelListener reloaded = (m, code, first, more, bg) -> updates[0]++; // held weakly
        page.addListener(reloaded);
        signInMember(home);
        tickUntil(() -> updates[0] > 0);
        label.performClick();
        // peek waits without consuming anything, and getNextStartedActivity then takes the intent.
        tickUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The expected URL is the server's path for live_360.
        assertEquals(System.getProperty("fifteen.server") + "/live/live_360.m3u8", intent.getStringExtra("url"));
        assertEquals("top", intent.getStringExtra("blindspot_location")); // the room's lens looks down
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "Loading..." is gone

        // The VR screen is built from the very intent the tap started.
        ActivityController<PlayerActivity> vr = open(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(vr.get().videoPlayer); // past its date the screen loads no video
        vr.pause().stop().destroy();
        // Logging out and waiting for "logout" leaves the next test signed out.
        LoginManager.getInstance().logout(home, this);
        tickUntil(() -> events.contains("logout"));
    }

    @Test
    public void theNetSpeedStopsBeingReadOnceTheScreenIsGone() throws Exception {
        ActivityController<PlayerActivity> vr = open(new Intent().putExtra("url", streamUrl()));
        vr.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared after teardown, so any reading still scheduled would set it again.
        vr.get().speedStr = null;
        Thread.sleep(2500); // longer than the 2 s between readings
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(vr.get().speedStr);
    }

    @Test
    public void anUnknownRoomTellsTheUserAndLeavesTheLoadingDialog() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LivePagePresenter presenter = new LivePagePresenter(host, null, false);
        presenter.loadLiveUrl("live_gone");
        // The dialog is already showing before any answer arrives.
        assertTrue(presenter.loadingDialog.isShowing());
        tickUntil(() -> ShadowToast.showedToast(host.getString(R.string.network_error_tips)));
        // Passes whether the dialog was dismissed or the field was set to null.
        assertFalse(presenter.loadingDialog != null && presenter.loadingDialog.isShowing());
    }

    @Test
    public void theStreamIsPreparedOnTheMediaPlayerAndTheLoadingDialogLeavesWhenReady() throws Exception {
        ActivityController<PlayerActivity> vr = playing();
        // Waits for the player to exist and report playback state 4, then reads its MediaPlayer by
        // reflection to check the shadow's state and source.
        tickUntil(() -> vr.get().videoPlayer != null && vr.get().videoPlayer.getPlaybackState() == 4);
        ShadowMediaPlayer player = shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(vr.get().videoPlayer, "mediaPlayer"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The data source must be the URL the intent carried.
        assertEquals(DataSource.toDataSource(vr.get().getIntent().getStringExtra("url")), player.getDataSource());
        assertFalse(loadingShows());
        vr.pause().stop().destroy();
    }

    @Test
    public void aDragTurnsTheViewAndAPinchZoomsWithinTheLimits() throws Exception {
        ActivityController<PlayerActivity> vr = playing();
        PlayerActivity screen = vr.get();
        screen.onFrameAvailable(null); // the first video frame
        screen.a().onPause(); // frames wait, so a frame's yaw can't overwrite the drag's
        Thread.sleep(100);
        long t = SystemClock.uptimeMillis();
        // A horizontal drag of 100 px at y 300: down at x 100, moves every 20 px from 120 to 200,
        // then up at 200.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int x = 120; x <= 200; x += 20) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 200, 300, 0));
        // yaw is a double field read by reflection right after the drag.
        double dragged = (Double) ReflectionHelpers.getField(screen, "yaw");
        assertTrue("yaw " + dragged, Math.abs(dragged - 90) > 5);
        screen.a().onResume();
        Thread.sleep(200); // the released drag coasts on, frame by frame
        double coasted = (Double) ReflectionHelpers.getField(screen, "yaw");
        // Coasting carries the yaw further from 90 than it was just after the drag.
        assertTrue("coasted " + coasted, Math.abs(coasted - 90) > Math.abs(dragged - 90));

        assertEquals(0.5F, screen.sphereScale, 0);
        pinch(screen, t + 1000, 200, 240, 264, 528); // ×1.1 zooms; ×2 would pass 0.6 and is dropped
        // The worked numbers: 0.5 × 264/240 = 0.55.
        assertEquals(0.55F, screen.sphereScale, 0.001);
        vr.pause().stop().destroy();
    }

    /** Two fingers down at the first span, moved through the others, then lifted. */
    static void pinch(Activity screen, long t, int... spans) {
        // Pointer 0 keeps the default id and pointer 1 gets id 1. The index 1 is shifted into the
        // action so the second pointer's down and up name it.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        int up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The first finger goes down alone at the left end of the first span; spans are centred on
        // x 160.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160 - spans[0] / 2, 300, 0));
        // Runs spans.length + 1 steps: step 0 puts the second finger down, the middle steps are
        // moves, and the last step lifts the second finger at the final span. With spans 240, 264
        // and 528 that is down at 240, moves to 264 and 528, then pointer up at 528, at times t to
        // t+60.
        for (int i = 0; i <= spans.length; i++) {
            int span = spans[Math.min(i, spans.length - 1)];
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = 160 - span / 2;
            b.x = 160 + span / 2;
            a.y = b.y = 300;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == spans.length ? up : MotionEvent.ACTION_MOVE;
            // Sends both pointers with x and y precision 1, and meta state, buttons, device, edge
            // flags, source and flags all 0.
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 2, props,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The final ACTION_UP lifts the first finger at its starting x, so no pointer stays down
        // after the gesture.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * spans.length, MotionEvent.ACTION_UP, 160 - spans[0] / 2, 300, 0));
    }
}
