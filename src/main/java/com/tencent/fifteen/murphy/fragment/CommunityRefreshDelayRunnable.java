package com.tencent.fifteen.murphy.fragment;

class CommunityRefreshDelayRunnable implements Runnable
{
    final CommunityRefreshClickListener clickListener;

    CommunityRefreshDelayRunnable(CommunityRefreshClickListener communityRefreshClickListener)
    {
        super();
        clickListener = communityRefreshClickListener;
    }

    @Override
    public void run()
    {
        // the refresh indicator is shown before the controller is asked to refresh
        clickListener.fragment.pullToRefreshList.setRefreshing(true);
        clickListener.fragment.controller.refresh();
    }
}
