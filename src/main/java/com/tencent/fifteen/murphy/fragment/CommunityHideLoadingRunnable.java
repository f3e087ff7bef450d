/*
 * Runnable that hides the fragment's loading view and clears its animation when run. It reads the
 * fragment's package-visible loadingView field directly.
 */
package com.tencent.fifteen.murphy.fragment;

import android.view.View;

class CommunityHideLoadingRunnable implements Runnable
{
    final CommunityFragment fragment;

    CommunityHideLoadingRunnable(CommunityFragment communityFragment)
    {
        super();
        fragment = communityFragment;
    }

    @Override
    public void run()
    {
        // clearing the animation stops the hidden spinner from running
        fragment.loadingView.setVisibility(View.GONE);
        fragment.loadingView.clearAnimation();
    }
}
