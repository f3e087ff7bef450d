/*
 * Click handler that retries only when the tips view shows an error: it switches the tips view to
 * loading and asks the fragment's controller to refresh.
 */
package com.tencent.fifteen.murphy.fragment;

import android.view.View;

class CommunityMilkClickListener implements View.OnClickListener
{
    final CommunityFragment fragment;

    CommunityMilkClickListener(CommunityFragment communityFragment)
    {
        super();
        fragment = communityFragment;
    }

    @Override
    public void onClick(View view)
    {
        if (fragment.tipsView.isError())
        {
            fragment.tipsView.setLoading(true);
            fragment.controller.refresh();
        }
    }
}
