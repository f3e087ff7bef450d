/*
 * Feeds banner views to a ViewPager in a looping layout. With more than one banner it reports two
 * extra pages, maps every page index onto a banner by modulo, and supplies a page listener that
 * jumps off the extra pages once scrolling stops. Each page is a new banner item view whose clicks
 * go through a forwarder to the listener set with setClickListener.
 */
package com.tencent.fifteen.murphy.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.ReviewPage.BannerInfo;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.reviewpage.BannerItemView;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;

import java.util.List;

public class BannerInfoAdapter extends PagerAdapter
{
    List items;
    OnItemClickListener clickListener;
    private ImageFetcherActivity activity;
    ViewPager viewPager;
    private OnItemClickListener clickForwarder = new BannerClickForwarder(this);
    private android.support.v4.view.ViewPager.OnPageChangeListener pageListener = new BannerPageListener(this);

    public BannerInfoAdapter(ImageFetcherActivity activity, ViewPager viewpager)
    {
        this.activity = activity;
        viewPager = viewpager;
    }

    public void setClickListener(OnItemClickListener onitemclicklistener)
    {
        clickListener = onitemclicklistener;
    }

    public int getCount()
    {
        // Example: three banners give 5 pages (0 to 4), while one banner gives 1 page and no
        // looping.
        if (EmptyChecks.isEmptyCollection(items))
            return 0;
        // With more than one banner, two extra pages allow endless scrolling
        return items.size() <= 1 ? items.size() : items.size() + 2;
    }

    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        BannerItemView banneritemview = null;
        BannerInfo bannerinfo = getBannerInfo(position);
        if (bannerinfo != null)
        {
            banneritemview = new BannerItemView(activity);
            banneritemview.setData(bannerinfo);
            banneritemview.setClickAction(clickForwarder);
            container.addView(banneritemview);
        }
        // Returns null, having added nothing, when there is no banner for the position.
        return banneritemview;
    }

    /**
     * Example with three banners: pages 0 and 3 show banner 0, pages 1 and 4 show banner 1, and
     * page 2 shows banner 2. The page listener moves 0 to 3 and 4 to 1, so each jump lands on the
     * same banner.
     */
    private BannerInfo getBannerInfo(int i)
    {
        int count = getCount();
        if (count == 0)
            return null;
        if (count == 1)
            return (BannerInfo)items.get(i);
        else
            return (BannerInfo)items.get(i % items.size());
    }

    public void setItems(List list)
    {
        items = list;
        // Since getItemPosition is not overridden, pages already attached keep their old banner
        // after this notify.
        notifyDataSetChanged();
    }

    /**
     * This listener must be registered on the same ViewPager for the edge jumps to happen.
     */
    public android.support.v4.view.ViewPager.OnPageChangeListener getPageChangeListener()
    {
        return pageListener;
    }

}
