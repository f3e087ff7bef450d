/*
 * Relays campaign event item clicks to the pager adapter's current listener. The listener is read
 * at click time, so later calls to setClickListener take effect, and clicks are ignored while none
 * is set.
 */
package com.tencent.fifteen.murphy.adapter;

import android.view.View;

import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;

class CompaignEventClickForwarder
    implements OnItemClickListener
{

    final CompaignEventPagerAdapter adapter;

    CompaignEventClickForwarder(CompaignEventPagerAdapter compaigneventpageradapter)
    {
        adapter = compaigneventpageradapter;
    }

    public void onItemClick(ViewTyped viewtyped, View view, Object obj)
    {
        if (adapter.clickListener != null)
            adapter.clickListener.onItemClick(viewtyped, view, obj);
    }
}
