/*
 * Backs a ViewPager with the page views already built in the activity's pages list, adding and
 * removing those same views by position instead of creating new ones.
 */
package com.tencent.fifteen.murphy.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each page is the view itself from activity.pages, so isViewFromObject can compare by
 * identity.
 */
class HistoryRankPagerAdapter extends PagerAdapter {
    final HistoryRankActivity activity;

    HistoryRankPagerAdapter(HistoryRankActivity historyRankActivity) {
        this.activity = historyRankActivity;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return this.activity.pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view stored at this position rather than the passed object; the two are the
        // same because instantiateItem returns that view as the page key.
        container.removeView((View) this.activity.pages.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // The base class reports every position as unchanged, so replacing entries in pages does
        // not by itself make the pager rebuild pages it already shows.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 puts the page first in the container's child order, and the same view object is
        // returned as the key that isViewFromObject compares by identity.
        container.addView((View) this.activity.pages.get(position), 0);
        return this.activity.pages.get(position);
    }
}
