/*
 * Keeps weakly referenced listeners and notifies them through Runnables posted to a Handler on the
 * main looper, so callbacks run on the main thread even when a notify call comes from another
 * thread. Adding and removing listeners synchronize on the model, while delivery iterates the
 * concurrent queue without the lock. Stale references are purged only when addListener runs.
 */
package com.tencent.fifteen.murphy.model.base;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @description 可以被观察的model的抽象基类
 */
public abstract class ObservableModel {

    /**
     * Receives each weak reference once its listener is collected, which lets addListener drop it
     * from listeners.
     */
    protected ReferenceQueue refQueue = null;
    protected ConcurrentLinkedQueue listeners = null;
    protected Handler handler = new Handler(Looper.getMainLooper());

    public ObservableModel() {
        refQueue = new ReferenceQueue();
        listeners = new ConcurrentLinkedQueue();
    }

    /**
     * 增加数据Model监听器
     */
    public void addListener(ModelListener l) {

        if (l != null) {
            synchronized (this) {
                Reference r;

                while ((r = refQueue.poll()) != null)
                    listeners.remove(r);

                // Identity comparison makes adding the same listener twice a no-op, so it is
                // notified once per update.
                Iterator iter = listeners.iterator();
                while (iter.hasNext()) {
                    if (((WeakReference) iter.next()).get() == l) {
                        return;
                    }
                }

                WeakReference ref = new WeakReference(l, refQueue);
                listeners.add(ref);
            }
        }

    }

    /**
     * Removes a listener added through addListener, so it is no longer notified.
     */
    public void removeListener(ModelListener l) {
        synchronized (this) {
            Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
                // Removes every reference to l; a null argument matches entries whose listener was
                // already collected.
                if (((WeakReference) iter.next()).get() == l) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * 向所有监听者发送消息
     */
    protected void notifyDelayed(ObservableModel source, int what, boolean isFirst, boolean hasMore, int delay, boolean isBackground) {

        synchronized (this) {
            NotifyRunnable nr = new NotifyRunnable(this, source, what,
                    isFirst, hasMore, isBackground);
            // The runnable captures the arguments now; even with delay 0 it is queued and runs
            // later on the main thread, not inside this call.
            handler.postDelayed(nr, delay);
        }
    }

    public void notifyListeners(ObservableModel source, int what, boolean isFirst, boolean hasMore, boolean isBackground) {

        notifyDelayed(source, what, isFirst, hasMore, 0, isBackground);
    }

    public interface ModelListener {
        void onModelUpdated(ObservableModel base, int what, boolean isFirst, boolean hasMore, boolean isBackground);
    }


}
