/*
 * Shows the popularity cheer page as a flat list of typed cells. The cells come from a
 * PopularityCheerModel, which is given this adapter as its converter and listener. convert and
 * buildCells turn raw page data into cells: either a top entry followed by star rows, or a daren
 * header followed by daren rows when cheers are pending. Clicks on star cells send one add-milk
 * request at a time through StarMilkModel, and CheerRequestCallback handles the reply. handleCheer
 * then changes the page and star counts locally and tells the action listener.
 */
package com.tencent.fifteen.murphy.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.cheerModule.PopularityCheerPageData;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel.ModelListener;
import com.tencent.fifteen.murphy.model.cheer.PopularityCheerModel;
import com.tencent.fifteen.murphy.model.cheer.StarMilkModel;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.murphy.view.cheerModule.CheerStarInfoCell;
import com.tencent.fifteen.murphy.view.cheerModule.EPopularityCheerCellType;
import com.tencent.fifteen.murphy.view.cheerModule.PopularityCheerCellFactory;
import com.tencent.fifteen.murphy.view.cheerModule.PopularityCheerCellFactory.CheerCellData;

import java.util.ArrayList;

public class PopularityCheerListAdapter extends BaseAdapter implements LiveItemConverter, ModelListener,
        OnItemClickListener {
    public static interface CheerActionListener {
        void onActionResult(int action, boolean success, boolean atEnd);

        void onActionDone();
    }

    private ArrayList items;
    private Context context;
    private PopularityCheerModel cheerModel;
    private StarMilkModel cheerRequest;
    private CheerActionListener actionListener = null;
    private OnItemClickListener viewListener = null;
    /**
     * Set when a request starts and cleared only by CheerRequestCallback, so clicks that arrive in
     * between send no new request.
     */
    boolean requesting = false;
    /**
     * When this is 1, getView treats every cell as a CheerStarInfoCell and passes the type on to
     * it.
     */
    private int viewType;

    @Override
    public ArrayList convert(Object raw, boolean needChildren) {
        return buildCells((PopularityCheerPageData) raw, needChildren);
    }

    public PopularityCheerListAdapter(Context context) {
        super();
        this.context = context;
        // The adapter passes itself to the model, which gives the model the convert method, and
        // then registers itself for update callbacks.
        cheerModel = new PopularityCheerModel(context, this);
        cheerModel.addListener(this);
        cheerRequest = new StarMilkModel(context);
        items = new ArrayList();
    }

    /**
     * @return 获取数据
     */
    public PopularityCheerModel getCheerModel() {
        return cheerModel;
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
        CheerCellData cellInfo = (CheerCellData) items.get(position);
        if (convertView == null) {
            convertView = PopularityCheerCellFactory.createCell(cellInfo.cellType, context);
        }
        // The cast assumes that every cell type the factory creates in this mode is a
        // CheerStarInfoCell.
        if (viewType == 1) {
            ((CheerStarInfoCell) convertView).setType(viewType);
        }
        ((BindableItem) convertView).setData(cellInfo.data);
        ((BindableItem) convertView).setClickAction(this);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        CheerCellData data = (CheerCellData) items.get(position);
        // The enum ordinal is the view type, and Android requires it to be below
        // getViewTypeCount's 4.
        return data.cellType.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public void notifyDataSetChanged() {
        // The model's list replaces the items only when it is non-empty. An empty model list
        // leaves the previous items on screen.
        if (cheerModel.getDataList().size() > 0) {
            items.clear();
            items.addAll(cheerModel.getDataList());
        }
        super.notifyDataSetChanged();
    }

    public void refresh() {
        // Note the pairing: refresh calls the model's reload, and loadMore calls the model's
        // refresh.
        cheerModel.reload();
    }

    public void loadMore() {
        cheerModel.refresh();
    }

    public boolean hasMoreData() {
        return cheerModel.getHasMore();
    }

    public void setActionListener(CheerActionListener listener) {
        actionListener = listener;
    }

    public void setViewListener(OnItemClickListener listener) {
        viewListener = listener;
    }

    @Override
    public void onModelUpdated(ObservableModel source, int action, boolean success, boolean hasMore,
                               boolean notifyDataChanged) {
        // The model's hasMore value is passed unchanged as the listener's atEnd argument, and
        // notifyDataChanged is ignored.
        if (actionListener != null)
            actionListener.onActionResult(action, success, hasMore);
    }

    @Override
    public void onItemClick(ViewTyped cellType, View view, Object data) {
        // Only star-info and long-click cells are handled. The view must be a CheerStarInfoCell
        // and data must be an Integer, which is sent as the milk amount.
        cellType.getViewType();
        if ((cellType == EPopularityCheerCellType.STAR_INFO) || EPopularityCheerCellType.LONG_CLICK_ADD_DATA_TO_BACK
                == cellType) {
            CheerStarInfoCell cellView = (CheerStarInfoCell) view;
            // A cell with pendingAdd set applies the cheer locally right away, without a request.
            if (!cellView.pendingAdd) {
                // Only one request can be in flight at a time. While requesting is true, a click
                // is dropped without any feedback.
                if (!requesting) {
                    requesting = true;
                    cheerRequest.requestAddMilk(cellView.getStarInfo().getId(), (Integer) data,
                            new CheerRequestCallback(this, cellType, cellView));
                }
            } else {
                handleCheer(cellView);
            }
        }
    }

    /**
     * A null pageData gives null. When refresh is false or the top list is null, the result is an
     * empty list. With three top entries and no pending cheers, the result is four cells:
     * CHEER_TOP_ENTRY followed by three STAR_INFO cells.
     */
    public ArrayList buildCells(PopularityCheerPageData pageData, boolean refresh) {
        if (pageData != null) {
            ArrayList cells = new ArrayList();
            if ((refresh) && (pageData.getTopList() != null)) {
                // When cheers are pending, the bottom list is shown instead of the top list and
                // must not be null.
                if (cheerModel.hasPendingCheers()) {
                    cells.add(new CheerCellData(EPopularityCheerCellType.DAREN_INFO, pageData));
                    ArrayList bottoms = pageData.getBottomList();
                    for (int i = 0; i < bottoms.size(); i++) {
                        CheerCellData cellData = new CheerCellData
                                (EPopularityCheerCellType.MILK_DAREN_ITEM, bottoms.get(i));
                        cells.add(cellData);
                    }
                    return cells;
                } else {
                    cells.add(new CheerCellData(EPopularityCheerCellType.CHEER_TOP_ENTRY, pageData));
                    ArrayList tops = pageData.getTopList();
                    for (int i = 0; i < tops.size(); i++) {
                        CheerCellData cellData = new CheerCellData(EPopularityCheerCellType.STAR_INFO, tops.get(i));
                        cells.add(cellData);
                    }
                }
            }
            return cells;
        } else {
            return null;
        }
    }


    /**
     * For example, a page count of 3 becomes 2, a message of "5" becomes "6", and a star count of
     * 10 becomes 11, which is then shown on the cell. The message must parse as an integer, and an
     * action listener must already be set.
     */
    public void handleCheer(CheerStarInfoCell cellView) {
        int count = 0;
        try {
            count = cheerModel.getPageData().getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page count is never lowered below zero. When reading it fails, count stays 0 and the
        // page count is left as it is.
        if (count > 0) {
            cheerModel.getPageData().setCount(count - 1);
        }
        int entryCount = Integer.parseInt(cheerModel.getPageData().getMessage());
        // The message count goes up only when it is already above zero, so a value of "0" stays
        // "0".
        if (entryCount > 0) {
            cheerModel.getPageData().setMessage("" + (entryCount + 1));
        }
        actionListener.onActionDone();
        int cur = cellView.getStarInfo().getCount();
        cur++;
        cellView.getStarInfo().setCount(cur);
        cellView.setCounterText(cellView.getStarInfo().getCount());
    }


    /**
     * Replaces the items without calling notifyDataSetChanged, so the caller must refresh the list
     * itself.
     */
    public void setItems(ArrayList list) {
        items.clear();
        items.addAll(list);
    }


    public void setViewType(int type) {
        viewType = type;

    }
}
