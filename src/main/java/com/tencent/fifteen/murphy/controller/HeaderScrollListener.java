/*
 * Toggles a title image as the community list scrolls. The header's scrolled distance is read from
 * its Y position. That distance is weighed against a fixed pixel threshold and the title bar
 * height. Scroll state changes are ignored, so only the scroll position counts.
 */
package com.tencent.fifteen.murphy.controller;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.view.Community.CommunityHeaderView;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.fifteen.publicLib.view.ScaleableExpandableListView;

public class HeaderScrollListener implements AbsListView.OnScrollListener
{
  private Context context;
  private ImageView titleImage;
  private CommunityHeaderView headerView;
  private int titleHeight = 0;
  private int scrollThreshold = 0;
  
  public HeaderScrollListener(Context context, ScaleableExpandableListView listView, CommunityHeaderView headerView, RelativeLayout headerContent, ImageView titleImage)
  {
    this.context = context;
    this.titleImage = titleImage;
    this.headerView = headerView;
    titleHeight = this.context.getResources().getDimensionPixelSize(R.dimen.fancircle_title_height);
    // 190dp converted to pixels for the screen density. The title appears once less than
    // titleHeight of this distance remains.
    scrollThreshold = DisplayUtils.dipToPx(context, 190.0F);
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int state) {}
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if (titleImage != null) {
      if (firstVisibleItem > 0) {
        titleImage.setVisibility(View.VISIBLE);
      } else if (scrollThreshold - Math.abs(headerView.getY()) >= titleHeight) {
        titleImage.setVisibility(View.GONE);
      } else {
        titleImage.setVisibility(View.VISIBLE);
      }
    }
  }
}
