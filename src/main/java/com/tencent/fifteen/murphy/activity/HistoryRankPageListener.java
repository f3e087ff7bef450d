/*
 * Keeps the two tab headers of a HistoryRankActivity in step with its ViewPager. Page 0 selects
 * cheerTab, and any other page selects rankTab.
 */
package com.tencent.fifteen.murphy.activity;

import android.support.v4.view.ViewPager;

class HistoryRankPageListener implements ViewPager.OnPageChangeListener {

    final HistoryRankActivity activity;

    HistoryRankPageListener(HistoryRankActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll progress is ignored, and so are state changes below; only a settled page selection
     * changes the tabs.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        return;
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 highlights rankTab, and the two tabs are always left in
        // opposite states.
        if (position == 0) {
            activity.cheerTab.setSelected(true);
            activity.rankTab.setSelected(false);
        } else {
            activity.cheerTab.setSelected(false);
            activity.rankTab.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        return ;
    }
}
