/*
 * Runnable that refreshes the live page's loader if one is set. Any exception from the refresh is
 * printed and swallowed, so it cannot escape run().
 */
package com.tencent.fifteen.murphy.fragment;

class LivePageLoginRunnable implements Runnable
{
    final LivePageFragment fragment;

    LivePageLoginRunnable(LivePageFragment livePageFragment)
    {
        super();
        fragment = livePageFragment;
    }

    @Override
    public void run()
    {
        if (fragment.liveLoader != null)
        {
            try
            {
                fragment.liveLoader.refresh();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }
}
