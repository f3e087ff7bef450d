package com.tencent.fifteen.murphy.view.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.LivePage.LiveItemInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LivePageList;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.view.BindableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The live page's first row, the weather item LiveItemListBuilder emits, gets its view; the program grid its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveViewFactoryTest {

    @Test
    public void weatherItemGetsTheWeatherRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveItemInfo item = new LiveItemInfo();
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
        footer.setData(programs(5));
        assertEquals(3, footer.getChildCount());
        footer.setData(programs(2));
        assertEquals(1, footer.getChildCount());
        footer.stopRefresh();
    }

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
