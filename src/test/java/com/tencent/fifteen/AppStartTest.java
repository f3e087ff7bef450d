package com.tencent.fifteen;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way Android does: the server replacement and the stand-in TV, the Application named in
 * the manifest, then SplashActivity (as the launcher, or with the deep link given in -Dfifteen.link), then each
 * screen it opens. The emulated phone has an IMEI (HostPhoneShadow), and the app's own services bind as on a phone
 * (the pom's robolectric.bindRealServices). Prints what the last screen shows (visible texts and view ids) and the
 * titles of the notifications the app posted, and writes target/start.png.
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
        for (int i = 0; i < 40; i++) { // then two seconds pass on the phone's clock too (NotifyService posts on it)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        List<String> texts = new ArrayList<String>();
        describe(root, shown, texts);
        System.out.println("Screen: " + screen.getClass().getName() + "\n" + shown);
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
        }
        writePng(root, new File("target/start.png"));
        // The launcher ends on the home screen; a link on the home screen or on the screen it opens.
        assertTrue(screen.getClass().getName(), screen instanceof HomeActivity || !link.isEmpty() && opener == HomeActivity.class);
        // Something real is shown: on the home screen a text of the server's data; on a link's screen that, or a text
        // of the app's resources or of the stand-in TV's description.
        StringBuilder real = new StringBuilder(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
        if (!link.isEmpty()) {
            try (Stream<Path> res = Files.walk(Paths.get("src/main/res"))) {
                for (Path file : (Iterable<Path>) Stream.concat(Stream.of(Paths.get("stubs/server/renderer/description.xml")),
                        res.filter(file -> file.toString().endsWith(".xml")))::iterator) {
                    real.append(new String(Files.readAllBytes(file), "UTF-8"));
                }
            }
        }
        boolean fromData = false;
        for (String text : texts) {
            fromData |= text.length() > 1 && (real.indexOf("\"" + text + "\"") >= 0 || real.indexOf(">" + text + "<") >= 0);
        }
        assertTrue("no text from the server's data, the app's resources or the TV is shown", fromData);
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
