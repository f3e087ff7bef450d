/*
 * Hands a drawable loaded by ImageLoadThread, with its key, to an ImageCallback. This runs on the
 * thread whose looper was current when the handler was created, because the no-argument Handler
 * constructor binds to that looper.
 */
package com.tencent.fifteen.murphy.helper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {

    final MilkBottleRepository owner;
    private final String key;
    private final MilkBottleRepository.ImageCallback callback;

    ImageLoadHandler(MilkBottleRepository ownerClass, MilkBottleRepository.ImageCallback callback, String key) {

        super();
        this.owner = ownerClass;
        this.callback = callback;
        this.key = key;

    }

    @Override
    public void handleMessage(Message message) {

        callback.onImageLoaded((Drawable) message.obj, key);

    }
}
