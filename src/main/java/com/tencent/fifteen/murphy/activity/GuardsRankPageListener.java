/*
 * Keeps the two rank tab labels in step with the pager. When a page is selected, the today label
 * is marked selected for page 0 and the yesterday label for every other page. The scroll callbacks
 * do nothing.
 */
package com.tencent.fifteen.murphy.activity;

class GuardsRankPageListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    final GuardsRankActivity activity;

    GuardsRankPageListener(GuardsRankActivity activity)
    {
        this.activity = activity;
    }

    public void onPageScrollStateChanged(int state)
    {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void onPageSelected(int position)
    {
        // Position 0 is the today page. Any other index, including 2 or more, falls to the
        // yesterday branch.
        if (position == 0)
        {
            activity.todayRankText.setSelected(true);
            activity.yesterdayRankText.setSelected(false);
            return;
        } else
        {
            activity.todayRankText.setSelected(false);
            activity.yesterdayRankText.setSelected(true);
            return;
        }
    }
}
