/*
 * Shows a member page as a typed list of section-header and info cells. MemberListModel gets this
 * adapter as its converter, so it calls convert, which goes to buildItems, to turn MemberPageData
 * into CellData, and keeps the result in its data list. notifyDataSetChanged copies that list into
 * items before redrawing. Model state changes go to an optional DataStateListener.
 */
package com.tencent.fifteen.murphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.fifteen.murphy.entity.member.MemberPageData;
import com.tencent.fifteen.murphy.model.MemberListModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel.ModelListener;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.member.CellFactory;
import com.tencent.fifteen.murphy.view.member.CellFactory.CellData;
import com.tencent.fifteen.murphy.view.member.EMemberViewCellType;

import java.util.ArrayList;

public class MemberPageAdapter extends BaseAdapter implements LiveItemConverter, ModelListener {
    private ArrayList items;
    private Context context;
    private MemberListModel model;
    private OnItemClickListener clickAction = null;
    private MemberPageData pageData;
    /**
     * Optional; when null, model updates are dropped.
     */
    private DataStateListener listener = null;

    @Override
    public ArrayList convert(Object data, boolean isRefresh) {
        return buildItems((MemberPageData) data, isRefresh);
    }

    public MemberPageAdapter(Context context) {
        this.context = context;
        this.model = new MemberListModel(context, this);
        this.model.addListener(this);
        this.items = new ArrayList();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CellData data = (CellData) this.items.get(position);
        if (convertView == null) {
            // CellFactory builds the view for the cell's type; a recycled view is rebound as it
            // is, because getItemViewType keeps the types apart.
            view = CellFactory.createCell(data.type, this.context);
        } else {
            view = convertView;
        }
        ((BindableItem) view).setData(data.data);
        ((BindableItem) view).setClickAction(this.clickAction);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // The enum ordinal is the view type, so it must stay below the count of 4 returned by
        // getViewTypeCount.
        return ((CellData) this.items.get(position)).type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public void notifyDataSetChanged() {
        // An empty model list leaves the old items in place, so a load that yields nothing still
        // shows the previous cells.
        if (this.model.getDataList().size() > 0) {
            this.items.clear();
            this.items.addAll(this.model.getDataList());
        }
        super.notifyDataSetChanged();
    }

    public void refresh() {
        this.model.refreshMembers();
    }

    public void loadMore() {
        this.model.refresh();
    }

    public boolean hasMore() {
        // Always false, so callers that check it never ask for more pages.
        return false;
    }

    public void setListener(DataStateListener listener) {
        this.listener = listener;
    }

    public void setClickAction(OnItemClickListener action) {
        this.clickAction = action;
    }

    @Override
    public void onModelUpdated(ObservableModel model, int type, boolean inited, boolean completed, boolean success) {
        // Only type, inited and completed are forwarded; the success flag is dropped.
        if (this.listener != null) {
            this.listener.onStateChanged(type, inited, completed);
        }
    }

    /**
     * A header cell is added only when its list is non-empty. For example, 2 packages and no
     * privileges give [package header, package, package]; a null page gives null, and isRefresh
     * has no effect here.
     */
    public ArrayList buildItems(MemberPageData pageData, boolean isRefresh) {
        if (pageData == null) {
            return null;
        }
        ArrayList items;
        // The page is stored before its lists are checked, so getPageData returns the latest page
        // even when both lists are null.
        setPageData(pageData);
        ArrayList packages = pageData.getItems();
        ArrayList privileges = pageData.getPrivileges();
        items = new ArrayList();
        int i;
        if (packages != null) {
            if (packages.size() > 0) {
                items.add(new CellData(EMemberViewCellType.SECTION_HEAD_PACKAGE, ""));
            }
            for (i = 0; i < packages.size(); i++) {
                items.add(new CellData(EMemberViewCellType.PACKAGE_INFO, packages.get(i)));
            }
        }
        if (privileges != null) {
            if (privileges.size() > 0) {
                items.add(new CellData(EMemberViewCellType.SECTION_HEAD_PRIVILEGE, ""));
            }
            for (i = 0; i < privileges.size(); i++) {
                items.add(new CellData(EMemberViewCellType.PRIVILEGE_INFO, privileges.get(i)));
            }
        }
        return items;
    }

    public MemberPageData getPageData() {
        return this.pageData;
    }

    public void setPageData(MemberPageData pageData) {
        this.pageData = pageData;
    }

    public interface DataStateListener {
        void onStateChanged(int type, boolean inited, boolean completed);
    }
}
