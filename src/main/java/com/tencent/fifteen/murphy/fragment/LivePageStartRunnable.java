/*
 * Runnable that starts the live loader's player when run. liveLoader must already be set by then.
 */
package com.tencent.fifteen.murphy.fragment;

class LivePageStartRunnable implements Runnable
{
    final LivePageFragment fragment;

    LivePageStartRunnable(LivePageFragment livePageFragment)
    {
        super();
        fragment = livePageFragment;
    }

    @Override
    public void run()
    {
        fragment.liveLoader.startPlayer();
    }
}
