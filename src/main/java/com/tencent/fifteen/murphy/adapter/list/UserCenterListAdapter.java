/*
 * Shows user-center items as a flat list of ITEM_INFO cells built by UserCenterViewFactory. A
 * UserCenterModel is created with this adapter as its converter and listener. convert and
 * buildCells wrap each raw item in a UserCenterCellInfo, and notifyDataSetChanged copies the
 * model's list into the adapter. Model updates go to the action listener, and item clicks are
 * accepted but do nothing.
 */
package com.tencent.fifteen.murphy.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.UserCenterData;
import com.tencent.fifteen.murphy.model.UserCenterModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel.ModelListener;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.murphy.view.mine.EUserCenterViewCellType;
import com.tencent.fifteen.murphy.view.mine.UserCenterViewFactory;
import com.tencent.fifteen.murphy.view.mine.UserCenterViewFactory.UserCenterCellInfo;
import com.tencent.fifteen.system.FifteenApplication;

import java.util.ArrayList;

public class UserCenterListAdapter extends BaseAdapter implements LiveItemConverter, ModelListener, OnItemClickListener {
    public static interface UserCenterActionListener {
        void onActionResult(int action, boolean success, boolean atEnd);
    }

    private ArrayList items;
    private Context context;
    private UserCenterModel model;
    private UserCenterActionListener actionListener = null;


    @Override
    public ArrayList convert(Object raw, boolean needChildren) {
        return buildCells((UserCenterData) raw, needChildren);
    }

    public UserCenterListAdapter(Context context) {
        super();
        // A null context is replaced by the application context, so the model and the cell views
        // always get a non-null context.
        if(context == null){
            this.context =  FifteenApplication.getAppContext();
        }else{
            this.context = context;
        }

        model = new UserCenterModel(this.context, this);
        model.addListener(this);
        items = new ArrayList();
    }

    /**
     * @return 获取数据
     *
     */
    public UserCenterModel getModel() {
        return model;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        UserCenterCellInfo cellInfo = (UserCenterCellInfo) items.get(position);
        if (convertView == null) {
            convertView = UserCenterViewFactory.create(cellInfo.type, context);
        }
        ((BindableItem) convertView).setData(cellInfo.data);
        ((BindableItem) convertView).setClickAction(this);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        UserCenterCellInfo data = (UserCenterCellInfo) items.get(position);
        // Only one view type is declared, so under the Android contract every cell type's ordinal
        // must be 0.
        return data.type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Items are replaced only when the model has data, so an empty result keeps the previous
        // rows on screen.
        if (model.getDataList().size() > 0) {
            items.clear();
            items.addAll(model.getDataList());
        }
        super.notifyDataSetChanged();
    }

    public void refresh() {
        // refresh loads the user center again, and loadMore calls the model's refresh.
        model.loadUserCenter();
    }

    public void loadMore() {
        model.refresh();
    }

    public void setActionListener(UserCenterActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onModelUpdated(ObservableModel source, int action, boolean success, boolean hasMore,
                               boolean notifyDataChanged) {
        // atEnd is the negation of hasMore, so a model with more pages reports false.
        if (actionListener != null)
            actionListener.onActionResult(action, success, !hasMore);
    }


    /**
     * A null pageData gives null. When refresh is false or there are no items, the result is an
     * empty list. Otherwise each item becomes one ITEM_INFO cell in its original order, so two
     * items give two cells.
     */
    public ArrayList buildCells(UserCenterData pageData, boolean refresh) {
        ArrayList cells = null;
        if (pageData != null) {
            cells = new ArrayList();
            if ((refresh) && (pageData.getItems() != null)) {
                ArrayList tops = pageData.getItems();
                for (int i = 0; i < tops.size(); i++) {
                    UserCenterCellInfo cellData = new UserCenterCellInfo(EUserCenterViewCellType.ITEM_INFO, tops.get
                            (i));
                    cells.add(cellData);
                }
            }
        }
        return cells;
    }

    @Override
    public void onItemClick(ViewTyped cellType, View view, Object data) {
    }
}
