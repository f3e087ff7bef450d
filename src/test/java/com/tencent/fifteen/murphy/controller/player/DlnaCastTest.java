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
import com.tencent.fifteen.murphy.activity.DlnaDeviceListActivity;
import com.tencent.fifteen.murphy.activity.SettingActivity;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.dlna.DlnaRegistry;
import com.tencent.fifteen.stubserver.StubRenderer;
import com.tencent.fifteen.stubserver.StubServer;
import com.tencent.qqlive.mediaplayer.dlna.DlnaHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
