/*
 * Exercises the splash, home-tab and feedback screens against the test server that ServerTestBase
 * provides. Asynchronous work is advanced with idle, which drains the main looper and then sleeps
 * so that other threads can post more; the loops around it stop after 100 rounds. The splash test
 * builds SplashActivity twice in one test and relies on SplashManager keeping the bitmap from the
 * first start for the second.
 */
package com.tencent.fifteen.murphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.ServerTestBase;
import com.tencent.fifteen.publicLib.splash.SplashManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the program's first screens show: the server's splash image, a loaded tab that takes taps, the feedback page. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest extends ServerTestBase {

    /**
     * Each round drains the main looper and then sleeps 50 ms, so idle(4) adds at least 200 ms of
     * wall time.
     */
    static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theSecondStartShowsTheSplashImageTheFirstFetched() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup(); // the first start shows the guide and fetches the splash
        // Runs up to 100 × idle(4), about 20 s of sleep, until the first start has a bitmap; the
        // second start is the one that must display it.
        for (int i = 0; i < 100 && SplashManager.getInstance().getSplashBitmap() == null; i++) {
            idle(4);
        }
        Activity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView splash = (ImageView) second.findViewById(R.id.iv_splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(splash.getDrawable());
    }

    @Test
    public void aRowOfTheLoadedMeTabTakesATap() throws Exception {
        Intent link = new Intent().putExtra("addr_url", "tencentfifteen://client/mine").putExtra("from_open_activity", true);
        Activity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        ListView list = (ListView) home.findViewById(R.id.user_center_list);
        // Three laid-out children are needed because the row at index 2 is the one tapped.
        for (int i = 0; i < 100 && list.getChildCount() < 3; i++) {
            idle(1);
        }
        int[] at = new int[2];
        View row = list.getChildAt(2); // 人气应援, uto://client/milk/season
        row.getLocationInWindow(at);
        // The tap goes to the decor view at the row's centre in window coordinates, so it travels
        // the whole dispatch path down to the list instead of calling performClick.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(2);
        // Only a started intent proves that the row's click handler ran.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull("the tap did not reach the row", opened);
        assertEquals(PopularityCheerActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void signedInFeedbackStaysOpenUntilTheServerHasIt() throws Exception {
        QqUser user = new QqUser("10001");
        try {
            Activity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) page.findViewById(R.id.input)).setText("播放时有杂音");
            page.findViewById(R.id.tv_btn_send).performClick();
            // The click alone must not close the page.
            assertFalse(page.isFinishing());
            waitFor(() -> page.isFinishing()); // the server's answer closes it
        } finally {
            user.signOut();
        }
    }
}
