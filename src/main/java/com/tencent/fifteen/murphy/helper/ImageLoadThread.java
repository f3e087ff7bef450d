/*
 * Loads one drawable off the calling thread through the owning repository. It stores the drawable
 * in the repository's cache as a soft reference under the same key, then posts it to the handler
 * as message 0. A null drawable is neither cached nor posted, so the callback never hears about
 * that key.
 */
package com.tencent.fifteen.murphy.helper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;

import java.lang.ref.SoftReference;

class ImageLoadThread extends Thread {

    private final ImageFetcherActivity activity;
    private final String key;
    private final Handler handler;

    final MilkBottleRepository owner;

    ImageLoadThread(MilkBottleRepository ownerClass, ImageFetcherActivity activity, String key, Handler handler) {

        super();
        this.owner = ownerClass;
        this.activity = activity;
        this.key = key;
        this.handler = handler;

    }

    @Override
    public void run() {

        Drawable d = owner.loadDrawable(activity, key);
        if (d != null) {

            owner.cache.put(key, new SoftReference<Drawable>(d));
            Message message = handler.obtainMessage(0, d);
            handler.sendMessage(message);
        }
    }
}
