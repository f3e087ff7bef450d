/*
 * Signs in as QQ account 10001 before each test and starts a FifteenPay purchase. It then pumps
 * main-looper tasks one at a time until the billing SDK records a launched pay view, and checks
 * how the purchase ends. One test lets it end with no paid answer; the other hands FifteenPay a
 * resultCode 0 answer through the callback the SDK would call. After every test it signs out and
 * waits until the stored vuid is empty.
 */
package com.tencent.fifteen.publicLib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.QQLoginManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A purchase started as MemberActivity/TransparentActivity start it: canbuy, pay token, billing SDK. */
@RunWith(RobolectricTestRunner.class)
public class FifteenPayTest {
    private Activity activity;
    private FifteenPay pay;
    /**
     * A single slot written by the PayCallback: 0 while pending, 1 after onPaySuccess, -1 after
     * onPayFailed.
     */
    private final int[] outcome = new int[1];

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void signInAndStart() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] guid = new boolean[1];
        // The local variable keeps the listener reachable while the loop below waits, since the
        // manager holds it only weakly.
        GuidManager.GuidListener known = ok -> guid[0] = ok; // held weakly
        GuidManager.getInstance().ensureGuid(known);
        // Waits up to 500 steps for the GUID. Nothing asserts on it directly; the login type check
        // below catches a sign-in that did not complete.
        for (int i = 0; i < 500 && !guid[0]; i++) {
            step();
        }
        // The vuid turns non-empty once the account is bound on the server, which is what the next
        // loop waits for.
        QQLoginManager.getInstance().doLogin("10001", "fifteen15"); // as QQLoginActivity's login button
        for (int i = 0; i < 500 && AccountPrefs.getQqVuid().isEmpty(); i++) {
            step();
        }
        assertEquals(1, LoginManager.getInstance().getLoginType());
        pay = new FifteenPay(activity);
        pay.setCallback(new PayCallback() {
            public void onPaySuccess() {
                outcome[0] = 1;
            }

            public void onPayFailed() {
                outcome[0] = -1;
            }
        });
    }

    /** Signs out, so that no session stays behind for the next test class. */
    @After
    public void signOut() throws Exception {
        // No listener is passed, so the loop below watches the vuid instead.
        LoginManager.getInstance().logout(activity, null);
        for (int i = 0; i < 500 && !AccountPrefs.getQqVuid().isEmpty(); i++) {
            step();
        }
    }

    /**
     * Runs a single main-looper task, or sleeps 10 ms when none is queued. Unlike idle(), this
     * lets a caller stop right after the task it waits for.
     */
    private static void step() throws InterruptedException {
        if (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        } else {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Runs main-thread work until the pay view is launched, and stops right there. */
    private String launch() throws InterruptedException {
        // The size before the call is the index the new entry will take.
        int before = APPayGameService.launched.size();
        pay.startPurchase("g_month", "MIDAS_APP_ID");
        // Allows up to 1000 steps. Stopping as soon as the list grows leaves the later work unrun,
        // so each test decides what answer follows.
        for (int i = 0; i < 1000 && APPayGameService.launched.size() == before; i++) {
            step();
        }
        assertEquals(before + 1, APPayGameService.launched.size());
        return APPayGameService.launched.get(before);
    }

    @Test
    public void purchaseEndsUnpaidWithFailureShown() throws Exception {
        assertTrue(launch().startsWith("token_id="));
        // With no paid answer supplied, the purchase reports failure within 100 more steps.
        for (int i = 0; i < 100 && outcome[0] == 0; i++) {
            step();
        }
        assertEquals(-1, outcome[0]);
        shadowOf(Looper.getMainLooper()).idle(); // the toast is posted to the main thread
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
        // The pay object reads as not initialized after either outcome.
        assertFalse(pay.isInitialized());
    }

    @Test
    public void paidAnswerFromTheTestRunsThePaidPath() throws Exception {
        launch();
        APPayResponseInfo paid = new APPayResponseInfo();
        paid.resultCode = 0;
        // Calling the SDK delegate directly with resultCode 0 drives the same handling a paid
        // answer from the billing SDK would.
        pay.PayGameServiceCallBack(paid); // the delegate the app handed the SDK
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, outcome[0]);
        assertNotEquals("购买失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isInitialized());
    }
}
