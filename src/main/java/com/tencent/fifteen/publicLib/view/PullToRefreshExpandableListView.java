/*
 * Supplies an ExpandableListView as the refreshable child of PullToRefreshHandleViewBase, so the
 * inherited header, footer and pull handling act on an expandable list. The inner list sends
 * setEmptyView calls to the outer wrapper, while setEmptyViewInternal reaches the list's own
 * method.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

import com.tencent.fifteen.publicLib.view.pulltorefresh.EmptyViewSetter;

public class PullToRefreshExpandableListView extends PullToRefreshHandleViewBase {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createExpandableListView(context, attrs);
    }

    protected ExpandableListView createExpandableListView(Context context, AttributeSet attrs) {
        ExpandableListView lv = new InternalExpandableListView(context, attrs);
        // A blank footer is added as soon as the list is created, so the list already has a footer
        // before any adapter is set.
        lv.addFooterView(new View(context, attrs));

        // Set it to this so it can be used in ListActivity/ListFragment
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return null;
    }

    class InternalExpandableListView extends ExpandableListView implements EmptyViewSetter {
        public InternalExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshExpandableListView.this.setEmptyView(emptyView);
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
