/*
 * Shows the user's messages in a pull-to-refresh list fed by MyMessageAdapter. onCreate creates
 * the adapter and registers for its results. initViews starts a loading tips view and the first
 * adapter.refresh. onStateChanged turns each result into an error message, a closed pull gesture
 * or a call to showContent, and an empty result shows a separate empty view instead of the list.
 */
package com.tencent.fifteen.murphy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.murphy.adapter.MyMessageAdapter;
import com.tencent.fifteen.murphy.view.mine.FancircleEmptyView;
import com.tencent.fifteen.publicLib.utils.NewMsgCounter;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.publicLib.view.PullToRefreshBase;
import com.tencent.fifteen.publicLib.view.PullToRefreshSimpleListView;
import com.tencent.fifteen.publicLib.view.TitleBar;

/**
 * 我的消息页面
 */
public class MyMessageActivity extends CommonActivity implements
        MyMessageAdapter.DataStateListener, PullToRefreshBase.OnRefreshingListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.mymessage_layout);
        // The adapter must exist before initViews, which attaches it to the list and starts its
        // first refresh.
        adapter = new MyMessageAdapter(this);
        adapter.setListener(this);
        initViews();
        initBackListener();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.setting_title_bar);
        titleBar.showBackWithTitle(R.string.fancircle_my_msg_title);

        View view = LayoutInflater.from(context).inflate(
                R.layout.mymessage_layout, null);
        // Looked up from the activity layout; showContent shows it when the adapter reports no
        // messages.
        emptyView = (FancircleEmptyView) findViewById(R.id.emptyView);
        initTipsView(view);

        listView = (PullToRefreshSimpleListView) findViewById(R.id.popularity_listview);
        listView.setOnRefreshingListener(this);
        listView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        adapter.refresh();
    }

    private void initBackListener() {
        titleBar.setBackClickListener(new MyMessageBackClickListener(this));
    }

    private void initTipsView(View view) {
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        tipsView.setLoading(true);
        tipsView.setOnClickListener(new MyMessageRefreshClickListener(this));
    }

    /**
     * With no messages, only the empty view is shown and the list stays hidden. Otherwise the
     * footer gets one mode and is hidden while the adapter is still loading more, or another mode
     * and is shown when it is not. The list is then revealed and both pull gestures are closed
     * with error code 0.
     */
    private void showContent() {
        tipsView.setLoading(false);
        if (adapter.hasNoMessages()) {
            emptyView.show();
        } else {
            if (adapter.isLoadingMore()) {
                listView.setFooterModeInternal(34);
                listView.setFooterShow(false);
            } else {
                listView.setFooterModeInternal(36);
                listView.setFooterShow(true);
            }
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            listView.onHeaderRefreshComplete(adapter.hasMore(), 0);
            listView.onFooterRefreshComplete(adapter.hasMore(), 0);
            loaded = false;
        }
    }

    /**
     * A non-zero errorCode means failure. While the tips view is visible, -11102 is shown as an
     * empty-inbox text and any other code as a load error with the code appended. Otherwise the
     * running gesture is closed, and a later-page failure with 107 is closed as no more pages and
     * error 0.
     */
    @Override
    public void onStateChanged(int errorCode, boolean firstPage, boolean hasMore) {
        if (errorCode != 0) {
            if (tipsView.getVisibility() == View.VISIBLE) {
                if (errorCode == -11102) {
                    tipsView.showErrorWithoutIcon("您的消息为空");
                } else {
                    tipsView.showErrorWithoutIcon("数据加载错误：" + errorCode);
                }
            } else {
                if (firstPage) { // 下拉
                    listView.onHeaderRefreshComplete(hasMore, errorCode);
                    listView.onFooterRefreshComplete(hasMore, errorCode);
                } else { // 上拉
                    if (errorCode == 107) { // 表示已到底部
                        listView.onFooterRefreshComplete(false, 0);
                    } else {
                        listView.onFooterRefreshComplete(hasMore, errorCode);
                    }
                }
            }
        } else {
            // Only a successful first-page load resets the counter; later pages leave it
            // unchanged.
            if (firstPage) {
                NewMsgCounter.setNewMsgCount(0); // 下拉刷新重置最新消息条数为0
            }
            loaded = true;
            if (autoRefresh) {
                showContent();
            }
        }
    }

    @Override
    public void onFooterRefreshing() {
        adapter.loadMore();
    }

    /**
     * On back press the adapter reloads all of its data.
     */
    @Override
    public void handleBackPress() {
        adapter.reloadAll();
    }

    private Context context;
    MyMessageAdapter adapter = null;
    CommonTipsView tipsView = null;
    protected FancircleEmptyView emptyView;
    private TitleBar titleBar;
    private PullToRefreshSimpleListView listView = null;
    /**
     * Never changed here, so every successful load reaches showContent.
     */
    private boolean autoRefresh = true;
    private boolean loaded = false;

}
