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
        // the refresh indicator is shown before the data manager is asked to refresh
        clickListener.fragment.refreshLayout.setRefreshing(true);
        clickListener.fragment.dataManager.refresh();
    }
}
