/*
 * Downloads two files, a picture and a zip, from StubServer with CacheFileUtil.downloadFiles and
 * waits for its completion callback. It then checks that each URL is reported as cached and that
 * the file at its cached path holds exactly the bytes a direct download returns.
 */
package com.tencent.fifteen.publicLib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tencent.fifteen.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The star resource packs' batch download: every file lands in the local cache, then the batch reports done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheFileUtilTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aBatchIsDownloadedIntoTheCacheBeforeItReportsDone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // start is called again for the base URL it returns; the class-level start already has the
        // server running.
        String base = StubServer.start();
        List<String> urls = Arrays.asList(base + "/files/res_s1_1.png", base + "/files/res_s1.zip");
        // The first URL must not be cached yet, otherwise the test could pass without downloading
        // anything.
        assertFalse(CacheFileUtil.isCached(context, urls.get(0)));
        // -1 marks that the callback has not run; the loop waits until it writes a code, and 0 is
        // the expected one.
        final int[] done = {-1};
        CacheFileUtil.downloadFiles(context, urls, code -> done[0] = code);
        // Up to 500 tries of idling the main looper and sleeping 20 ms, about ten seconds.
        for (int i = 0; i < 500 && done[0] < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, done[0]);
        for (String url : urls) {
            assertTrue(CacheFileUtil.isCached(context, url));
            byte[] stored = Files.readAllBytes(new File(CacheFileUtil.getCachedFilePath(context, url)).toPath());
            // Comparing whole byte arrays catches a truncated or partly written cache file, not
            // just a missing one.
            assertArrayEquals(readAll(url), stored);
        }
    }

    /**
     * Reads the URL's body fully in 4096-byte chunks; read returns -1 at the end of the stream,
     * which ends the loop.
     */
    private static byte[] readAll(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
