/*
 * Drives the QQ, WeChat and guest sign-ins under Robolectric. The tests start the same activities
 * the app starts, fill in and click their views, and wait for the outcome on a shared event list
 * that the LoginListener and the GuidManager listener append to. waitFor pumps main-looper work
 * and background answers from StubServer until a condition holds. Each QQ or WeChat test that
 * signs in ends by logging out, so account state in the singletons and preferences does not carry
 * into the next test.
 */
package com.tencent.fifteen.publicLib.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.murphy.heartbeat.HeartbeatManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.Login.ui.QQEntryActivity;
import com.tencent.fifteen.publicLib.Login.ui.QQLoginActivity;
import com.tencent.fifteen.publicLib.passport.PassportManager;
import com.tencent.fifteen.publicLib.utils.NewMsgCounter;
import com.tencent.fifteen.stubserver.StubServer;
import com.tencent.fifteen.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.LocalWeChat;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import oicq.wlogin_sdk.request.WtloginHelper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sign-in flows as the screens start them, against the server replacement and the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {
    /**
     * JUnit creates a fresh instance for each test, so this list starts empty every time. Entries
     * read like "success LOGIN_TYPE_QQ", built from the type's string form, and hasEvent matches
     * them exactly.
     */
    final List<String> events = new ArrayList<String>();
    /**
     * This one listener is passed to every login and logout call, and it turns each callback into
     * an entry on events.
     */
    final LoginListener listener = new LoginListener() {
        public void onLoginSuccess(LoginType type, boolean first) { events.add("success " + type); }
        public void onLoginFailed(LoginType type) { events.add("failed " + type); }
        public void onLoginCancelled(LoginType type) { events.add("cancelled " + type); }
        public void onLogout(LoginType type) { events.add("logout " + type); }
    };
    /**
     * Records the GUID fetch as "guid true" or "guid false"; the flows wait for "guid true" before
     * logging in.
     */
    final GuidManager.GuidListener guidListener = new GuidManager.GuidListener() {
        public void onGuidResult(boolean ok) { events.add("guid " + ok); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Polls the condition up to 300 times, running pending main-looper tasks and sleeping 20 ms
     * between tries, about six seconds in all. The final assertTrue fails the test if the
     * condition never held, so callers need no assertion of their own.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            // Idling the main looper delivers callbacks that background work posted there;
            // sleeping alone would not run them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The server's code for a request carrying this cookie. */
    static int serverCode(String cookie) throws Exception {
        // The base URL comes from the fifteen.server system property, and only the code field of
        // the message-count answer is used.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("fifteen.server") + "/client/messages/num").openConnection();
        c.setRequestProperty("Cookie", cookie);
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return new JSONObject(in.useDelimiter("\\A").next()).getInt("code");
        }
    }

    /**
     * Goes through waitFor, so a missing event fails the test after the timeout.
     */
    void hasEvent(final String event) throws Exception {
        waitFor(() -> events.contains(event));
    }

    /** LoginManager → QQEntryActivity → QQLoginActivity, typing the account and pressing the login button. */
    QQLoginActivity qqLogin(Activity host, String qq, String pwd) throws Exception {
        // The GUID is fetched and awaited first, so the login below starts only after "guid true"
        // is recorded.
        GuidManager.getInstance().ensureGuid(guidListener);
        hasEvent("guid true");
        LoginManager.getInstance().login(host, LoginType.LOGIN_TYPE_QQ, listener);
        // Robolectric records started intents instead of launching them, so each hop is taken from
        // the shadow and built by hand.
        Intent entry = shadowOf(host).getNextStartedActivity();
        assertEquals(QQEntryActivity.class.getName(), entry.getComponent().getClassName());
        // setup() runs the entry activity through create, start and resume, and along the way it
        // starts the QQ form whose intent is read next.
        QQEntryActivity entryActivity = Robolectric.buildActivity(QQEntryActivity.class, entry).setup().get();
        Intent form = shadowOf(entryActivity).getNextStartedActivity();
        QQLoginActivity screen = Robolectric.buildActivity(QQLoginActivity.class, form).setup().get();
        ((EditText) screen.findViewById(R.id.QQ_number)).setText(qq);
        ((EditText) screen.findViewById(R.id.QQ_password)).setText(pwd);
        // Returns right after the click. The result arrives asynchronously, and callers wait for
        // it with hasEvent or waitFor.
        screen.findViewById(R.id.login_btn).performClick();
        return screen;
    }

    @Test
    public void qqLoginBindsOnServerStoresAccountTellsScreensThenLogoutClears() throws Exception {
        // Collects the actions of local broadcasts that match the QQ login success filter, so the
        // test can check that listening screens are told.
        final List<String> broadcasts = new ArrayList<String>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { broadcasts.add(i.getAction()); }
        }, new IntentFilter("com.tencent.utopia.QQ_LOGIN_SUCCESS_ACTION"));
        // A bare activity serves as the host, since the login only needs something to start
        // QQEntryActivity from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        qqLogin(host, "10001", "fifteen15");
        hasEvent("success LOGIN_TYPE_QQ");
        // These are the values the server returns for account 10001, as the flow stored them in
        // AccountPrefs.
        assertEquals("10001", AccountPrefs.getSavedQq());
        assertEquals("u1", AccountPrefs.getQqVuid());
        assertEquals("Fan 10001", AccountPrefs.getWeixinUserNickname());
        assertTrue(broadcasts.contains("com.tencent.utopia.QQ_LOGIN_SUCCESS_ACTION"));
        // These tests expect a getLoginType of 1 after a QQ sign-in, 2 after WeChat and 3 after
        // guest.
        assertEquals(1, LoginManager.getInstance().getLoginType());
        // The next request carries the session: the server counts u1's two unread messages.
        HeartbeatManager.getInstance().restart();
        // Polled, since the count changes only once the heartbeat's answer has been handled.
        waitFor(() -> NewMsgCounter.getNewMsgCount() == 2);

        // The cookie is read before logout so the same session can be presented to the server
        // afterwards.
        String session = LoginManager.getInstance().getRequestCookie();
        LoginManager.getInstance().logout(host, listener);
        hasEvent("logout LOGIN_TYPE_QQ");
        assertEquals(30, serverCode(session)); // the server no longer knows the session
        // Logout leaves the saved QQ number as the empty string, and the two checks below confirm
        // that no account remains bound.
        assertEquals("", AccountPrefs.getSavedQq());
        assertFalse(LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ));
        assertFalse(LoginManager.hasBoundAccount());
    }

    @Test
    public void qqWrongPasswordShowsTheError() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is kept so its password field can be checked after the failure.
        QQLoginActivity screen = qqLogin(host, "10001", "wrong");
        hasEvent("failed LOGIN_TYPE_QQ");
        assertTrue(ShadowToast.showedToast("Wrong account or password"));
        // A failed attempt empties the password field, so the user must type it again.
        assertEquals("", ((EditText) screen.findViewById(R.id.QQ_password)).getText().toString());
        assertFalse(LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ));
        // The typed password is never written to the preferences.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("account_prefs", 0).getAll().containsValue("wrong"));
    }

    @Test
    public void qqAskingForAPictureCodeSignsInOnceTheCodeIsTyped() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Account 10002 is answered with a picture-code challenge instead of a session, which
        // makes the form show its verify-code panel.
        QQLoginActivity screen = qqLogin(host, "10002", "fifteen15");
        waitFor(() -> screen.findViewById(R.id.inputVerifyCode).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.verify_code)).setText(WtloginHelper.pictureCodes.get("10002"));
        // The code comes from WtloginHelper.pictureCodes for this account. The second click
        // submits it with the same number and password still in the fields.
        screen.findViewById(R.id.login_btn).performClick();
        // The form closing marks the end of the local sign-in; the server bind is awaited
        // separately below.
        waitFor(() -> screen.isFinishing());
        assertEquals("10002", AccountPrefs.getSavedQq());
        assertTrue(LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ));
        waitFor(() -> !AccountPrefs.getQqVuid().isEmpty()); // bound on the server
        // Running the remaining main-looper tasks before logout lets work queued by the bind
        // finish first.
        shadowOf(Looper.getMainLooper()).idle();
        LoginManager.getInstance().logout(host, listener);
        hasEvent("logout LOGIN_TYPE_QQ");
    }

    @Test
    public void theBindScreenShowsItsProgressUntilTheQqLoginEndsThenCloses() throws Exception {
        // LoginActivity's QQ button starts the flow itself, so only the GUID is prepared here.
        GuidManager.getInstance().ensureGuid(guidListener);
        hasEvent("guid true");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.qq_login).performClick();
        // Right after the click, the bind screen stays open with its progress bar showing while
        // the QQ screens run on top of it.
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_bar).getVisibility());
        QQEntryActivity entry = Robolectric.buildActivity(QQEntryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        QQLoginActivity form = Robolectric.buildActivity(QQLoginActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.QQ_number)).setText("10001");
        ((EditText) form.findViewById(R.id.QQ_password)).setText("fifteen15");
        form.findViewById(R.id.login_btn).performClick();
        // The bind screen finishes only once the QQ login has ended.
        waitFor(() -> screen.isFinishing());
        // A fresh activity hosts the logout, because the bind screen has already finished.
        LoginManager.getInstance().logout(Robolectric.buildActivity(Activity.class).setup().get(), listener);
        hasEvent("logout LOGIN_TYPE_QQ");
    }

    /** LoginManager sends SendAuth; the WeChat stand-in answers by opening WXEntryActivity with a code. */
    void weChatLogin(Activity host) throws Exception {
        // LoginManager hands a SendAuth request to LocalWeChat, which keeps every sent request in
        // its sent list; the newest entry is the one checked.
        LoginManager.getInstance().login(host, LoginType.LOGIN_TYPE_WEIXIN, listener);
        assertTrue(LocalWeChat.sent.get(LocalWeChat.sent.size() - 1) instanceof SendAuth.Req);
        // The answering intent is started from the application context, so it is read from the
        // application's shadow, not the host's.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building WXEntryActivity with that intent delivers the authorization code, and the
        // sign-in then completes asynchronously until the success event.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        hasEvent("success LOGIN_TYPE_WEIXIN");
    }

    @Test
    public void weChatLoginGoesFromSendAuthToABoundSessionThenLogoutClears() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        weChatLogin(host);
        // Account u2 and its openid are what the server hands back for the WeChat code.
        assertEquals("u2", AccountPrefs.getVideoCircelUserId());
        assertEquals("oWX_u2", AccountPrefs.getWxOpenid());
        assertEquals(2, LoginManager.getInstance().getLoginType());
        assertTrue(PassportManager.getInstance().isVip());
        String session = WeixinLoginManager.getInstance().buildCookie();
        // Code 0 means the server accepts the cookie built from the stored session; after logout
        // the same cookie gets 30.
        assertEquals(0, serverCode(session));

        LoginManager.getInstance().logout(host, listener);
        hasEvent("logout LOGIN_TYPE_WEIXIN");
        // This is polled instead of asserted once, because the server may drop the session some
        // time after the logout event.
        waitFor(() -> serverCode(session) == 30); // the server no longer knows the session
        // The stored session is emptied and the VIP flag is cleared along with it.
        assertEquals("", AccountPrefs.getVideoCircelUserSession());
        assertFalse(PassportManager.getInstance().isVip());
    }

    @Test
    public void anExpiredWeChatTokenIsRefreshedAndReportedAsSuccess() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        weChatLogin(host);
        String oldToken = AccountPrefs.getWxAccessToken();
        // A refresh time of 0 makes the stored token count as due for renewal, so the next
        // validity check starts a refresh.
        AccountPrefs.setWxTokenRefreshTime(0);
        WeixinLoginManager.LoginStateListener stateListener = new WeixinLoginManager.LoginStateListener() {
            public void onStateChanged(boolean success) { events.add("refreshed " + success); }
        };
        // checkCookieValid answers false at once while the refresh runs, and the listener reports
        // its outcome later.
        assertFalse(WeixinLoginManager.getInstance().checkCookieValid(stateListener));
        hasEvent("refreshed true");
        // A successful refresh stores a different access token.
        assertFalse(oldToken.equals(AccountPrefs.getWxAccessToken()));
        assertTrue(WeixinLoginManager.getInstance().isCookieValid());
        // Removing the listener keeps later refreshes from appending to events.
        WeixinLoginManager.getInstance().removeListener(stateListener);
        LoginManager.getInstance().logout(host, listener);
    }

    @Test
    public void guestLoginIsAStoredGuid() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GuidManager.getInstance().ensureGuid(guidListener);
        hasEvent("guid true");
        // The guest login runs on the GUID fetched above. It is recorded as "success LOGIN_GUEST"
        // and leaves login type 3.
        LoginManager.getInstance().login(host, LoginType.LOGIN_GUEST, listener);
        hasEvent("success LOGIN_GUEST");
        assertEquals(3, LoginManager.getInstance().getLoginType());
        assertTrue(GuidManager.getInstance().hasGuid());
    }
}
