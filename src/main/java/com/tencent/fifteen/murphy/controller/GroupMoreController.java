/*
 * Finds the group_more text view in the third visible row of an expandable list as it scrolls and
 * drives the inherited badge methods from its position. Once the list is scrolled to position 3 or
 * beyond with a view already found, or that row rises within 45dp of the top while the anchor is
 * hidden, it calls animateCountToBadge. When the row drops below 45dp while the anchor is visible,
 * it calls updateBadge.
 */
package com.tencent.fifteen.murphy.controller;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;

public class GroupMoreController extends AnimatedMilkBadge
{
    private TextView moreView;
    private Context context;

    public GroupMoreController(Context context, RelativeLayout layout, View anchorView)
    {
        super(context, layout, anchorView);
        this.context = context;
    }

    public View getAnchorView()
    {
        return this.anchorView;
    }

    /**
     * Searches again when the anchor is hidden and either the list is near the top or no view has
     * been found yet; otherwise it reuses the last view found.
     */
    public void refreshMoreView(ListView listView)
    {
        if ((this.anchorView.getVisibility() != View.VISIBLE) && ((listView.getFirstVisiblePosition() < 3) || (this.moreView == null)))
        {
            updateGroupMore(listView);
            return;
        }
        animateCountToBadge(this.moreView);
    }

    /**
     * Uses the scroll's firstVisibleItem with the same threshold of 3 as refreshMoreView.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if ((firstVisibleItem >= 3) && (this.moreView != null))
        {
            animateCountToBadge(this.moreView);
            return;
        }
        updateGroupMore(view);
    }

    /**
     * The cast requires an ExpandableListView. Child index 2 is examined only when the packed
     * position gives group -1 or a child index below -1; otherwise child stays null and nothing
     * changes, including moreView.
     */
    void updateGroupMore(AbsListView listView)
    {
        ExpandableListView expandableListView = (ExpandableListView)listView;
        long l = expandableListView.getExpandableListPosition(listView.getFirstVisiblePosition());
        int i = ExpandableListView.getPackedPositionGroup(l);
        int k = ExpandableListView.getPackedPositionChild(l);
        View child = null;
        if ((i == -1) || (k < -1))
            child = expandableListView.getChildAt(2);
        if (child != null)
        {
            this.moreView = ((TextView)child.findViewById(R.id.group_more));
            if (this.moreView != null)
            {
                // A row top of exactly 45dp matches neither branch, so the badge is left as it is;
                // 45dp is converted to pixels on each call.
                if ((child.getTop() < DisplayUtils.dipToPx(this.context, 45.0F)) && (this.anchorView.getVisibility() != View.VISIBLE))
                    animateCountToBadge(this.moreView);
                else if ((child.getTop() > DisplayUtils.dipToPx(this.context, 45.0F)) && (this.anchorView.getVisibility() == View.VISIBLE))
                    updateBadge(this.moreView);
            }
        }
    }
}
