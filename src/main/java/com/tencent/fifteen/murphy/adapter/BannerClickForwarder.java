/*
 * Passes banner item clicks to whatever listener the adapter holds at click time, so a listener
 * set after the pages are built still receives them. With no listener set, clicks are dropped.
 */
package com.tencent.fifteen.murphy.adapter;

import android.view.View;

import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;

class BannerClickForwarder
    implements OnItemClickListener
{

    final BannerInfoAdapter adapter;

    BannerClickForwarder(BannerInfoAdapter bannerinfoadapter)
    {
        adapter = bannerinfoadapter;
    }

    public void onItemClick(ViewTyped viewtyped, View view, Object obj)
    {
        if (adapter.clickListener != null)
            adapter.clickListener.onItemClick(viewtyped, view, obj);
    }
}
