/*
 * Horizontal list row of stars: initViews inflates the layout and attaches one StarAdapter built
 * with the activity's image fetcher, and setData hands each new list to that adapter.
 */
package com.tencent.fifteen.murphy.adapter.community.groupwrapper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.Community.StarAdapter;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.view.hlistview.widget.HListView;

import java.util.ArrayList;

public class ResidentWrapper extends RelativeLayout implements BindableItem {

    private View rootView;
    private ImageFetcherActivity activity;
    // 镇上之星
    private HListView starList;

    private StarAdapter adapter;

    public ResidentWrapper(ImageFetcherActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    public void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.horizontal_circle_image_layout, this);
        starList = (HListView) rootView.findViewById(R.id.star_info_horlist);
        // The adapter is created once per wrapper, because initViews runs from the constructor
        // while adapter is still null.
        if (adapter == null) {
            adapter = new StarAdapter(activity, activity.getImageFetcher());
        }
        starList.setAdapter(adapter);
    }

    @Override
    public void setData(Object data) {
        if (data != null && adapter != null) {
            // data must be an ArrayList, or the cast throws ClassCastException; null is ignored
            // and the old list stays.
            ArrayList stars = (ArrayList) data;
            adapter.setStars(stars);
        }
    }

    @Override
    public void setClickAction(OnItemClickListener action) {

    }
}
