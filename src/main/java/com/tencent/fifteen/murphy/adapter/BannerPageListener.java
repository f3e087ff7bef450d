/*
 * Tracks the last selected banner page. When scrolling goes idle on one of the two extra edge
 * pages, it moves the pager without animation to the real page showing the same banner.
 */
package com.tencent.fifteen.murphy.adapter;

class BannerPageListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    /**
     * Starts at 0, so an idle event before any selection is treated as the left edge page.
     */
    private int currentPosition;
    final BannerInfoAdapter adapter;

    BannerPageListener(BannerInfoAdapter bannerinfoadapter)
    {
        adapter = bannerinfoadapter;
    }

    public void onPageScrollStateChanged(int state)
    {
        // Once scrolling settles on an extra edge page, jump to the matching real page
        if (state == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE && adapter.getCount() > 1)
        {
            if (currentPosition < 1)
            {
                // Example with three banners: going idle on page 0 jumps to page 3.
                adapter.viewPager.setCurrentItem(adapter.items.size(), false);
                return;
            }
            if (currentPosition > adapter.items.size())
                adapter.viewPager.setCurrentItem(1, false);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void onPageSelected(int position)
    {
        currentPosition = position;
    }
}
