package com.tencent.fifteen.murphy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.adapter.ReviewPageAdapter;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.view.CommonTipsView;

/**
 * Home tab 1: the review page, a banner carousel and one card per past day, paged back by day as
 * the list reaches its end. The tips view shows loading and a retry on error.
 */
public class ReviewPageFragment extends BaseFragment implements ReviewPageAdapter.DataStateListener, AbsListView.OnScrollListener {

    CommonTipsView tipsView;
    ReviewPageAdapter reviewLoader;
    private ListView listView;
    private View fragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.review_page_fragment, container, false);
        tipsView = (CommonTipsView) fragmentView.findViewById(R.id.tip_view);
        tipsView.setLoading(true);
        tipsView.setOnClickListener(new ReviewPageClickListener(this));
        listView = (ListView) fragmentView.findViewById(R.id.review_list_view);
        reviewLoader = new ReviewPageAdapter(getActivity());
        reviewLoader.setListener(this);
        listView.setAdapter(reviewLoader);
        listView.setOnScrollListener(this);
        reviewLoader.refresh();
        return fragmentView;
    }

    /**
     * type 0 is the first page (or its cache), any other type a further page; a model update
     * always counts as loaded, an empty list after it means the load failed.
     */
    @Override
    public void onStateChanged(int type, boolean inited, boolean completed) {
        if (reviewLoader == null) {
            return;
        }
        reviewLoader.notifyDataSetChanged();
        if (reviewLoader.getCount() > 0) {
            tipsView.showContent();
        } else if (!NetworkStatus.isNetworkAvailable()) {
            tipsView.showError(R.string.network_error_tips);
        } else {
            tipsView.setLoading(false);
            tipsView.showError(R.string.network_error_tips);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next (earlier) day is asked for when a scroll stops on the last card.
        if (scrollState == SCROLL_STATE_IDLE && reviewLoader != null && reviewLoader.getCount() > 0
                && view.getLastVisiblePosition() >= reviewLoader.getCount() - 1 && reviewLoader.hasMore()) {
            reviewLoader.reloadAll();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
