/*
 * Supplies one campaign event item view per list entry to a ViewPager, building a fresh view for
 * each page and routing its clicks through a forwarder to the listener set on the adapter. Because
 * getItemPosition reports every page as gone, setItems makes the pager rebuild all pages from the
 * new list.
 */
package com.tencent.fifteen.murphy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.home.live.CompaignEventItemView;

import java.util.ArrayList;

public class CompaignEventPagerAdapter extends PagerAdapter
{
    private ArrayList items;
    private Context context;
    OnItemClickListener clickListener;
    private OnItemClickListener clickForwarder = new CompaignEventClickForwarder(this);

    public CompaignEventPagerAdapter(Context context, ArrayList arraylist)
    {
        this.context = context;
        items = arraylist;
    }

    public void setClickListener(OnItemClickListener onitemclicklistener)
    {
        clickListener = onitemclicklistener;
    }

    public int getCount()
    {
        // A null list counts as zero pages.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        CompaignEventItemView compaigneventitemview = null;
        if (getCount() != 0)
        {
            // With getCount equal to the list size, the modulo leaves valid positions unchanged;
            // for example, position 2 of 3 stays 2.
            position %= items.size();
            compaigneventitemview = new CompaignEventItemView(context);
            compaigneventitemview.setData(items.get(position));
            compaigneventitemview.setClickAction(clickForwarder);
            container.addView(compaigneventitemview);
        }
        // Returns null when the list is empty, and nothing is added to the container.
        return compaigneventitemview;
    }

    public void setItems(ArrayList arraylist)
    {
        items = arraylist;
        notifyDataSetChanged();
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }

    public int getItemPosition(Object object)
    {
        // Forces every page to be recreated on each notifyDataSetChanged, so event views built
        // from an old list are not kept.
        return POSITION_NONE;
    }

}
