/*
 * Shows the user's messages, with an optional trailing "more" cell. MyMessageModel calls convert
 * to wrap each message as a MESSAGE_INFO cell and, while unread messages remain and more pages
 * exist, to add a MORE_INFO cell. notifyDataSetChanged copies the model's list into items. This
 * adapter is also the click action of every cell: tapping the more cell with network access shows
 * its spinner and loads the next page, and the next update with a non-zero type stops the spinner
 * before the state goes to the listener. loadingMore and moreView carry that state from
 * onItemClick to onModelUpdated.
 */
package com.tencent.fifteen.murphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.message.MyMessagePageData;
import com.tencent.fifteen.murphy.model.MyMessageModel;
import com.tencent.fifteen.murphy.model.MyMessageModel.EMessageType;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel.ModelListener;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.murphy.view.mine.EMyMessageViewCellType;
import com.tencent.fifteen.murphy.view.mine.MessageHistoryMoreView;
import com.tencent.fifteen.murphy.view.mine.MyMessageViewFactory;
import com.tencent.fifteen.murphy.view.mine.MyMessageViewFactory.MyMessageCellInfo;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.utils.NewMsgCounter;
import com.tencent.fifteen.publicLib.utils.ToastUtil;

import java.util.ArrayList;

public class MyMessageAdapter extends BaseAdapter implements LiveItemConverter, ModelListener, OnItemClickListener {
    /**
     * Set true on the first tap of the more cell and never reset here, so afterwards every
     * non-zero-type update stops the spinner of the last tapped more view.
     */
    boolean loadingMore;
    private Context context;
    private ArrayList items;
    private MessageHistoryMoreView moreView;
    private MyMessageModel model;
    private DataStateListener listener = null;

    public interface DataStateListener {
        void onStateChanged(int type, boolean inited, boolean completed);
    }

    @Override
    public ArrayList convert(Object data, boolean isRefresh) {
        return buildItems((MyMessagePageData) data, isRefresh);
    }

    public MyMessageAdapter(Context context) {
        this.context = context;
        this.model = new MyMessageModel(context, this);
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
        MyMessageCellInfo info = (MyMessageCellInfo) this.items.get(position);
        View view = convertView;
        if (convertView == null) {
            // The factory builds the view for the cell type; the two types are kept apart through
            // getItemViewType.
            view = MyMessageViewFactory.create(info.type, this.context);
        }
        ((BindableItem) view).setData(info.data);
        ((BindableItem) view).setClickAction(this);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        return ((MyMessageCellInfo) this.items.get(position)).type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: message rows and the more row.
        return 2;
    }

    @Override
    public void notifyDataSetChanged() {
        if (this.model.getDataList().size() > 0) {
            this.items.clear();
            this.items.addAll(this.model.getDataList());
        }
        super.notifyDataSetChanged();
    }

    public void refresh() {
        // With new messages counted, only unread messages are shown, otherwise all; the model then
        // restores its cached page.
        if (NewMsgCounter.getNewMsgCount() > 0) {
            this.model.filterMessages(EMessageType.MESSAGE_TYPE_UNREAD, "");
        } else {
            this.model.filterMessages(EMessageType.MESSAGE_TYPE_ALL, "");
        }
        this.model.restoreCachedPage();
    }

    public void reloadAll() {
        // Unlike refresh, this always switches to all messages and calls the model's refresh.
        this.model.filterMessages(EMessageType.MESSAGE_TYPE_ALL, "");
        this.model.refresh();
    }

    public void loadMore() {
        this.model.loadNextPage();
    }

    public boolean hasMore() {
        return this.model.getHasMore();
    }

    public boolean isLoadingMore() {
        // Returns the model's unread flag, not the loadingMore field.
        return this.model.hasUnreadMessages();
    }

    public void setListener(DataStateListener listener) {
        this.listener = listener;
    }

    public boolean hasNoMessages() {
        MyMessagePageData pageData = this.model.getPageData();
        // True for a null page, a null message list or an empty one.
        return pageData == null || pageData.getMessages() == null || pageData.getMessages().size() <= 0;
    }

    public ArrayList buildItems(MyMessagePageData pageData, boolean isRefresh) {
        if (pageData == null || pageData.getMessages() == null) {
            return null;
        }
        ArrayList items = new ArrayList();
        ArrayList msgList = pageData.getMessages();
        for (int i = 0; i < msgList.size(); i++) {
            items.add(new MyMessageCellInfo(EMyMessageViewCellType.MESSAGE_INFO, msgList.get(i)));
        }
        // The more cell is added only when unread messages remain and the model has more pages; it
        // is always the last cell.
        if (this.model.hasUnreadMessages() && this.model.getHasMore()) {
            items.add(new MyMessageCellInfo(EMyMessageViewCellType.MORE_INFO, null));
            return items;
        }
        // On a next-page build without a more cell, the first MORE_INFO cell already in the
        // model's list is removed, so the earlier page no longer ends with a more row; removal
        // stops after one match.
        if (!isRefresh && this.model != null) {
            // drop the "more" cell from the model's current list
            for (int index = 0; index < this.model.getDataList().size(); index++) {
                if (((MyMessageCellInfo) this.model.getDataList().get(index)).type == EMyMessageViewCellType.MORE_INFO) {
                    this.model.getDataList().remove(index);
                    return items;
                }
            }
            return items;
        }
        return items;
    }

    @Override
    public void onModelUpdated(ObservableModel model, int type, boolean inited, boolean completed, boolean success) {
        if (this.listener != null) {
            // moreView is set in onItemClick before loadingMore becomes true, so it is non-null
            // whenever this branch runs.
            if (type != 0 && this.loadingMore) {
                this.moreView.setLoading(false);
            }
            this.listener.onStateChanged(type, inited, completed);
        }
    }

    @Override
    public void onItemClick(ViewTyped type, View view, Object source) {
        if (type == EMyMessageViewCellType.MORE_INFO) {
            // Without a network only a toast is shown; no spinner starts and loadingMore stays as
            // it was.
            if (NetworkStatus.isNetworkAvailable(this.context)) {
                this.moreView = (MessageHistoryMoreView) view;
                this.loadingMore = true;
                this.moreView.setLoading(true);
                loadMore();
                return;
            }
            ToastUtil.showToast(this.context, this.context.getString(R.string.fancircle_network_tips));
        } else if (type == EMyMessageViewCellType.MESSAGE_INFO) {
        }
    }
}
