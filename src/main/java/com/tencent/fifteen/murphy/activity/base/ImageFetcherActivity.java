/*
 * Base activity that owns one image fetcher and ties it to the activity lifecycle: it is created
 * in onCreate, flushed and flagged on pause, unflagged on resume, and has its cache closed on
 * destroy.
 */
package com.tencent.fifteen.murphy.activity.base;

import android.os.Bundle;

import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;

public class ImageFetcherActivity extends CommonActivity
{

    /**
     * Null until onCreate runs, so neither subclasses nor getImageFetcher callers get a fetcher
     * before then.
     */
    protected ImageFetcher imageFetcher;

    public ImageFetcherActivity()
    {
    }

    public ImageFetcher getImageFetcher()
    {
        return imageFetcher;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        imageFetcher = ImageFetcher.create(this);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        imageFetcher.closeCache();
    }

    protected void onPause()
    {
        super.onPause();
        imageFetcher.setPauseWork(false);
        // Set here and cleared in onResume, so the exit-early flag is on only while the activity
        // is paused.
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
    }

    protected void onResume()
    {
        super.onResume();
        imageFetcher.setExitTasksEarly(false);
    }
}
