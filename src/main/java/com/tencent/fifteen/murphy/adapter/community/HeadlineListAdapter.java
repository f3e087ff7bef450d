/*
 * Backs a flat list of headline rows loaded through a HeadlineListModel that the adapter creates
 * and listens to. The model is constructed with this adapter, which implements LiveItemConverter;
 * convert turns a HeadlineListInfo into event-item HeadlineViewItem rows. notifyDataSetChanged
 * copies the model's data list into items before notifying, and getView creates and binds rows
 * from those items. requestData, refresh, loadMore and cancelLoading forward to the model, and
 * each model update is reported to the OnDataLoadListener if one is set.
 */
package com.tencent.fifteen.murphy.adapter.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.community.HeadlineListInfo;
import com.tencent.fifteen.murphy.model.HeadlineListModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.Community.HeadlinePageViewTool;
import com.tencent.fifteen.murphy.view.OnItemClickListener;

import java.util.ArrayList;

public class HeadlineListAdapter extends BaseAdapter implements LiveItemConverter,ObservableModel.ModelListener{

    /**
     * Callback told about each model update; set through the setClickAction overload that takes
     * this type.
     */
    public interface OnDataLoadListener {
        public void onDataLoaded(int error, boolean fromCache, boolean hasMore);
    }

    private ImageFetcherActivity activity;
    private HeadlineListModel headlineModel;
    /**
     * Snapshot of the model's data list, refreshed only inside notifyDataSetChanged.
     */
    private ArrayList items;
    private OnDataLoadListener listener = null;
    private OnItemClickListener clickAction = null;

    public HeadlineListAdapter(ImageFetcherActivity activity) {
        this.activity = activity;
        headlineModel = new HeadlineListModel(activity,HeadlineListAdapter.this);
        // Registering as a listener routes model updates into onModelUpdated.
        headlineModel.addListener(this);
        items = new ArrayList();
    }

    public void requestData(String key, String value){
        // The arguments go to updateQuery in the order value, then key.
        headlineModel.updateQuery(value, key);
    }

    public void refresh(){
        headlineModel.refresh();
    }

    public void cancelLoading() {
        headlineModel.cancelLoading();
    }

    public boolean hasMore() {
        return  headlineModel.getHasMore();
    }

    public void loadMore(){
        headlineModel.loadNextPage();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        if (headlineModel.getDataList().size()>0)
        {
            items.clear();
            items.addAll((headlineModel.getDataList()));
        }

        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeadlinePageViewTool.HeadlineViewItem item = (HeadlinePageViewTool.HeadlineViewItem) items.get(position);
        View view = convertView;
        if (item != null) {
            if (null == view) {
                view = HeadlinePageViewTool.createView(item.viewType, activity);
            }

            ((BindableItem) view).setData(item);
            ((BindableItem) view).setClickAction(clickAction);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * This overload sets the load listener; the overload taking OnItemClickListener sets the row
     * click handler.
     */
    public void setClickAction(OnDataLoadListener clickAction) {
        this.listener = clickAction;
    }

    public void setClickAction(OnItemClickListener clickAction) {
        this.clickAction = clickAction;
    }

    @Override
    public void onModelUpdated(ObservableModel model, int error, boolean isSucc, boolean fromCache, boolean resetList) {
        if (listener != null) {
            listener.onDataLoaded(error, isSucc, fromCache);
        }
    }

    /**
     * Returns null when info or its list is null. Otherwise it builds one EVENT_ITEM row per entry
     * in the same order, so 5 entries give 5 rows. isNexPage is not used.
     */
    public ArrayList convertToItems(HeadlineListInfo info, boolean isNexPage) {
        if (info == null || info.getHeadlineList() ==null) {
            return null;
        }

        ArrayList tmpItems = new ArrayList();

        ArrayList decList = info.getHeadlineList();
        for (int i = 0; i < decList.size(); i++) {
            tmpItems.add(new HeadlinePageViewTool.HeadlineViewItem(HeadlinePageViewTool.EHeadlinePageViewType.EVENT_ITEM, decList.get(i)));
        }

        return tmpItems;
    }

    @Override
    public ArrayList convert(Object obj, boolean isNextPage) {
        return convertToItems((HeadlineListInfo) obj, isNextPage);
    }
}
