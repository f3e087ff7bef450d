/*
 * Supplies a plain ListView as the refreshable child of PullToRefreshHandleViewBase, and forwards
 * setAdapter and context-menu lookups to it. Header and footer rows are added only while the list
 * has no adapter, so setAdapter should come after they are created. The inner list sends
 * setEmptyView to the wrapper, while setEmptyViewInternal reaches the list's own method.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.fifteen.publicLib.view.pulltorefresh.EmptyViewSetter;

public class PullToRefreshSimpleListView extends PullToRefreshHandleViewBase {

    public PullToRefreshSimpleListView(Context context) {
        super(context);
    }

    public PullToRefreshSimpleListView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Relies on the refreshable view being the InternalListView built below; the cast fails
        // for any other view.
        return ((InternalListView) getRefreshableView()).getContextMenuInfo();
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    /**
     * Final, so subclasses keep this list type, which the cast in getContextMenuInfo depends on.
     */
    protected final ListView createListView(Context context, AttributeSet attrs) {
        ListView lv = new InternalListView(context, attrs);

        // Set it to this so it can be used in ListActivity/ListFragment
        lv.setId(android.R.id.list);
        return lv;
    }

    public void setAdapter(ListAdapter adapter) {
        // Does nothing when the list has not been created yet.
        if (refreshableView != null) {
            ((ListView) refreshableView).setAdapter(adapter);
        }
    }

    class InternalListView extends ListView implements EmptyViewSetter {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshSimpleListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }
    }
}
