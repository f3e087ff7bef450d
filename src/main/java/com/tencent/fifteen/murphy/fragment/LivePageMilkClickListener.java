/*
 * Click handler that retries only when the tips view shows an error. It switches the tips view to
 * loading and refreshes the live loader, skipping the refresh when the loader is null.
 */
package com.tencent.fifteen.murphy.fragment;

import android.view.View;

class LivePageMilkClickListener implements View.OnClickListener
{
    final LivePageFragment fragment;

    LivePageMilkClickListener(LivePageFragment livePageFragment)
    {
        super();
        fragment = livePageFragment;
    }

    @Override
    public void onClick(View view)
    {
        if (fragment.tipsView.isError())
        {
            fragment.tipsView.setLoading(true);
            if (fragment.liveLoader != null)
            {
                fragment.liveLoader.refresh();
            }
        }
    }
}
