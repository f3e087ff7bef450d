/*
 * Lets a model send a load result to its listeners on the main thread. register adds a listener;
 * subclasses call sendMessageToUI from any thread, and each call posts one job to the main looper
 * that tells all the listeners held at that moment.
 */
package com.tencent.qqlive.mediaplayer.bullet;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A model that loads data and tells its listeners on the main thread.
 */
public class BaseModel {
    public interface IModelListener {
        void onLoadFinish(BaseModel model, int errCode, boolean isNeedRequestAgain, boolean isNeedKeepUpdate);
    }

    /**
     * Copy-on-write lets the main-thread loop iterate while another thread registers, without a
     * ConcurrentModificationException; addIfAbsent ignores duplicates.
     */
    private final CopyOnWriteArrayList<IModelListener> mListeners = new CopyOnWriteArrayList<IModelListener>();
    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());

    public void register(IModelListener listener) {
        mListeners.addIfAbsent(listener);
    }

    /**
     * The listener list is read when the job runs, not when it is posted, so a listener registered
     * in between still hears this result.
     */
    protected void sendMessageToUI(final BaseModel model, final int errCode, final boolean again, final boolean keepUpdate) {
        sUIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IModelListener listener : mListeners) {
                    listener.onLoadFinish(model, errCode, again, keepUpdate);
                }
            }
        });
    }
}
