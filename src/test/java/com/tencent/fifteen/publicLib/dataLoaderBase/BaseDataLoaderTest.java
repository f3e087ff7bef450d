/*
 * Runs the data loaders against StubServer to check three things: how BaseDataLoader picks between
 * cache and network, how it reacts to server codes for a replaced or unknown session, and what a
 * load does when the server cannot be reached. Each loader reports to a LoadProbe. After each load
 * the tests read its result and its error, serverErr, fromCache and invalidAccount fields.
 */
package com.tencent.fifteen.publicLib.dataLoaderBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.fifteen.murphy.entity.LivePage.LivePageInfo;
import com.tencent.fifteen.murphy.loader.GuardsLoader;
import com.tencent.fifteen.murphy.loader.LivePageLoader;
import com.tencent.fifteen.murphy.loader.LoadProbe;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderMode;
import com.tencent.fifteen.stubserver.StubServer;
import com.tencent.fifteen.system.FifteenApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FifteenApplication.class)
public class BaseDataLoaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Sets the mode before forceLoad so the load uses it, then blocks on the probe until the
     * loader reports, and returns what the probe received.
     */
    private Object loadIn(BaseDataLoader loader, LoadProbe probe, LoaderMode mode) throws InterruptedException {
        loader.setMode(mode);
        loader.forceLoad();
        return probe.await();
    }

    @Test
    public void cacheOnlyAnswersFromWhatAnEarlierLoadStored() throws Exception {
        LoadProbe probe = new LoadProbe();
        GuardsLoader loader = new GuardsLoader(FifteenApplication.getAppContext(), probe);
        // A limit no other load asks for, so nothing is cached under this URL yet.
        loader.setParams("s1", String.valueOf(1000 + System.nanoTime() % 100000), "");
        // With nothing stored yet, a cache-only load delivers no data and reports error -11103.
        assertNull(loadIn(loader, probe, LoaderMode.MODE_CACHE_ONLY));
        assertEquals(-11103, probe.error);

        // With an empty cache, a cache-and-remote load fetches from the server, so its answer is
        // not marked as cached.
        assertNotNull(loadIn(loader, probe, LoaderMode.MODE_CACHE_AND_REMOTE));
        assertFalse(probe.fromCache);
        // Polls up to 50 times at 100 ms, about five seconds, until a cache-only load finds the
        // stored answer.
        Object cached = null;
        for (int i = 0; i < 50 && cached == null; i++) { // the cache file is written after the answer is handed on
            Thread.sleep(100);
            cached = loadIn(loader, probe, LoaderMode.MODE_CACHE_ONLY);
        }
        assertNotNull(cached);
        assertTrue(probe.fromCache);
        // A remote-only load skips the cache even though the cache now holds an answer.
        assertNotNull(loadIn(loader, probe, LoaderMode.MODE_REMOTE_ONLY));
        assertFalse(probe.fromCache);
    }

    @Test
    public void aKickedSessionShowsTheKickedDialogAndABadOneReportsAnInvalidAccount() throws Exception {
        // Signing account 10003 in a second time replaces the first session, whose cookie is kept
        // to present as the old one.
        String old = LoadProbe.signIn("10003", "k_first");
        LoadProbe.signIn("10003", "k_second");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LoadProbe probe = new LoadProbe();
        LivePageLoader loader = new LivePageLoader(screen, probe);
        loader.setCookie(old);
        // The replaced session makes the server answer 300. That raises a dialog on the screen but
        // is not treated as an invalid account.
        assertNull(probe.load(loader));
        assertEquals(300, probe.serverErr);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(probe.invalidAccount);

        // A skey the server never issued gets code 30, which the loader reports as an invalid
        // account.
        loader.setCookie("vuid=u3;skey=never_issued");
        assertNull(probe.load(loader));
        assertEquals(30, probe.serverErr);
        assertTrue(probe.invalidAccount);
    }

    @Test
    public void aRequestThatCannotReachTheServerEndsAsAnError() throws Exception {
        LoadProbe probe = new LoadProbe();
        LivePageLoader loader = new LivePageLoader(FifteenApplication.getAppContext(), probe);
        // Stopping the server makes the next request fail to connect. The finally block restarts
        // it so the other tests still have a server.
        StubServer.stop();
        try {
            assertNull(probe.load(loader));
            assertTrue(probe.error != 0);
        } finally {
            StubServer.start();
        }
        // The same loader succeeds once the server is back, and the error field reads 0 again.
        assertTrue(probe.load(loader) instanceof LivePageInfo);
        assertEquals(0, probe.error);
    }
}
