/*
 * Runnable that refreshes the live page's loader when run. liveLoader must be non-null by then.
 */
package com.tencent.fifteen.murphy.fragment;

class LivePageRefreshRunnable implements Runnable
{
    final LivePageFragment fragment;

    LivePageRefreshRunnable(LivePageFragment livePageFragment)
    {
        super();
        fragment = livePageFragment;
    }

    @Override
    public void run()
    {
        fragment.liveLoader.refresh();
    }
}
