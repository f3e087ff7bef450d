package com.tencent.fifteen.murphy.view.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.LivePage.LiveItemInfo;
import com.tencent.fifteen.murphy.view.BindableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live page's first row, the weather item LiveItemListBuilder emits, gets its view. */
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
}
