/*
 * Robolectric test that package broadcasts, handed to the one receiver the manifest declares for
 * each action, become state callbacks on DownloadScheduler's listeners and clear matching tasks
 * from its downloadInfos map. It seeds two tasks keyed by url and registers a listener that
 * records each callback as "state url packageName". It then sends three broadcasts in order and
 * compares the recorded lines. The finally block removes the listener and clears the map, because
 * the scheduler is a shared singleton that outlives the test.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tmassistantagentsdk.business.AgentConstants;
import com.tencent.tmassistantagentsdk.business.model.PackageTaskInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Package broadcasts reach the manifest's receiver, which tells the scheduler's listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AgentPackageInstallReceiverTest {

    @Test
    public void packageEventsReachTheSchedulersListeners() {
        final List<String> heard = new ArrayList<String>();
        DownloadScheduler.StateListener listener = new DownloadScheduler.StateListener() {
            public void onStateChanged(int state, PackageTaskInfo info) {
                heard.add(state + " " + info.url + " " + info.packageName);
            }
        };
        DownloadScheduler scheduler = DownloadScheduler.getInstance();
        PackageTaskInfo game = new PackageTaskInfo("game.apk", "com.example.game");
        PackageTaskInfo store = new PackageTaskInfo("store.apk", AgentConstants.MYAPP_PACKAGE_NAME);
        scheduler.downloadInfos.put(game.url, game);
        scheduler.downloadInfos.put(store.url, store);
        scheduler.addListener(listener);
        try {
            send(Intent.ACTION_PACKAGE_ADDED, "com.example.game");
            // A package with no seeded task still reaches the listener, with an empty url in its
            // info, which gives the double space in the expected line.
            send(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
            // Removing this package is expected to produce two callbacks in turn: 3 with its
            // seeded task, then 9 with an empty url.
            send(Intent.ACTION_PACKAGE_REMOVED, AgentConstants.MYAPP_PACKAGE_NAME);
            assertTrue(scheduler.downloadInfos.isEmpty());
        } finally {
            scheduler.removeListener(listener);
            scheduler.downloadInfos.clear();
        }
        assertEquals(Arrays.asList("6 game.apk com.example.game", "6  com.example.other",
                "3 store.apk " + AgentConstants.MYAPP_PACKAGE_NAME, "9  " + AgentConstants.MYAPP_PACKAGE_NAME), heard);
    }

    /** Robolectric files the manifest's receivers under their actions only (a package: intent would miss them), so the
     *  receivers declared for the action are handed the intent the way Android does. */
    private static void send(String action, String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        List<BroadcastReceiver> declared = shadowOf(app).getReceiversForIntent(intent);
        // Requiring exactly one declared receiver makes a missing or duplicated manifest entry
        // fail here rather than deliver zero or two callbacks.
        assertEquals(1, declared.size());
        declared.get(0).onReceive(app, intent);
    }
}
