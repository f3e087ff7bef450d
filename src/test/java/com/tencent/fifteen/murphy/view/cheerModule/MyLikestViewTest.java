/*
 * Fills a MyLikestView with three stars, selects the one with id 22 and checks each row its
 * horizontal list's adapter builds. getView is called with a null convert view for every position,
 * so each row is built fresh from the adapter's current state. Only index 1, the star 22, may show
 * the selected icon, and the other two must be GONE rather than merely invisible.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.publicLib.view.hlistview.widget.HListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PersonalCheerActivity moves the favourites strip's marker to the star it shows. */
@RunWith(RobolectricTestRunner.class)
public class MyLikestViewTest {

    @Test
    public void selectPersonMarksThatStar() {
        ImageFetcherActivity activity = Robolectric.buildActivity(ImageFetcherActivity.class).setup().get();
        MyLikestView view = new MyLikestView(activity);
        ArrayList<StarInfo> stars = new ArrayList<StarInfo>();
        for (String id : new String[]{"11", "22", "33"}) {
            StarInfo star = new StarInfo();
            star.setStarId(id);
            stars.add(star);
        }
        view.setData(stars);

        // Selection is by star id, not by position in the list.
        view.selectPerson("22");

        HListView list = (HListView) view.findViewById(R.id.like_star_horlist);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < stars.size(); i++) {
            View row = adapter.getView(i, null, (ViewGroup) list);
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.seletced_icon).getVisibility());
        }
    }
}
