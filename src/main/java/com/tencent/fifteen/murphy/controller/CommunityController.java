/*
 * Drives the community screen from two models. CommunityListModel supplies the resident section,
 * converted by CommunityListMapper, and CirclePostListModel supplies circle posts, converted by
 * CirclePostMapper. Both report through onModelUpdated, which marks each as loaded and hands the
 * fragment one merged list of post items and circle items. A successful post load also pushes its
 * bottle info into MilkBottleManager. The controller also builds the scroll listener for the
 * fragment's list and handles back presses, posting checks and the bottle jump link.
 */
package com.tencent.fifteen.murphy.controller;

import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.controller.videodetail.MilkBottleCountBinder;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.CirclePostList;
import com.tencent.fifteen.murphy.fragment.CommunityFragment;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.murphy.model.CirclePostListModel;
import com.tencent.fifteen.murphy.model.CommunityListModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.view.Community.CommunityViewFactory.CommunityViewItem;
import com.tencent.fifteen.murphy.view.Community.ECommunityViewType;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;

import java.util.ArrayList;

public class CommunityController implements ObservableModel.ModelListener, OnItemClickListener {

    /**
     * 新热帖在列表中的插入位置
     */
    int hotTopicOffset = 0;
    /**
     * Becomes true only once both models have reported, in either order. It is passed to the
     * fragment with every result.
     */
    boolean hasLoadedData = false;
    boolean postsLoaded = false;
    boolean circlesLoaded = false;
    CirclePostListModel circleModel;
    private CompositeScrollListener scrollListener;
    private CommunityListModel postModel;
    private GroupMoreController groupMoreController;
    private LiveItemConverter postCallback;
    private LiveItemConverter circleCallback;
    private HeaderScrollListener headerScrollListener;
    private CommunityFragment fragment = null;
    private MilkBottleCountBinder milkCountBinder;
    private boolean hasMore = true;

    /**
     * The mappers are created first because each model is built with its mapper as converter.
     * Registering the controller as listener on both routes their results to onModelUpdated.
     */
    public CommunityController(CommunityFragment fragment) {

        this.postCallback = new CommunityListMapper(this);
        this.circleCallback = new CirclePostMapper(this);
        this.fragment = fragment;

        this.postModel = new CommunityListModel(this.postCallback, this.fragment.getActivity());
        this.postModel.addListener(this);
        this.circleModel = new CirclePostListModel(this.circleCallback, this.fragment.getActivity());
        this.circleModel.addListener(this);

        this.milkCountBinder =
                new MilkBottleCountBinder(this.fragment.getBottomMilkCountView());

        this.initScrollListeners();

    }

    /**
     * Both listeners are added to one CompositeScrollListener, which getScrollListener hands out.
     */
    private void initScrollListeners() {
        this.scrollListener = new CompositeScrollListener();
        this.groupMoreController =
                new GroupMoreController(this.fragment.getActivity(), this.fragment.getContentView(),
                        this.fragment.getBottomMilkLayout());
        this.scrollListener.addListener(this.groupMoreController);

        this.headerScrollListener =
                new HeaderScrollListener(this.fragment.getActivity(),
                        this.fragment.getExpandableListView(), this.fragment.getHeaderView(),
                        this.fragment.getTitleFloatView(), this.fragment.getTitleBgView());
        this.scrollListener.addListener(this.headerScrollListener);


    }

    /**
     * Inserts a new post at hotTopicOffset, the number of user items CirclePostMapper put first,
     * then redraws with result 0 and without clearing. It does nothing unless the circle model has
     * a data list. An offset past the list size would throw IndexOutOfBoundsException.
     */
    public void addHotTopic(PostInfo info) {

        if (info != null && this.circleModel != null && this.circleModel.getDataList() != null) {
            CommunityViewItem item = new CommunityViewItem(ECommunityViewType.HOT_TOPIC, info);

            this.circleModel.getDataList().add(this.hotTopicOffset, item);

            this.fragment.showLoadResult(this.postModel.getItems(), this.circleModel.getDataList(),
                    this.circleModel.isLoading(), 0, this.hasLoadedData, false);
        }

    }

    /**
     * Restores only the post model from its cache; refresh also reloads circles.
     */
    public void refreshPosts() {

        if (this.postModel != null) {
            this.postModel.restoreFromCache();
        }

    }

    public void refresh() {
        if (this.postModel != null) {
            this.postModel.restoreFromCache();
        }

        if (this.circleModel != null) {
            this.circleModel.loadCached();
        }

    }

    public void loadMoreCircles() {

        this.circleModel.loadNextPage();

    }

    /**
     * Calls the post model's refresh here rather than restoring it from cache, while circles are
     * still reloaded from cache.
     */
    public void onStop() {
        if (this.postModel != null) {
            this.postModel.refresh();
        }

        if (this.circleModel != null) {
            this.circleModel.loadCached();
        }
    }

    public void updateHeader() {
        this.groupMoreController.updateGroupMore(this.fragment.getExpandableListView());
    }

    /**
     * When the group-more anchor view is visible, updates that panel and returns false. Returns
     * true when there is no anchor or it is not visible.
     */
    public boolean consumeBack() {

        if (this.groupMoreController.getAnchorView() != null && this.groupMoreController.getAnchorView()
                .getVisibility() == View.VISIBLE) {
            this.groupMoreController.updateGroupMore(this.fragment.getExpandableListView());
            return false;

        }
        return true;
    }

    /**
     * Results are told apart by model identity. Each branch sets its own loaded flag and sets
     * hasLoadedData only if the other model has already reported, so the first update of the pair
     * leaves it false.
     */
    @Override
    public void onModelUpdated(ObservableModel model, int result, boolean fromCache,
                               boolean hasMore, boolean clearList) {

        if (model == this.postModel) {
            this.postsLoaded = true;
            if (this.circlesLoaded) {
                this.hasLoadedData = true;
            }
            this.showPostResult(result, clearList);

        } else if (model == this.circleModel) {

            this.circlesLoaded = true;
            if (this.postsLoaded) {
                this.hasLoadedData = true;
            }
            this.showCircleResult(result, hasMore, clearList);
        }
    }

    private void showPostResult(int result, boolean clearList) {

        // Result 0 is treated as success. Any other value shows that result with no lists.
        if (result == 0) {
            this.fragment.bindCommunityData(this.postModel.getListData());
            if (this.postModel.getListData() != null) {
                // Pushes the latest bottle info into the shared manager, whose setInfo notifies
                // its listeners and ignores null.
                MilkBottleManager.getInstance()
                        .setInfo(this.postModel.getListData().getBottleInfo());
            }
            this.showMergedList(result, clearList);
        } else {

            this.fragment.showLoadResult(null, null, false, result, this.hasLoadedData, false);

        }


    }

    /**
     * Circle updates always redraw the merged list, then tell the fragment the refresh is
     * complete, passing hasMore.
     */
    private void showCircleResult(int result, boolean hasMore, boolean clearList) {

        this.showMergedList(result, clearList);
        this.fragment.setRefreshComplete(hasMore);
    }

    /**
     * Post items gate the whole list: if the post model has none, nothing is shown even when
     * circle items exist. With post items present, circle items are added only when there are
     * some, and the circle loading flag is passed only along with them.
     */
    private void showMergedList(int result, boolean clearList) {

        ArrayList resultList = this.postModel.getItems();
        if (!ImageUtils.isEmpty(resultList)) {

            this.fragment.bindCommunityData(this.postModel.getListData());

            ArrayList<CommunityViewItem> items = this.circleModel.getDataList();
            if (!ImageUtils.isEmpty(items)) {
                this.fragment.showLoadResult(resultList, items, this.circleModel.isLoading(), result,
                        this.hasLoadedData, clearList);
            } else {
                this.fragment
                        .showLoadResult(resultList, null, false, result, this.hasLoadedData, clearList);
            }

        } else {

            this.fragment.showLoadResult(null, null, false, result, this.hasLoadedData, clearList);
        }

    }

    @Override
    public void onItemClick(ViewTyped viewtyped, View view, Object itemData) {



    }

    /**
     * Any failure along the chain, such as missing list data or bottle info, is caught and
     * printed, so the call then opens nothing.
     */
    public void jumpToTopicUrl() {
        try {
            JumpManager.getInstance().openPage(this.fragment.getActivity(), this.postModel.getListData().getBottleInfo().getJumpUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public CompositeScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Returns true after a toast when the circle list is finished or has a positive timestamp; the
     * finished check wins when both hold. Returns false when no circle list is loaded yet or
     * neither condition holds.
     */
    public boolean checkCanDeliver() {

        CirclePostList postList = this.circleModel.getPostList();
        if (postList != null) {
            if (postList.isFinished()) {
                ToastUtil.showToast(this.fragment.getActivity(),
                        this.fragment.getResources().getString(R.string.fancircle_black));
                return true;
            }
            if (postList.getTimestamp() > 0) {
                ToastUtil
                        .showToast(this.fragment.getActivity(), this.fragment.getResources()
                                .getString(R.string.fancircle_cannot_deliver));
                return true;
            }

        }

        return false;
    }


    /**
     * 社区bar的内容
     */
    public class CommunityItem {

        /**
         * Filled directly by CommunityListMapper. Because this class is an inner class, instances
         * are created through owner.new.
         */
        public String title;
        public String subtitle;
        public int count;
        public ECommunityViewType viewType;
        public String jumpUrl;
        public boolean visible;
    }

}
