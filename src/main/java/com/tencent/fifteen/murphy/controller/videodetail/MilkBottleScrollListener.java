/*
 * Drives a milk-bottle count badge from list scrolling, using the updateBadge and
 * animateCountToBadge methods inherited from AnimatedMilkBadge. onScroll reuses the cached
 * milkBottleView: at the very top it refreshes the badge, and three or more rows down it animates
 * the count into the badge. Otherwise, updateMilkBottle finds the milk_bottle_top TextView in a
 * visible row and compares its position with that row's scroll offset.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.controller.AnimatedMilkBadge;

public class MilkBottleScrollListener extends AnimatedMilkBadge {
    /**
     * Cached from the last row that held milk_bottle_top; it stays null until updateMilkBottle
     * finds one.
     */
    private TextView milkBottleView;

    public MilkBottleScrollListener(Context context, RelativeLayout listLayout, View animView) {
        super(context, listLayout, animView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows 1 and 2, or any row while nothing is cached, fall through to the position-based
        // lookup.
        if (firstVisibleItem == 0 && milkBottleView != null) {
            updateBadge(milkBottleView);
        } else if (firstVisibleItem >= 3 && milkBottleView != null) {
            animateCountToBadge(milkBottleView);
        } else {
            updateMilkBottle(view);
        }
    }

    private void updateMilkBottle(AbsListView view) {
        View v = null;
        final ExpandableListView elv = (ExpandableListView) view;
        // Converts the flat first visible position into a packed group and child position.
        final long pos = elv.getExpandableListPosition(view.getFirstVisiblePosition());
        final int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        final int childPos = ExpandableListView.getPackedPositionChild(pos);
        // childPos >= INVALID_POSITION (-1) holds for group headers as well as children, so this
        // branch covers any valid group; only group 0, child 0 yields a view.
        if (groupPos != AdapterView.INVALID_POSITION && childPos >= AdapterView.INVALID_POSITION) {
            if (groupPos == 0 && childPos == 0) {
                v = elv.getChildAt(0); //first child
            }
        } else {
            // An invalid group position falls back to the third row on screen.
            v = elv.getChildAt(2); //third child
        }
        if (v != null) {
            milkBottleView = (TextView) v.findViewById(R.id.milk_bottle_top);
            if(milkBottleView != null) {
                // The badge is refreshed while the row's scroll offset is above the view's top
                // (e.g. offset 40, view top 60), and animated away once the offset passes the
                // view's top plus its height.
                if (-v.getTop() < milkBottleView.getTop() && milkBottleView.getVisibility() != View.VISIBLE) {
                    // should update the visibility
                    updateBadge(milkBottleView);

                } else if(-v.getTop() > milkBottleView.getTop() + milkBottleView.getHeight() && milkBottleView.getVisibility() == View.VISIBLE) {
                    // should hide the view
                    animateCountToBadge(milkBottleView);
                }
            }
        }
    }
}
