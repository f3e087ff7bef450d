/*
 * Drives the push path end to end: a launcher start of SplashActivity is stepped, activity by
 * activity, until a notification with TITLE is posted. The payload the app broadcast is then
 * handed to a bound NotifyService once more, to check that nothing new is shown. Finally the
 * notification's saved intent is replayed into HomeActivity, to check that it opens
 * TodayRankActivity. Each wait is a polling loop that advances the main looper through idle() and
 * sleeps in real time so that background threads can progress. The finally block clears the push
 * state so that later tests in the same JVM start fresh.
 */
package com.tencent.fifteen.push.oma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.tencent.fifteen.ServerTestBase;
import com.tencent.fifteen.murphy.activity.HomeActivity;
import com.tencent.fifteen.murphy.activity.SplashActivity;
import com.tencent.fifteen.murphy.activity.TodayRankActivity;
import com.tencent.oma.push.notify.NotifyService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server replacement holds a message for every device: starting the app pulls it (the socket finds no push
 * socket, so the code falls back to pull), NotifyService posts it, the notification opens its page, once only.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends ServerTestBase {
    /**
     * shown() matches this text against each notification's EXTRA_TITLE, so notifications with any
     * other title are left out of every count in the test.
     */
    static final String TITLE = "今日人气榜出炉";

    @Test
    public void aQueuedMessageIsPulledShownOnceAndOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The message history stays in memory for the JVM (an earlier test's start may have shown this message): it
        // is loaded again from this app's files, as a new process does.
        Class<?> store = Class.forName("com.tencent.oma.push.notify.MessageStore");
        Method instance = store.getDeclaredMethod("getInstance");
        Field history = store.getDeclaredField("msgSet");
        // setAccessible lets the reflective calls reach both members whatever their declared
        // access.
        instance.setAccessible(true);
        history.setAccessible(true);
        // invoke(null) works because getInstance is static, and the null is written into the field
        // of the instance it returns.
        history.set(instance.invoke(null), null);
        try {
            // setup() takes the activity through create, start and resume, as a launch from the
            // launcher would.
            Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
            // At most 300 rounds, each 100 ms of looper time plus 50 ms of real sleep, so the wait
            // gives up after at least 15 s of real time.
            for (int i = 0; i < 300 && shown(app).isEmpty(); i++) {
                idle();
                // Robolectric records startActivity calls but does not run the target, so each
                // started activity other than HomeActivity is popped here and built by hand.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null && !next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                    Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                }
                Thread.sleep(50);
            }
            // Exactly one: a second copy would mean the same message reached the screen twice.
            assertEquals(1, shown(app).size());

            // Pulled again, and the same text handed over once more: nothing new is shown.
            String pushed = null;
            // All sent broadcasts are scanned, and the push_data extra of the last receive action
            // is kept as the payload to resend.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE".equals(sent.getAction())) {
                    pushed = sent.getStringExtra("push_data");
                }
            }
            assertNotNull(pushed);
            OmaPushManager.refresh();
            // Handed over the way the app hands it: through NotifyService bound as Android binds it.
            final IBinder[] binder = new IBinder[1];
            ServiceConnection connection = new ServiceConnection() {
                public void onServiceConnected(ComponentName name, IBinder service) { binder[0] = service; }
                public void onServiceDisconnected(ComponentName name) { }
            };
            app.bindService(new Intent(app, NotifyService.class), connection, Context.BIND_AUTO_CREATE);
            // Binding completes asynchronously, so the binder is only used once onServiceConnected
            // has stored it.
            waitFor(() -> binder[0] != null);
            Message again = Message.obtain(null, NotifyService.MSG_GOT);
            Bundle data = new Bundle();
            ArrayList<String> msgs = new ArrayList<String>();
            msgs.add(pushed);
            // The payload travels as a one-item string list under the key "msgs" in a MSG_GOT
            // message.
            data.putStringArrayList("msgs", msgs);
            again.setData(data);
            new Messenger(binder[0]).send(again);
            // There is no condition to poll for, because the expected result is that nothing
            // changes: 60 rounds of 100 ms looper time and 50 ms of sleep give the service time to
            // post a duplicate.
            for (int i = 0; i < 60; i++) {
                idle();
                Thread.sleep(50);
            }
            assertEquals(1, shown(app).size());
            app.unbindService(connection);

            // The content intent is a PendingIntent; its shadow exposes the Intent it wraps, which
            // stands in for the tap.
            Intent tapped = shadowOf(shown(app).get(0).contentIntent).getSavedIntent();
            // Drains every queued start, so the next intent read is the one HomeActivity starts
            // while handling the tap.
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            Robolectric.buildActivity(HomeActivity.class, tapped).setup();
            idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(TodayRankActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, so stored push state does not leak into other
            // tests.
            OmaPushManager.clearPushState();
        }
    }

    private static List<Notification> shown(Context context) {
        List<Notification> found = new ArrayList<Notification>();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // String.valueOf turns a missing title into the text "null", which never equals TITLE, so
        // notifications without a title are skipped instead of throwing.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (TITLE.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                found.add(n);
            }
        }
        return found;
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due by then, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
