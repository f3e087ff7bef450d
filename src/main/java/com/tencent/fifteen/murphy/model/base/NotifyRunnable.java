/*
 * Delivers one model update to every live listener of an owner model. ObservableModel posts it to
 * a main-looper Handler, so run executes on the main thread with the values captured when it was
 * posted.
 */
package com.tencent.fifteen.murphy.model.base;

import com.tencent.fifteen.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class NotifyRunnable implements Runnable {
    final ObservableModel owner;
    private final int what;
    private final ObservableModel source;
    private final boolean isFirst;
    private final boolean hasMore;
    private final boolean isBackground;

    NotifyRunnable(ObservableModel owner, ObservableModel source, int what,
                   boolean isFirst, boolean hasMore, boolean isBackground) {
        this.owner = owner;
        this.source = source;
        this.what = what;
        this.isFirst = isFirst;
        this.hasMore = hasMore;
        this.isBackground = isBackground;
    }

    @Override
    public void run() {
        // Iterating the concurrent queue tolerates listeners being added or removed meanwhile; a
        // reference whose listener was collected yields null and is skipped here, not removed.
        Iterator iter = owner.listeners.iterator();
        while (iter.hasNext()) {
            final ObservableModel.ModelListener listener = (ObservableModel.ModelListener) ((WeakReference) iter.next()).get();
            Logger.d("BaseModel", " sendMessage:" + listener);
            if (listener != null)
                listener.onModelUpdated(source, what, isFirst, hasMore, isBackground);
        }
    }

}
