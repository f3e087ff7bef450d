/*
 * Loads one picture from StubServer into an ImageView through ImageFetcher and polls until the
 * decoded bitmap is showing. It checks a pixel against the colour the server draws, then shows
 * that a second load of the same URL after flushCache gets the very same Bitmap object. Native
 * graphics mode is set so that the decoded pixels are real.
 */
package com.tencent.fifteen.publicLib.imageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.tencent.fifteen.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFetcherTest {
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void aServedPictureLandsInTheViewAndTheSecondLoadComesFromTheCache() throws Exception {
        // Storage is marked as mounted before create, so the fetcher is built with storage
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageFetcher fetcher = ImageFetcher.create(RuntimeEnvironment.getApplication());
        String url = server + "/files/star_s1.png";
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        fetcher.loadImage(url, first);
        Bitmap shown = null;
        // Polls up to 200 times, idling the main looper and sleeping 25 ms, until the view holds a
        // 48-pixel-wide bitmap; a drawable of any other width does not count as the served
        // picture.
        for (int i = 0; i < 200 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap b = ((BitmapDrawable) first.getDrawable()).getBitmap();
            shown = b != null && b.getWidth() == 48 ? b : null;
            Thread.sleep(25);
        }
        // The server draws star_s1.png in one colour taken from its name.
        int rgb = "star_s1.png".hashCode() & 0x7f7f7f | 0x404040;
        // The mask drops the alpha byte before comparing.
        assertEquals(rgb, shown.getPixel(10, 10) & 0xffffff);

        // ImageFetcherActivity.onPause flushes the cache; the pictures held in memory stay.
        fetcher.flushCache();
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        fetcher.loadImage(url, second);
        // No looper idle is needed: the bitmap is in the view right after loadImage returns, and
        // assertSame shows it is the same object as before.
        assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());
    }
}
