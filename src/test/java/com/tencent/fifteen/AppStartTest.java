package com.tencent.fifteen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.fifteen.murphy.activity.SplashActivity;
import com.tencent.fifteen.stubserver.StubRenderer;
import com.tencent.fifteen.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way Android does: the server replacement and the stand-in TV, the Application named in
 * the manifest, then SplashActivity (as the launcher, or with the deep link given in -Dfifteen.link), then each
 * screen it opens. Prints what the last screen shows (visible texts and view ids) and writes target/start.png.
 * README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        StubRenderer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubRenderer.stop();
        StubServer.stop();
    }

    @Test
    public void launcherOpensTheAppsScreens() throws Exception {
        String link = System.getProperty("fifteen.link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (int hop = 0; hop < 4; hop++) {
            idle(4000);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        idle(2000);
        View root = screen.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        describe(root, shown);
        System.out.println("Screen: " + screen.getClass().getName() + "\n" + shown);
        writePng(root, new File("target/start.png"));
        assertNotNull(screen);
        assertTrue(shown.length() > 0);
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getResources() != null ? idName(view) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            out.append("  ").append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void writePng(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
