/*
 * Builds the review page list: an optional banner row followed by one row per day review.
 * ReviewPageModel calls convert, which wraps the banners and days into ReviewPageData, and
 * notifyDataSetChanged copies the model's list into items. Cell clicks come back to onItemClick,
 * which reports banner and video highlight taps with properties and then opens the item's jump
 * URL.
 */
package com.tencent.fifteen.murphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.BaseData;
import com.tencent.fifteen.murphy.entity.ReviewPage.BannerInfo;
import com.tencent.fifteen.murphy.entity.ReviewPage.DayReviewInfo;
import com.tencent.fifteen.murphy.entity.ReviewPage.DayReviewInfo.ReviewVideoInfo;
import com.tencent.fifteen.murphy.entity.ReviewPage.ReviewPageInfo;
import com.tencent.fifteen.murphy.model.ReviewPageModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel.ModelListener;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.murphy.view.reviewpage.DayReviewInfoView;
import com.tencent.fifteen.murphy.view.reviewpage.EReviewPageViewType;
import com.tencent.fifteen.murphy.view.reviewpage.ReviewPageViewFactory;
import com.tencent.fifteen.murphy.view.reviewpage.ReviewPageViewFactory.ReviewPageData;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.stat.MtaReporter;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ReviewPageAdapter extends BaseAdapter implements LiveItemConverter, ModelListener, OnItemClickListener {
    private Context context;
    private ArrayList items;
    private ReviewPageModel model;
    private DataStateListener listener = null;

    public interface DataStateListener {
        void onStateChanged(int type, boolean inited, boolean completed);
    }

    @Override
    public ArrayList convert(Object data, boolean isRefresh) {
        return buildItems((ReviewPageInfo) data, isRefresh);
    }

    @Override
    public Object getItem(int position) {
        // Returns the ReviewPageData wrapper at the position.
        return getItemAt(position);
    }

    public ReviewPageAdapter(Context context) {
        this.context = context;
        this.model = new ReviewPageModel(context, this);
        this.model.addListener(this);
        this.items = new ArrayList();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public ReviewPageData getItemAt(int position) {
        return (ReviewPageData) this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // toInt must map each view type to 0 or 1 to fit the count of 2 above.
        return EReviewPageViewType.toInt(getItemAt(position).viewType);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReviewPageData info = getItemAt(position);
        View view = convertView;
        // For a null item the convertView is returned as it is, which may be null.
        if (info != null) {
            if (convertView == null) {
                // The context is cast to ImageFetcherActivity, so the adapter must be built with
                // one or this throws ClassCastException.
                view = ReviewPageViewFactory.createView(info.viewType, (ImageFetcherActivity) this.context);
            }
            if (view instanceof BindableItem) {
                // A binding error is logged instead of thrown, so one bad cell doesn't end the
                // list.
                try {
                    ((BindableItem) view).setData(info.data);
                    ((BindableItem) view).setClickAction(this);
                } catch (Exception e) {
                    Logger.logError("ReviewPageAdapter", e);
                }
            }
            if (view instanceof DayReviewInfoView) {
                // Set on every bind because a recycled view keeps its last divider state; with a
                // banner and 3 days the count is 4, so only row 3 hides its divider.
                if (position == getCount() - 1) {
                    ((DayReviewInfoView) view).hideDivider();
                } else {
                    ((DayReviewInfoView) view).showDivider();
                }
            }
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // An empty model list keeps the previous items on screen.
        if (this.model.getDataList().size() > 0) {
            this.items.clear();
            this.items.addAll(this.model.getDataList());
        }
        super.notifyDataSetChanged();
    }

    public void refresh() {
        this.model.loadData();
    }

    public void loadMore() {
        this.model.loadNextPage();
    }

    /**
     * Both reloadAll and loadMore ask for the next page; only refresh calls loadData.
     */
    public void reloadAll() {
        this.model.loadNextPage();
    }

    public boolean hasMore() {
        return this.model.getHasMore();
    }

    public void setListener(DataStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onModelUpdated(ObservableModel model, int type, boolean inited, boolean completed, boolean success) {
        if (this.listener != null) {
            this.listener.onStateChanged(type, inited, completed);
        }
    }

    /**
     * pageData must not be null. The banner row is added only on a refresh, so next pages hold
     * only day rows: a refresh with 2 banners and 3 days gives 4 rows, the next page with 3 days
     * gives 3.
     */
    public ArrayList buildItems(ReviewPageInfo pageData, boolean isRefresh) {
        ArrayList items = new ArrayList();
        if (isRefresh && !EmptyChecks.isEmptyCollection(pageData.getBanners())) {
            items.add(new ReviewPageData(EReviewPageViewType.BANNER, pageData.getBanners()));
        }
        // When the day list counts as empty, only the banner row, if any, is returned.
        if (ImageUtils.isEmpty(pageData.getDays())) {
            return items;
        }
        for (DayReviewInfo dayInfo : (List<DayReviewInfo>) pageData.getDays()) {
            items.add(new ReviewPageData(EReviewPageViewType.DAY_REVIEW, dayInfo));
        }
        return items;
    }

    @Override
    public void onItemClick(ViewTyped type, View view, Object source) {
        // Only BaseData sources with a non-empty jump URL are handled; any other click is ignored,
        // with no report sent.
        if (source != null && (source instanceof BaseData) && !ImageUtils.isEmpty(((BaseData) source).getJumpUrl())) {
            Properties prop = new Properties();
            if (type == EReviewPageViewType.BANNER_ITEM) {
                BannerInfo banner = (BannerInfo) source;
                // Appending "" makes each value a String, and a null field becomes the text
                // "null", since Properties rejects null values.
                prop.put("scene", banner.getSort() + "");
                prop.put("", banner.getVid() + "");
                MtaReporter.reportEventWithProps("bo_review_poster_top", prop);
            } else if (type == EReviewPageViewType.VIDEO_HIGHLIGHT_ITEM) {
                ReviewVideoInfo video = (ReviewVideoInfo) source;
                prop.put("days", video.getDate() + "");
                prop.put("", video.getUrl() + "");
                prop.put("", video.getCover() + "");
                MtaReporter.reportEventWithProps("bo_review_poster_day", prop);
            }
            // The page opens for every type that passes the check above, whether or not an event
            // was reported.
            JumpManager.getInstance().openPage(this.context, ((BaseData) source).getJumpUrl());
        }
    }
}
