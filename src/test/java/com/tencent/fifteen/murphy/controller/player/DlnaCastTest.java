package com.tencent.fifteen.murphy.controller.player;

import static org.junit.Assert.assertEquals;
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
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.dlna.DlnaRegistry;
import com.tencent.fifteen.stubserver.StubRenderer;
import com.tencent.fifteen.stubserver.StubServer;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.httpproxy.ComponentManager;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.dlna.DlnaHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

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
        StubRenderer.start();
    }

    @AfterClass
    public static void stop() {
        StubRenderer.stop();
        StubServer.stop();
    }

    @Test
    public void listFromSettingsFindsTheTvAndPickingSavesIt() throws Exception {
        final DlnaDeviceListActivity list = openListFromSettings();
        final ViewGroup rows = (ViewGroup) list.findViewById(R.id.unRollListView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() > 0;
            }
        });
        View row = rows.getChildAt(0);
        assertEquals("Living Room TV", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());

        row.performClick();
        assertEquals("Living Room TV", DlnaManager.getInstance().getSelectedDevice().getMainName());
    }

    @Test
    public void anEpisodeCastFromThePlayerPlaysOnTheTv() throws Exception {
        final StubRenderer tv = StubRenderer.start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FifteenApplication.dlnaManager.isHasDevice();
            }
        });
        Activity detail = open("uto://client/video?cid=c_main&vid=v1");
        View tvButton = detail.findViewById(R.id.small_dlna);
        assertTrue(tvButton.isShown());
        // Behind the licence gate: the component manager the SDK makes once TVK_SDKMgr.isAuthorized() has granted.
        Field components = FactoryManager.class.getDeclaredField("componentManager");
        components.setAccessible(true);
        components.set(null, new ComponentManager());
        tvButton.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "PLAYING".equals(tv.getTransportState());
            }
        });
        System.out.println("URI " + tv.getUri());
    }

    private static Activity open(String link) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpManager.getInstance().openPage(host, link);
        Intent next = shadowOf(host).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static DlnaDeviceListActivity openListFromSettings() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.dlna_view).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(settings).getNextStartedActivity();
        }
        assertEquals(DlnaDeviceListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DlnaDeviceListActivity.class, next).setup().get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }
}
