package com.tencent.fifteen.murphy.fragment;

class CommunityRefreshRunnable implements Runnable
{
    final CommunityFragment fragment;

    CommunityRefreshRunnable(CommunityFragment communityFragment)
    {
        super();
        fragment = communityFragment;
    }

    @Override
    public void run()
    {
        // wraps the header update so it can be posted and run later
        fragment.controller.updateHeader();
    }
}
