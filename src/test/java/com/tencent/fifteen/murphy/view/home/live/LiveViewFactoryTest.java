/*
 * Checks three views the live page builds: the weather row from LiveViewFactory bound to a
 * LiveItemInfo, the program footer's child count as its list is replaced, and LiveProgramView's
 * poster when two cover loads finish out of order. The poster test swaps in its own image fetcher
 * and handler. With them, the load for the first video blocks until the second video's result has
 * been posted, and after the main looper is drained the second bitmap must be the one shown.
 */
package com.tencent.fifteen.murphy.view.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.LivePage.LiveItemInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LivePageList;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The live page's first row, the weather item LiveItemListBuilder emits, gets its view; the program grid its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveViewFactoryTest {

    @Test
    public void weatherItemGetsTheWeatherRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveItemInfo item = new LiveItemInfo();
        // Index 12 shows up as the day count and the tag 30 as the resident count in the bound
        // texts.
        item.setIndex(12);
        item.setCount(-1);
        item.setTag("30");

        View view = LiveViewFactory.createView(ELiveViewType.WEATHER, activity);
        assertTrue(view instanceof WeatherInfoView);
        ((BindableItem) view).setData(item);
        assertEquals("12 天", ((TextView) view.findViewById(R.id.day_num)).getText().toString());
        assertEquals("居民：30", ((TextView) view.findViewById(R.id.acount)).getText().toString());
    }

    @Test
    public void programGridKeepsOnlyTheRowsOfItsNewList() {
        ImageFetcherActivity activity = Robolectric.buildActivity(ImageFetcherActivity.class).setup().get();
        LivePagerFooterView footer = (LivePagerFooterView) LiveViewFactory.createView(ELiveViewType.FOOTER_VIEW, activity);
        // Five programs give three children. Replacing the list with two gives one, not four, so
        // the old children are removed rather than kept alongside the new.
        footer.setData(programs(5));
        assertEquals(3, footer.getChildCount());
        footer.setData(programs(2));
        assertEquals(1, footer.getChildCount());
        footer.stopRefresh();
    }

    @Test
    public void programKeepsThePosterOfItsLastVideoWhenAnEarlierLoadEndsLater() throws Exception {
        ImageFetcherActivity activity = Robolectric.buildActivity(ImageFetcherActivity.class).setup().get();
        final Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        final Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // secondPosted opens on the first handler post, which can only be b's result because a's
        // load waits on this latch; bothPosted waits for both results.
        final CountDownLatch secondPosted = new CountDownLatch(1);
        final CountDownLatch bothPosted = new CountDownLatch(2);
        LiveProgramView view = new LiveProgramView(activity);
        // Only url a blocks, so a's load finishes after b's even though a was requested first.
        view.imageFetcher = new ImageFetcher(activity) {
            @Override
            public Bitmap loadBitmap(String url) {
                if ("a".equals(url)) {
                    try {
                        secondPosted.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    return first;
                }
                return second;
            }
        };
        // Counts each message once it is queued, so the latches follow results reaching the main
        // thread rather than loads finishing.
        view.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                boolean queued = super.sendMessageAtTime(msg, uptimeMillis);
                secondPosted.countDown();
                bothPosted.countDown();
                return queued;
            }
        };
        LiveVideoInfo a = new LiveVideoInfo();
        a.setCoverUrl("a");
        LiveVideoInfo b = new LiveVideoInfo();
        b.setCoverUrl("b");

        view.setData(a);
        view.setData(b);
        // Both results are queued before the main looper runs, and idle then delivers them in
        // posting order, with b's first and a's last.
        assertTrue(bothPosted.await(5, TimeUnit.SECONDS));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The poster must hold b's bitmap even though a's result was delivered after it.
        assertSame(second, ((BitmapDrawable) view.posterView.getDrawable()).getBitmap());
    }

    /**
     * Both lists report a total of 60, so the item count is the only thing that differs between
     * them.
     */
    private static LivePageList programs(int n) {
        ArrayList<LiveVideoInfo> items = new ArrayList<LiveVideoInfo>();
        for (int i = 0; i < n; i++) {
            LiveVideoInfo video = new LiveVideoInfo();
            video.setTitle("Program " + i);
            items.add(video);
        }
        LivePageList page = new LivePageList();
        page.setItems(items);
        page.setTotal(60);
        return page;
    }
}
