package com.tencent.fifteen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.fifteen.murphy.activity.HomeActivity;
import com.tencent.fifteen.murphy.activity.SplashActivity;
import com.tencent.fifteen.stubserver.StubRenderer;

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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way Android does: the server replacement and the stand-in TV, the Application named in
 * the manifest, then SplashActivity (as the launcher, or with the deep link given in -Dfifteen.link), then each
 * screen it opens. The emulated phone has an IMEI (HostPhoneShadow). Prints what the last screen shows (visible
 * texts and view ids) and writes target/start.png.
 * README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ServerTestBase {

    @BeforeClass
    public static void startTv() throws Exception {
        StubRenderer.start();
    }

    @AfterClass
    public static void stopTv() {
        StubRenderer.stop();
    }

    @Test
    public void launcherOpensTheAppsScreens() throws Exception {
        String link = System.getProperty("fifteen.link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Class<?> opener = null;
        for (int hop = 0; hop < 4; hop++) {
            settle(4000);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            opener = screen.getClass();
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        settle(2000);
        View root = screen.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        List<String> texts = new ArrayList<String>();
        describe(root, shown, texts);
        System.out.println("Screen: " + screen.getClass().getName() + "\n" + shown);
        writePng(root, new File("target/start.png"));
        // The launcher ends on the home screen; a link on the home screen or on the screen it opens.
        assertTrue(screen.getClass().getName(), screen instanceof HomeActivity || !link.isEmpty() && opener == HomeActivity.class);
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8");
        boolean fromSeed = false;
        for (String text : texts) {
            fromSeed |= text.length() > 1 && seed.contains("\"" + text + "\"");
        }
        assertTrue("no text from the server's data is shown", fromSeed);
    }

    private static void describe(View view, StringBuilder out, List<String> texts) {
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
                texts.add(text.toString());
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, texts);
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
