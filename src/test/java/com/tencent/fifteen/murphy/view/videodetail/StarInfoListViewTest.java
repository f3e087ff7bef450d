/*
 * Builds a StarInfoListView inside an ImageFetcherActivity, registers it with the
 * MilkBottleManager singleton and pushes two counts through updateCount. After each push it checks
 * that the milk bottle text shows the newest value.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video page's star strip shows the bottle count the manager holds after a milk add. */
@RunWith(RobolectricTestRunner.class)
public class StarInfoListViewTest {

    @Test
    public void bottleCountFollowsTheManagerAfterAMilkAdd() {
        ImageFetcherActivity activity = Robolectric.buildActivity(ImageFetcherActivity.class).setup().get();
        StarInfoListView view = new StarInfoListView(activity);
        // Registration comes before the first updateCount so that both pushes reach the view.
        MilkBottleManager.getInstance().addListener(view);

        MilkBottleManager.getInstance().updateCount(7);
        assertEquals("7", ((TextView) view.findViewById(R.id.milk_bottle_top)).getText().toString());

        // The second value replaces the first, and this time it is read through getMilkView
        // instead of the resource id.
        MilkBottleManager.getInstance().updateCount(6);
        assertEquals("6", view.getMilkView().getText().toString());
    }
}
