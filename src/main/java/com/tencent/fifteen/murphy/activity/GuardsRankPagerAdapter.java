package com.tencent.fifteen.murphy.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each page is one of the activity's pageViews, and that view is also the page key, which is why
 * isViewFromObject compares by identity.
 */
class GuardsRankPagerAdapter extends PagerAdapter
{

    final GuardsRankActivity activity;

    GuardsRankPagerAdapter(GuardsRankActivity guardsrankactivity)
    {
        activity = guardsrankactivity;
    }

    public boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    public int getCount()
    {
        return activity.pageViews.size();
    }

    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        // Removes by position, so pageViews must not change while the pager shows these pages.
        viewgroup.removeView((View)activity.pageViews.get(i));
    }

    public int getItemPosition(Object obj)
    {
        // The default PagerAdapter result keeps existing pages in place when the data changes.
        return super.getItemPosition(obj);
    }

    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        viewgroup.addView((View)activity.pageViews.get(i), 0);
        return activity.pageViews.get(i);
    }
}
