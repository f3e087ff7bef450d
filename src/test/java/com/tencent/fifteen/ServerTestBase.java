package com.tencent.fifteen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.fifteen.murphy.activity.SplashActivity;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.Login.ui.QQLoginActivity;
import com.tencent.fifteen.push.oma.OmaPushManager;
import com.tencent.fifteen.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests against the server replacement share: the server, on a fresh seed state for each test class,
 * and the steps they take through the app (waits with the main looper running, the next screen, a deep link,
 * a QQ sign-in).
 */
public abstract class ServerTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.stop(); // a fresh seed state, on the same port
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The app's process ends with each test, and the push it started (its network, its bound service) with it. */
    @After
    public void endPush() {
        OmaPushManager.clearPushState();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(10000, done);
    }

    public static void waitFor(long ms, Callable<Boolean> done) throws Exception {
        for (long i = 0; i < ms / 25 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer in time", done.call());
    }

    /** Runs the main looper for ms while the requests in flight end, the looper's clock standing still. */
    public static void settle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next screen a screen (or the application) starts, built as Android builds it. */
    public static Activity next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = started[0] != null ? started[0] : shadowOf(from).getNextStartedActivity();
            started[0] = started[0] != null ? started[0] : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** SplashActivity given the deep link, then HomeActivity, then the screen the link names. */
    public static Activity openLink(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return next(next(Robolectric.buildActivity(SplashActivity.class, intent).setup().get()));
    }

    /** A user signed in with QQ the way the login screen signs in (LoginManager, QQEntryActivity, QQLoginActivity). */
    public static class QqUser implements LoginListener, GuidManager.GuidListener {
        final List<String> events = new ArrayList<String>();
        public final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        private final long patience;

        public QqUser(String qq) throws Exception {
            this(qq, 10000);
        }

        /** Signed in waiting at most ms for each answer. */
        public QqUser(String qq, long ms) throws Exception {
            patience = ms;
            GuidManager.getInstance().ensureGuid(this);
            waitFor(ms, () -> events.contains("guid"));
            LoginManager.getInstance().login(host, LoginType.LOGIN_TYPE_QQ, this);
            QQLoginActivity form = (QQLoginActivity) next(next(host));
            ((EditText) form.findViewById(R.id.QQ_number)).setText(qq);
            ((EditText) form.findViewById(R.id.QQ_password)).setText("fifteen15");
            form.findViewById(R.id.login_btn).performClick();
            waitFor(ms, () -> events.contains("login"));
        }

        public void signOut() throws Exception {
            LoginManager.getInstance().logout(host, this);
            waitFor(patience, () -> events.contains("logout"));
        }

        public void onGuidResult(boolean ok) { events.add("guid"); }
        public void onLoginSuccess(LoginType type, boolean first) { events.add("login"); }
        public void onLoginFailed(LoginType type) { }
        public void onLoginCancelled(LoginType type) { }
        public void onLogout(LoginType type) { events.add("logout"); }
    }
}
