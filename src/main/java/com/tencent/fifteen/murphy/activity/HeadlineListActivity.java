/*
 * Sets up the title bar, tip view and list in onCreate, then hands the jump params to the adapter,
 * which also does the loading and reports each page through onDataLoaded. The adapter is given
 * this activity twice, once for each listener role, so the screen receives both load results and
 * row clicks. Paging is driven by the scroll listener, and the adapter's loading is cancelled in
 * onDestroy.
 */
package com.tencent.fifteen.murphy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.community.HeadlineListAdapter;
import com.tencent.fifteen.murphy.entity.community.HeadlineListItemInfo;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.publicLib.view.TitleBar;

/**
 * The community's headlines of one day (route client/commheadline, jump params "day" and "ps"),
 * paged as the list reaches its end.
 */
public class HeadlineListActivity extends ImageFetcherActivity implements HeadlineListAdapter.OnDataLoadListener, AbsListView.OnScrollListener, OnItemClickListener {

    CommonTipsView tipsView;
    HeadlineListAdapter headlineController;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headline_list_layout);
        TitleBar titleBar = (TitleBar) findViewById(R.id.headline_title_bar);
        titleBar.showBackWithTitle(R.string.town_headline_title);
        titleBar.setBackClickListener(new HeadlineBackListener(this));
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        tipsView.setLoading(true);
        tipsView.setOnClickListener(new HeadlineRefreshListener(this));
        listView = (ListView) findViewById(R.id.headline_list_view);
        headlineController = new HeadlineListAdapter(this);
        // The casts pick the two setClickAction overloads, one for each listener role this
        // activity plays.
        headlineController.setClickAction((HeadlineListAdapter.OnDataLoadListener) this);
        headlineController.setClickAction((OnItemClickListener) this);
        listView.setAdapter(headlineController);
        listView.setOnScrollListener(this);

        parseJumpParams(getIntent());
        String day = (String) getJumpParam("day");
        String pageSize = (String) getJumpParam("ps");
        // The day and page size are handed over before refresh starts the first load.
        headlineController.requestData(pageSize, day);
        headlineController.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        headlineController.cancelLoading();
    }

    @Override
    public void onDataLoaded(int error, boolean fromCache, boolean hasMore) {
        // The list is redrawn on every result before the tip is chosen: rows are shown whenever
        // any exist, even after an error, and the error tip appears only for an empty list.
        headlineController.notifyDataSetChanged();
        if (headlineController.getCount() > 0) {
            tipsView.showContent();
        } else if (error != 0) {
            tipsView.showError(R.string.network_error_tips);
        } else {
            // With no rows and no error, the spinner stops and no error is shown.
            tipsView.setLoading(false);
        }
    }

    @Override
    public void onItemClick(ViewTyped item, View v, Object data) {
        // A row opens its headline's post by the headline's link, as the community tab's headline row does.
        JumpManager.getInstance().openPage(this, ((HeadlineListItemInfo) data).getCategory());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is asked for when a scroll stops on the last row.
        if (scrollState == SCROLL_STATE_IDLE && headlineController.getCount() > 0
                && view.getLastVisiblePosition() >= headlineController.getCount() - 1 && headlineController.hasMore()) {
            // For example, with 20 rows the last visible position must be at least 19; the count
            // check keeps an empty list, where 0 >= -1 would hold, from asking for more.
            headlineController.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
