/*
 * Drives the pull-to-refresh views with synthetic touch streams from pull and counts the refresh
 * callbacks they make. Each test attaches its view to an activity and idles the main looper so the
 * view is laid out before the touches arrive. A long pull to y 1000 must show the list's loading
 * header and call the listener once, and a short pull must not call it. The web view variant must
 * refresh once its header is enabled.
 */
package com.tencent.fifteen.publicLib.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.pullAndRefreshViews.PullRefreshWebView;
import com.tencent.fifteen.stubserver.StubServer;
import com.tencent.fifteen.system.FifteenApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshSimpleListViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(); // for the one case that runs the app's own application class
    }

    @Test
    public void aPullShowsTheLoadingLayoutInTheListAndCallsTheRefreshListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshSimpleListView list = new PullToRefreshSimpleListView(activity);
        final int[] refreshes = countRefreshes(list);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // The loading layout is looked up inside the refreshable list, and it starts hidden.
        View loading = list.getRefreshableView().findViewById(R.id.header_view);
        assertEquals(View.GONE, loading.getVisibility());

        // Down at 10, moves to 60 and 1000, up at 1000: a pull far past the header's height,
        // giving one refresh.
        pull(list, 10, 60, 1000, 1000);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void aShortPullDoesNotRefreshAfterAListWithoutHeaderIsBuilt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshSimpleListView list = new PullToRefreshSimpleListView(activity);
        final int[] refreshes = countRefreshes(list);
        activity.setContentView(list);
        // This second list, built with ptrHeaderMode disabled, is never attached or touched; the
        // pull below goes to the first list.
        new PullToRefreshSimpleListView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ptrHeaderMode, "disabled").build());
        shadowOf(Looper.getMainLooper()).idle();

        pull(list, 10, 60, 70, 70); // 30 px of scroll, short of the header's height
        assertEquals(0, refreshes[0]);
    }

    @Test
    @Config(application = FifteenApplication.class) // the header's colour comes from the app
    public void aPullOnTheWebViewWithAHeaderCallsTheRefreshListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshWebView web = new PullRefreshWebView(activity);
        // The header is enabled before the view is attached and laid out.
        web.setHasHeader(true);
        final int[] refreshes = {0};
        web.setOnRefreshListener(() -> refreshes[0]++);
        activity.setContentView(web);
        shadowOf(Looper.getMainLooper()).idle();

        pull(web, 10, 60, 1000, 1000);
        assertEquals(1, refreshes[0]);
    }

    /**
     * Counts calls to handleBackPress, the callback these tests read as a refresh; footer
     * refreshing is left uncounted.
     */
    private static int[] countRefreshes(PullToRefreshSimpleListView list) {
        final int[] refreshes = {0};
        list.setOnRefreshingListener(new PullToRefreshBase.OnRefreshingListener() {
            @Override
            public void handleBackPress() {
                refreshes[0]++;
            }

            @Override
            public void onFooterRefreshing() {
            }
        });
        return refreshes;
    }

    /** A finger down, two moves and up, at the given heights, 10 ms apart. */
    private static void pull(View view, float... ys) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Each event goes through dispatchTouchEvent, so the view's own interception and
            // scrolling code handles it like real input.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
        }
    }
}
