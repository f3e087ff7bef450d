/*
 * Builds one child view per adapter position, with no recycling, into a horizontal LinearLayout
 * that is the scroll view's only child. A new adapter, any change in its data or a new divider
 * width clears that row and builds it again in full. Taps become item clicks with the position
 * fixed at build time. setSelection scrolls to an item's left edge.
 */
package com.tencent.fifteen.publicLib.view.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontal list: lays out all views of its adapter left to right, dividerWidth apart, and
 * scrolls sideways. It rebuilds its row whenever the adapter's data changes.
 */
public class HListView extends AbsHListView {
    private final LinearLayout itemsLayout;
    private final DataSetObserver observer = new AdapterObserver();
    private ListAdapter adapter;
    private OnItemClickListener itemClickListener;
    private int dividerWidth;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter newAdapter) {
        // Unregister from the old adapter first, or its later changes would still rebuild this
        // list.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        populate();
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    /**
     * Scrolls so that the item at position starts at the left edge (as far as the row allows).
     */
    public void setSelection(int position) {
        View child = itemsLayout.getChildAt(position);
        if (child == null) {
            return;
        }
        // Zero width means the row has not been laid out yet, so getLeft() is not final; the
        // scroll is posted to run after layout.
        if (child.getWidth() == 0) {
            post(new SelectionTask(position));
        } else {
            smoothScrollTo(child.getLeft(), 0);
        }
    }

    private void populate() {
        itemsLayout.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passes null as the convert view, so each rebuild creates every item anew and all of
            // them stay in memory at once.
            View item = adapter.getView(i, null, itemsLayout);
            ViewGroup.LayoutParams given = item.getLayoutParams();
            // Copies only the width and height from the item's own params, and defaults to wrap
            // content both ways when it has none.
            LinearLayout.LayoutParams params = given == null
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(given);
            // Divider space goes before every item except the first: dividerWidth 8 with three
            // items gives left margins 0, 8 and 8.
            params.leftMargin = i > 0 ? dividerWidth : 0;
            // An item that already has a click listener keeps it and never reports to the
            // OnItemClickListener.
            if (!item.hasOnClickListeners()) {
                item.setOnClickListener(new ItemClickListener(i));
            }
            itemsLayout.addView(item, params);
        }
    }

    private class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    }

    private class ItemClickListener implements View.OnClickListener {
        private final int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The position was fixed when the row was built; every adapter change rebuilds the
                // row, so it stays in step with getItemId.
                itemClickListener.onItemClick(HListView.this, view, position, adapter.getItemId(position));
            }
        }
    }

    private class SelectionTask implements Runnable {
        private final int position;

        SelectionTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // Looks the child up again when the task runs, so a rebuild in between gives whatever
            // view now sits at that position, or nothing.
            View child = itemsLayout.getChildAt(position);
            if (child != null) {
                smoothScrollTo(child.getLeft(), 0);
            }
        }
    }
}
