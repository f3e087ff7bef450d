package com.tencent.fifteen.murphy.fragment;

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
        // 8 is View.GONE; clearing the animation stops the hidden spinner from running
        fragment.loadingView.setVisibility(8);
        fragment.loadingView.clearAnimation();
    }
}
