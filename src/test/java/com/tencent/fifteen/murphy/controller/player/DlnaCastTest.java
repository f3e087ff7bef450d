package com.tencent.fifteen.murphy.controller.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.activity.DlnaDeviceListActivity;
import com.tencent.fifteen.murphy.activity.SettingActivity;
import com.tencent.fifteen.murphy.view.player.PlayerBottomSmallView;
import com.tencent.fifteen.murphy.view.player.PlayerGestureView;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.dlna.DlnaRegistry;
import com.tencent.fifteen.stubserver.StubRenderer;
import com.tencent.fifteen.stubserver.StubServer;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.httpproxy.ComponentManager;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.dlna.ControlModel;
import com.tencent.qqlive.mediaplayer.dlna.DlnaDeviceSearchModel;
import com.tencent.qqlive.mediaplayer.dlna.DlnaHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Casting to the stand-in TV (StubRenderer) on this machine: the device list, the cast of an episode from the
 * player, the controls and their state coming back, back to the phone, and the list with no TV.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {

    @BeforeClass
    public static void start() throws Exception {
        StubServer.start();
        // The app's control points come up (again, if an earlier test started them) on the loopback setting.
        DlnaHelper.getMediaController().start();
        DlnaRegistry.getMediaController().start();
    }

    @AfterClass
    public static void stop() {
        StubRenderer.stop();
        StubServer.stop();
    }

    @Test
    public void listFromSettingsFindsTheTvAndPickingSavesIt() throws Exception {
        StubRenderer.start();
        DlnaDeviceListActivity list = openListFromSettings();
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.unRollListView);
        waitFor(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        assertEquals("Living Room TV", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertFalse(row.findViewById(R.id.tv_cannot_connect).isShown());

        row.performClick();
        assertEquals("Living Room TV", DlnaManager.getInstance().getSelectedDevice().getMainName());
    }

    @Test
    public void withNoTvTheListShowsItsEmptyState() throws Exception {
        StubRenderer.stop();
        DlnaDeviceListActivity list = openListFromSettings();
        TextView text = (TextView) list.findViewById(R.id.no_device);
        waitFor(() -> list.findViewById(R.id.layout_device_list).getVisibility() == View.GONE && text.isShown()
                && list.getString(R.string.no_device).equals(text.getText().toString()));
    }

    @Test
    public void anEpisodeCastFromThePlayerPlaysOnTheTvAndAnswersItsControls() throws Exception {
        StubRenderer tv = StubRenderer.start();
        waitFor(() -> FifteenApplication.dlnaManager.isHasDevice());
        Activity detail = open("uto://client/video?cid=c_main&vid=v1");
        View tvButton = detail.findViewById(R.id.small_dlna);
        assertTrue(tvButton.isShown());
        // Behind the licence gate: the component manager the SDK makes once TVK_SDKMgr.isAuthorized() has granted.
        Field components = FactoryManager.class.getDeclaredField("componentManager");
        components.setAccessible(true);
        components.set(null, new ComponentManager());
        try {
            tvButton.performClick();
            waitFor(() -> "PLAYING".equals(tv.getTransportState()));
            assertEquals(StubServer.start() + "/vod/v1.shd.m3u8", tv.getUri());
            TextView castText = (TextView) detail.findViewById(R.id.dlna_player_text);
            PlayerBottomSmallView bar = find(detail.getWindow().getDecorView(), PlayerBottomSmallView.class);
            waitFor(() -> castText.isShown() && bar.getPlay().isSelected());
            assertEquals("正在“Living Room TV”上播放", castText.getText().toString());

            // Seek on the bar (its length as the player gives it, 2700 s): the TV goes there and plays on from it.
            bar.getTotal().setTime(2700000);
            bar.getProgress().setProgress(200);
            bar.onStopTrackingTouch(bar.getProgress());
            waitFor(() -> tv.getPositionSeconds() >= 540 && FifteenApplication.dlnaManager.getCurrentPostion() > 540000);

            // Volume: what the player's volume drag posts (the drag waits for the local video to start, which the
            // licence check stops) reaches the TV, and the TV's volume comes back.
            Field hub = PlayerGestureView.class.getDeclaredField("eventHub");
            hub.setAccessible(true);
            ((EventHub) hub.get(detail.findViewById(R.id.player_gesture))).post(Event.create(10403, 55));
            waitFor(() -> tv.getVolume() == 55 && FifteenApplication.dlnaManager.getVolume() == 55);

            // Pause: the TV pauses and its paused state comes back to the player.
            bar.getPlay().performClick();
            waitFor(() -> "PAUSED_PLAYBACK".equals(tv.getTransportState())
                    && FifteenApplication.dlnaManager.getCurrentStatus() == 2 && !bar.getPlay().isSelected());

            // Back to the phone: the cast ends and the TV stops.
            detail.findViewById(R.id.dlna_right_control).performClick();
            waitFor(() -> "STOPPED".equals(tv.getTransportState()));
            assertFalse(castText.isShown());
            assertFalse(DlnaManager.getInstance().isCasting());
            // The TV that played is remembered for this Wi-Fi.
            assertEquals(1, DlnaHelper.getSelectedDeviceList(DlnaDeviceSearchModel.getInstance().getCurrentWifiSsid()).size());
        } finally {
            components.set(null, null);
            // The remembered TV is forgotten again.
            DlnaHelper.selectDevice(ControlModel.getInstance().getActiveDevice(), false);
            detail.finish();
        }
    }

    @Test
    public void aStopRightAfterAPauseStopsTheTv() throws Exception {
        StubRenderer tv = StubRenderer.start();
        TVK_IDlnaMgr casting = FifteenApplication.dlnaManager;
        waitFor(() -> !casting.getAvaiableDevice().isEmpty());
        TVK_PlayerVideoInfo video = new TVK_PlayerVideoInfo();
        video.setVid("v1");
        video.setCid("c_main");
        video.setPlayType(7);
        Field components = FactoryManager.class.getDeclaredField("componentManager");
        components.setAccessible(true);
        components.set(null, new ComponentManager());
        try {
            casting.cast((TVK_DlnaDevice) casting.getAvaiableDevice().get(0), new TVK_UserInfo(), video, "shd", 0, 0);
            waitFor(() -> "PLAYING".equals(tv.getTransportState()) && casting.getCurrentStatus() == 3);
            // Pause, then back to the phone before the TV's paused state comes back.
            casting.pause();
            casting.stop();
            waitFor(() -> "STOPPED".equals(tv.getTransportState()));
        } finally {
            components.set(null, null);
            DlnaHelper.selectDevice(ControlModel.getInstance().getActiveDevice(), false);
        }
    }

    @Test
    public void aClosedPlayerScreenNoLongerTakesTheCastStates() throws Exception {
        ActivityController<? extends Activity> detail = build("uto://client/video?cid=c_main&vid=v1").setup();
        TextView castText = (TextView) detail.get().findViewById(R.id.dlna_player_text);
        String shown = castText.getText().toString();
        detail.pause().stop().destroy();
        // The cast manager tells its listeners the TV was lost.
        Method tell = com.tencent.qqlive.mediaplayer.dlna.DlnaManager.class.getDeclaredMethod("callListeners", int.class);
        tell.setAccessible(true);
        tell.invoke(FifteenApplication.dlnaManager, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, castText.getText().toString());
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity open(String link) {
        return build(link).setup().get();
    }

    private static ActivityController<? extends Activity> build(String link) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpManager.getInstance().openPage(host, link);
        Intent next = shadowOf(host).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static DlnaDeviceListActivity openListFromSettings() throws InterruptedException {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Thread.sleep(500); // the settings screen drops taps that come within half a second of the last one
        settings.findViewById(R.id.dlna_view).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(settings).getNextStartedActivity();
        }
        assertEquals(DlnaDeviceListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DlnaDeviceListActivity.class, next).setup().get();
    }

    /** Runs the main looper and moves the clock on (the DLNA thread's delayed polls wait for it) until done. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }
}
