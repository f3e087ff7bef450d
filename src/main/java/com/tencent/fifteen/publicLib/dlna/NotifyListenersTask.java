package com.tencent.fifteen.publicLib.dlna;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Runs on the main looper. Listeners are weak references to SearchListener, so registering does
 * not keep a listener alive.
 */
class NotifyListenersTask implements Runnable
{
    final DeviceSearchModel model;

    NotifyListenersTask(DeviceSearchModel paramSearchModel)
    {
        this.model = paramSearchModel;
    }

    @Override
    public void run()
    {
        Iterator localIterator = this.model.listeners.iterator();
        while (localIterator.hasNext())
        {
            WeakReference localWeakReference = (WeakReference)localIterator.next();
            // drop listeners that have been garbage collected
            if (localWeakReference.get() == null)
            {
                // Removing through the iterator avoids ConcurrentModificationException while
                // walking the list.
                localIterator.remove();
                continue;
            }
            ((DeviceSearchModel.SearchListener)localWeakReference.get()).onDevicesChanged();
        }
    }
}
