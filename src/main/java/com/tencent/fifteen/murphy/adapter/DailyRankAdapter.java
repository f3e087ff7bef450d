/*
 * Shows daily rank entries as DayRankListItemView rows, reading every row straight from the
 * DailyRankModel rather than from the adapter's own items list. The constructor builds shared
 * image options, then creates the model, requests rank "0", registers this adapter as the rank
 * callback and starts a load; refresh reloads later. When onRankResult fires, the list is redrawn
 * and the activity receives the same data and result code. The first row's heat value is parsed
 * and reused as the day number for the rows bound after it.
 */
package com.tencent.fifteen.murphy.adapter;

import android.graphics.Bitmap.Config;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.TodayRankActivity;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankData;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankListItem;
import com.tencent.fifteen.murphy.model.DailyRankModel;
import com.tencent.fifteen.murphy.model.DailyRankModel.DailyRankCallback;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel.ModelListener;
import com.tencent.fifteen.murphy.view.dayrank.DayRankListItemView;

import java.util.ArrayList;

public class DailyRankAdapter extends BaseAdapter implements ModelListener, DailyRankCallback {
    private TodayRankActivity activity;
    /**
     * Set only when row 0 is bound, so any row bound before row 0 in a pass uses the previous
     * value, starting at 0.
     */
    private int currentDay = 0;
    private DisplayImageOptions displayOptions;
    private ArrayList items;
    private DailyRankModel model;
    private String rankDate;

    public DailyRankAdapter(TodayRankActivity activity, String rankDate) {
        this.items = new ArrayList();
        this.activity = activity;
        this.rankDate = rankDate;
        // The same placeholder is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4.
        this.displayOptions = new Builder().showImageOnLoading(R.drawable.setting_head_icon).showImageForEmptyUri(R.drawable.setting_head_icon).showImageOnFail(R.drawable.setting_head_icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Config.RGB_565).build();
        initModel();
        setupListeners();
    }

    private void setupListeners() {
    }

    private void initModel() {
        this.model = new DailyRankModel(this.activity);
        this.model.requestRank("0");
        this.model.addListener((DailyRankCallback) this);
        this.model.load();
    }

    public void refresh() {
        if (this.model != null) {
            this.model.load();
        }
    }

    @Override
    public int getCount() {
        // The model is created in the constructor, so the size comes from the model's rank list
        // and the fallback of 10 applies only while model is null.
        return this.model != null ? this.model.rankData.getDailyRankList().size() : 10;
    }

    @Override
    public Object getItem(int position) {
        // Any exception here, such as an index past the list end, is logged and turns into a null
        // item.
        try {
            return this.model.rankData.getDailyRankList().get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 reports type 0 and every other row type 1, so a recycled view carrying the
        // first-item background is only handed back for row 0.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        DailyRankListItem ccslist = (DailyRankListItem) getItem(position);
        if (convertView == null) {
            View itemView = new DayRankListItemView(this.activity);
            // The background is chosen only when the view is first built; a recycled view keeps
            // whatever background it already has.
            if (position == 0) {
                try {
                    itemView.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.day_rank_firstitem_shape));
                } catch (OutOfMemoryError er) {
                    er.printStackTrace();
                }
            } else {
                try {
                    itemView.setBackgroundResource(R.color.white_1);
                } catch (OutOfMemoryError er) {
                    er.printStackTrace();
                }
            }
            view = itemView;
        } else {
            view = convertView;
        }
        // A new listener holding this adapter is attached on every bind.
        view.setOnClickListener(new ItemClickListener(this));
        // Row 0's heat must be a decimal integer string; for example "12" sets currentDay to 12,
        // and each row then shows that day with rank position + 1, so row 0 is rank 1.
        if (position == 0) {
            this.currentDay = Integer.parseInt(ccslist.getHeat());
        }
        ((DayRankListItemView) view).setRankInfo(this.currentDay, position + 1, this.displayOptions);
        ((DayRankListItemView) view).setData(ccslist);
        return view;
    }

    @Override
    public void onModelUpdated(ObservableModel model, int type, boolean inited, boolean completed, boolean success) {
    }

    @Override
    public void onRankResult(int result, DailyRankData data) {
        // The list is told to redraw from the model before the activity is updated with the same
        // data and result code.
        notifyDataSetChanged();
        this.activity.updateUI(data, result);
    }
}
