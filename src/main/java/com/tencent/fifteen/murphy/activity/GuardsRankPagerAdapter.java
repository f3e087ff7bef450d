/*
 * Serves the activity's prebuilt page views to a ViewPager, one page per entry of pageViews,
 * adding and removing those same view objects rather than creating new ones.
 */
package com.tencent.fifteen.murphy.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class GuardsRankPagerAdapter extends PagerAdapter
{

    final GuardsRankActivity activity;

    GuardsRankPagerAdapter(GuardsRankActivity activity)
    {
        this.activity = activity;
    }

    public boolean isViewFromObject(View view, Object object)
    {
        // The identity check works because instantiateItem returns the page view itself as the
        // page key.
        return view == object;
    }

    public int getCount()
    {
        return activity.pageViews.size();
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Removes the view looked up by list position, so pageViews must not be reordered while
        // its pages are attached.
        container.removeView((View)activity.pageViews.get(position));
    }

    public int getItemPosition(Object object)
    {
        // Delegates to the PagerAdapter default, which reports page positions as unchanged.
        return super.getItemPosition(object);
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        container.addView((View)activity.pageViews.get(position), 0);
        return activity.pageViews.get(position);
    }
}
