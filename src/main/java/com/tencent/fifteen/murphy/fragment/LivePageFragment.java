package com.tencent.fifteen.murphy.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.adapter.LivePagePresenter;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.model.LivePageModel;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.home.live.ELiveViewType;
import com.tencent.fifteen.murphy.view.home.live.LivePagerCenterView;
import com.tencent.fifteen.murphy.view.home.live.LivePagerFooterView;
import com.tencent.fifteen.murphy.view.home.live.LiveViewFactory;
import com.tencent.fifteen.murphy.view.player.PlayerRootView;
import com.tencent.fifteen.murphy.view.player.PlayerRotationLockView;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.view.CommonTipsView;

import java.util.ArrayList;

/**
 * Home tab 0: the live page. LivePagePresenter loads it and drives the player; this fragment
 * shows the rows it gets (weather, player with events, program grid), gives the presenter the
 * player views once they exist, and refreshes the page again after the programs' refresh time.
 */
public class LivePageFragment extends BaseFragment {

    /**
     * Told once the page's player view exists, so the player can be built on it.
     */
    public interface PageShowListener {
        void onReady();
    }

    CommonTipsView tipsView;
    LivePagePresenter liveLoader;
    private View fragmentView;
    private PullToRefreshScrollView refreshView;
    private LinearLayout contentLayout;
    private PlayerRotationLockView rotationLockView;
    private PlayerRootView playerRootView;
    private LivePagerFooterView footerView;
    private final ArrayList rowViews = new ArrayList();
    private final Handler handler = new Handler();
    private final LivePageRefreshRunnable refreshRunnable = new LivePageRefreshRunnable(this);
    private boolean playerReady = false;
    private boolean loggedIn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.live_page_fragment, container, false);
        tipsView = (CommonTipsView) fragmentView.findViewById(R.id.tip_view);
        tipsView.setLoading(true);
        tipsView.setOnClickListener(new LivePageMilkClickListener(this));
        refreshView = (PullToRefreshScrollView) fragmentView.findViewById(R.id.live_refresh_view);
        contentLayout = (LinearLayout) fragmentView.findViewById(R.id.live_content_layout);
        rotationLockView = (PlayerRotationLockView) fragmentView.findViewById(R.id.live_rotation_lock);
        loggedIn = LoginManager.getInstance().isLoggedInNonGuest();
        liveLoader = new LivePagePresenter(getActivity(), this, true);
        liveLoader.refresh();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveLoader != null && playerReady && !isHidden()) {
            liveLoader.onResume(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liveLoader != null) {
            liveLoader.onPauseView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (liveLoader != null) {
            liveLoader.pausePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshRunnable);
        if (footerView != null) {
            footerView.stopRefresh();
        }
        if (liveLoader != null) {
            liveLoader.destroy();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (liveLoader != null) {
            liveLoader.pausePlayer();
        }
    }

    @Override
    public void onFragmentShow() {
        if (liveLoader != null && playerReady) {
            liveLoader.onResume(false);
        }
    }

    /**
     * A change of login changes what the player may play, so the page loads again.
     */
    @Override
    public void refreshUserState() {
        boolean now = LoginManager.getInstance().isLoggedInNonGuest();
        if (now != loggedIn) {
            loggedIn = now;
            handler.post(new LivePageLoginRunnable(this));
        }
    }

    public PullToRefreshScrollView getRefreshScrollView() {
        return refreshView;
    }

    public PlayerRootView getPlayerRootView() {
        return playerRootView;
    }

    public PlayerRotationLockView getRotationLockView() {
        return rotationLockView;
    }

    /**
     * True while the live page keeps the back key for itself (it leaves landscape first).
     */
    public boolean isAdapterActive() {
        return liveLoader != null && liveLoader.handleBackPressed();
    }

    /**
     * True while the player is built but not playing.
     */
    public boolean isAdapterPaused() {
        return liveLoader != null && playerReady && !liveLoader.isPlaying();
    }

    public void refreshAdapter() {
        if (liveLoader != null) {
            liveLoader.stopPlayer();
        }
    }

    public void notifyAdapterChanged() {
        if (liveLoader != null) {
            liveLoader.refreshFollow();
        }
    }

    public void bindFooterInfo(LiveVideoInfo video) {
        if (footerView != null) {
            footerView.setSelectedVideo(video);
        }
    }

    /**
     * Binds the model's rows (weather, centre, footer), creating each row view the first time its
     * type comes; the player is announced once its view exists.
     */
    public void onPageLoaded(int firstPageIndex, LivePageModel model, boolean refreshing, PageShowListener listener) {
        if (fragmentView == null) {
            return;
        }
        refreshView.onRefreshComplete();
        ArrayList items = model.getItems();
        if (items == null || items.isEmpty()) {
            if (contentLayout.getChildCount() == 0) {
                tipsView.showError(R.string.network_error_tips);
            }
            return;
        }
        tipsView.showContent();
        for (int i = 0; i < items.size(); i++) {
            LiveViewFactory.TypedViewData row = (LiveViewFactory.TypedViewData) items.get(i);
            View view = i < rowViews.size() ? (View) rowViews.get(i) : null;
            if (view == null || view.getTag() != row.type) {
                view = LiveViewFactory.createView(row.type, getActivity());
                if (view == null) {
                    continue;
                }
                view.setTag(row.type);
                if (i < rowViews.size()) {
                    contentLayout.removeView((View) rowViews.get(i));
                    rowViews.set(i, view);
                    contentLayout.addView(view, i);
                } else {
                    rowViews.add(view);
                    contentLayout.addView(view);
                }
            }
            if (view instanceof BindableItem) {
                ((BindableItem) view).setClickAction(liveLoader);
                ((BindableItem) view).setData(row.data);
            }
            if (row.type == ELiveViewType.CENTER_VIEW && ((LivePagerCenterView) view).getFirstChildView() instanceof PlayerRootView) {
                playerRootView = (PlayerRootView) ((LivePagerCenterView) view).getFirstChildView();
            } else if (row.type == ELiveViewType.FOOTER_VIEW) {
                footerView = (LivePagerFooterView) view;
            }
        }
        if (!playerReady && playerRootView != null && listener != null) {
            playerReady = true;
            listener.onReady();
        }
    }

    /**
     * The page loads again after the program grid's refresh time (seconds), once per update.
     */
    public void scheduleDelayedRefresh() {
        handler.removeCallbacks(refreshRunnable);
        if (footerView != null && footerView.getRefreshDuaration() > 0) {
            handler.postDelayed(refreshRunnable, footerView.getRefreshDuaration() * 1000L);
        }
    }
}
