/*
 * Shows a vertical list of rows, each holding two LiveProgramView entries from a LivePageList, and
 * marks the selected entry with a live label. setData stores the page and builds or reuses rows
 * through the inner ItemAdapter. It then restarts a repeating TaskScheduler job that runs
 * refreshRunnable, with a period in seconds taken from the page total. setSelectedVideo changes
 * which entry is marked and rebinds every row. Clicks from all entries go through the adapter to
 * the listener given by setClickAction.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.LivePage.LivePageList;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;
import com.tencent.fifteen.publicLib.task.TaskScheduler;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;

import java.util.ArrayList;

/**
 * 直播pager，显示节目列表
 */
public class LivePagerFooterView extends LinearLayout implements BindableItem {

    LivePageList livePage;
    private ImageFetcherActivity activity;
    ImageFetcher imageFetcher;
    private ItemAdapter adapter;
    private OnItemClickListener clickAction;
    Handler handler = new Handler();
    private String refreshTask;
    /**
     * Refresh period in seconds; it stays at 10 until setData replaces it with the page total.
     */
    private int refreshDuration = 10;
    private Runnable refreshRunnable = new FooterImageLoadTask(this);
    private ImageWorker.LoadOptions background;
    private LiveVideoInfo selectedVideoInfo;

    public LivePagerFooterView(Context context) {
        super(context);
        init(context);
    }

    public LivePagerFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LivePagerFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The constructor's Context must be an ImageFetcherActivity, otherwise this cast throws
        // ClassCastException.
        activity = (ImageFetcherActivity) context;
        imageFetcher = activity.getImageFetcher();
        background = TextViewUtils.newImageConfig(R.drawable.live_page_bkg, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public void setData(Object data) {
        livePage = (LivePageList) data;
        // livePage is assigned before this check. A later setSelectedVideo therefore rebinds
        // against the new page, and when that page is null or empty, getCount is 0 and
        // populateChildren removes every row. The refresh job is not restarted on this path.
        if (livePage == null || EmptyChecks.isEmptyCollection(livePage.getItems())) {
            return;
        }
        if (adapter == null) {
            adapter = new ItemAdapter();
        }
        populateChildren();
        // The total is used as seconds. For example, a total of 30 schedules the first run after
        // 30000 ms and then repeats every 30000 ms.
        setRefreshDuration(livePage.getTotal());
    }

    private void populateChildren() {
        // Rows are reused by index; a new row is inflated only when no child exists at that
        // position, and rows past the list's last are removed.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (getChildCount() <= i) {
                addView(adapter.getView(i, null));
            } else {
                adapter.getView(i, getChildAt(i));
            }
        }
        if (getChildCount() > adapter.getCount()) {
            removeViews(adapter.getCount(), getChildCount() - adapter.getCount());
        }
    }

    public int getRefreshDuaration() {
        return refreshDuration;
    }

    public void stopRefresh() {
        TaskScheduler.getInstance().cancel(refreshTask);

    }

    public void startRefresh(int duration) {
        // The seconds value is multiplied by 1000 for both the initial delay and the period. Each
        // call overwrites refreshTask, which is why setRefreshDuration cancels the stored task
        // first.
        refreshTask = TaskScheduler.getInstance().schedule(refreshRunnable, duration * 1000, duration * 1000, false);
    }

    public void setRefreshDuration(int duration) {
        refreshDuration = duration;
        stopRefresh();
        startRefresh(refreshDuration);
    }

    @Override
    public void setClickAction(OnItemClickListener clickAction) {
        this.clickAction = clickAction;
    }

    public void setSelectedVideo(LiveVideoInfo video) {
        this.selectedVideoInfo = video;
        // Before the first non-empty setData the adapter is null. The selection is still stored
        // and applied the next time rows are built.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * 适配器
     */
    private class ItemAdapter implements OnItemClickListener {
        private ArrayList items = new ArrayList();
        private LayoutInflater inflater;

        public ItemAdapter() {
            inflater = LayoutInflater.from(activity);
        }

        // 每行显示两个节目
        public int getCount() {
            // Gives the row count, rounded up for an odd entry count. For example, 5 entries give
            // 5/2 + 5%2 = 3 rows.
            return livePage != null && !EmptyChecks.isEmptyCollection(livePage.getItems()) ? livePage.getItems().size() / 2 + livePage.getItems().size() % 2 : 0;
        }

        public LiveVideoInfo getItem(int position) {
            // position is an entry index, not a row index. getView asks for position*2 and
            // position*2+1.
            return !(position < 0 || getCount() <= 0) ? (LiveVideoInfo) livePage.getItems().get(position) : null;
        }

        public View getView(int position, View convertView) {
            LiveVideoInfo leftInfo = getItem(position * 2);
            // The right slot is empty when the count is odd. For example, with 5 entries, row 2
            // takes index 4 on the left, and index 5 is not below 5, so rightInfo is null and the
            // right view is hidden.
            LiveVideoInfo rightInfo = livePage.getItems().size() > position * 2 + 1 ? getItem(position * 2 + 1) : null;
            ItemHolder holder = null;
            // A reused row carries the ItemHolder stored in its tag when it was inflated.
            if (convertView != null) {
                holder = (ItemHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.live_footer_view_item, null);
                holder = new ItemHolder();
                holder.leftItem = (LiveProgramView) convertView.findViewById(R.id.item1);
                holder.rightItem = (LiveProgramView) convertView.findViewById(R.id.item2);
                convertView.setTag(holder);
            }
            if (leftInfo == null) {
                holder.leftItem.setVisibility(GONE);
            } else {
                holder.leftItem.setVisibility(VISIBLE);
                holder.leftItem.setData(leftInfo);
                if (isSelected(leftInfo, position * 2)) {
                    holder.leftItem.showLiveLabel();
                } else {
                    holder.leftItem.showLabelName();
                }
                holder.leftItem.setClickAction(this);
            }
            if (rightInfo == null) {
                holder.rightItem.setVisibility(GONE);
            } else {
                holder.rightItem.setVisibility(VISIBLE);
                holder.rightItem.setData(rightInfo);
                if (isSelected(rightInfo, position * 2 + 1)) {
                    holder.rightItem.showLiveLabel();
                } else {
                    holder.rightItem.showLabelName();
                }
                holder.rightItem.setClickAction(this);
            }
            return convertView;
        }

        /**
         * The parameter shadows the outer field, hence the qualified
         * LivePagerFooterView.this.livePage. With no selected video, the entry whose index equals
         * getPage() is marked; for example, getPage() of 3 marks the right entry of row 1.
         * Otherwise any entry whose non-empty title equals the selected title is marked, so
         * entries with duplicate titles are all labelled.
         */
        private boolean isSelected(LiveVideoInfo livePage, int currentIndex) {
            if ((selectedVideoInfo == null && currentIndex == LivePagerFooterView.this.livePage.getPage())
                    || (selectedVideoInfo != null
                        && !EmptyChecks.isEmptyString(selectedVideoInfo.getTitle())
                        && livePage != null
                        && !EmptyChecks.isEmptyString(livePage.getTitle())
                        && selectedVideoInfo.getTitle().equals(livePage.getTitle()))) {
                return true;
            }
            return false;
        }

        /**
         * Rebinds every row from the current livePage and selectedVideoInfo without changing the
         * refresh schedule.
         */
        public void refresh() {
            populateChildren();
        }

        @Override
        public void onItemClick(ViewTyped viewType, View view, Object data) {
            if (clickAction != null) {
                clickAction.onItemClick(viewType, view, data);
            }
        }

        public class ItemHolder {
            LiveProgramView leftItem;
            LiveProgramView rightItem;
        }
    }
}
