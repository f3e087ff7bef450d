/*
 * Shows the pictures of the CoverInfo held by DayInfoManager in a grid, under a title bar with a
 * back button. The CoverInfo is read once in onCreate. When it is null or has no pictures, the tip
 * view shows a no-data message and the grid gets no adapter. Clicks are handled by
 * DayListBackListener and DayListItemClickListener, both built with this activity.
 */
package com.tencent.fifteen.murphy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.murphy.adapter.EpisodeTitleAdapter;
import com.tencent.fifteen.murphy.entity.CoverInfo;
import com.tencent.fifteen.murphy.entity.DayInfoManager;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;
import com.tencent.fifteen.publicLib.view.CommonTipsView;

public class DayListInfoActivity extends CommonActivity {


    private CoverInfo dayInfo;
    private CommonTipsView tipView;
    private Button backButton;
    private TextView titleText;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Fetched once here; all three init steps below test this same value for null.
        dayInfo = DayInfoManager.getInstance().getCoverInfo();
        setContentView(R.layout.day_list_info_activity_layout);
        initViews();
    }

    private void initViews() {
        initTitleBar();
        // Runs the same null-or-empty test as initGrid, so the screen shows either the no-data tip
        // or a filled grid.
        showEmptyTip();
        initGrid();
    }

    private void showEmptyTip() {
        tipView = (CommonTipsView) findViewById(R.id.tip_view);
        if (dayInfo == null || EmptyChecks.isEmptyCollection(dayInfo.getPictures())) {
            tipView.setVisibility(View.VISIBLE);
            tipView.showNoData(R.string.epsode_list_null);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        backButton = (Button) findViewById(R.id.titlebar_return);
        backButton.setOnClickListener(new DayListBackListener(this));
        titleText = (TextView) findViewById(R.id.titlebar_name);
        // The title shows the CoverInfo's imageUrl, and only when it is not empty; otherwise the
        // layout's default title stays.
        if (dayInfo != null && !EmptyChecks.isEmptyString(dayInfo.getImageUrl())) {
            titleText.setText(dayInfo.getImageUrl());
        }
    }

    private void initGrid() {
        gridView = (GridView) findViewById(R.id.day_grid_view);
        // The item click listener is attached even when no adapter is set.
        gridView.setOnItemClickListener(new DayListItemClickListener(this));
        if (dayInfo != null && !EmptyChecks.isEmptyCollection(dayInfo.getPictures())) {
            dayListAdapter = new EpisodeTitleAdapter(this,dayInfo.getPictures());
            gridView.setAdapter(dayListAdapter);
        }
    }
    EpisodeTitleAdapter dayListAdapter;

}
