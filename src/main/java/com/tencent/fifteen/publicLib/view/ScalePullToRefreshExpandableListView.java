/*
 * Pull-to-refresh wrapper whose refreshable child is a ScaleableExpandableListView, so the list
 * header can be stretched by pulling down while the base handles the header, footer and refresh
 * states. It reports no context menu info.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

public class ScalePullToRefreshExpandableListView extends PullToRefreshHandleViewBase {

    public ScalePullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public ScalePullToRefreshExpandableListView(Context context, int mode) {
        super(context, mode);
    }

    public ScalePullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return null;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createExpandableListView(context, attrs);
    }

    protected ExpandableListView createExpandableListView(Context context, AttributeSet attrs) {
        ScaleableExpandableListView lv = new ScaleableExpandableListView(context, attrs);
        // A blank footer view is added as soon as the list is created, before any adapter is set.
        lv.addFooterView(new View(context, attrs));

        // Set it to this so it can be used in ListActivity/ListFragment
        lv.setId(android.R.id.list);
        return lv;
    }
}
