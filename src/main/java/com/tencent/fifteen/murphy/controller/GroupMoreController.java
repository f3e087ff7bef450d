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
    private Context context2;

    public GroupMoreController(Context paramContext, RelativeLayout paramRelativeLayout, View paramView)
    {
        super(paramContext, paramRelativeLayout, paramView);
        this.context2 = paramContext;
    }

    public View initAnimations()
    {
        return this.anchorView;
    }

    public void refreshMoreView(ListView paramListView)
    {
        if ((this.anchorView.getVisibility() != 0) && ((paramListView.getFirstVisiblePosition() < 3) || (this.moreView == null)))
        {
            updateGroupMore(paramListView);
            return;
        }
        animateCountToBadge(this.moreView);
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
    {
        if ((paramInt1 >= 3) && (this.moreView != null))
        {
            animateCountToBadge(this.moreView);
            return;
        }
        updateGroupMore(paramAbsListView);
    }

    void updateGroupMore(AbsListView paramAbsListView)
    {
        ExpandableListView localExpandableListView = (ExpandableListView)paramAbsListView;
        long l = localExpandableListView.getExpandableListPosition(paramAbsListView.getFirstVisiblePosition());
        int i = ExpandableListView.getPackedPositionGroup(l);
        int k = ExpandableListView.getPackedPositionChild(l);
        View localView = null;
        if ((i == -1) || (k < -1))
            localView = localExpandableListView.getChildAt(2);
        if (localView != null)
        {
            this.moreView = ((TextView)localView.findViewById(R.id.group_more));
            if (this.moreView != null)
            {
                if ((localView.getTop() < DisplayUtils.dipToPx(this.context2, 45.0F)) && (this.anchorView.getVisibility() != 0))
                    animateCountToBadge(this.moreView);
                else if ((localView.getTop() > DisplayUtils.dipToPx(this.context2, 45.0F)) && (this.anchorView.getVisibility() == 0))
                    updateBadge(this.moreView);
            }
        }
    }
}
