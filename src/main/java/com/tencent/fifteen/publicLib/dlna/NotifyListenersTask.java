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
            DeviceSearchModel.SearchListener localListener = (DeviceSearchModel.SearchListener)localWeakReference.get();
            // drop listeners that have been garbage collected
            if (localListener == null)
            {
                // Removing through the iterator avoids ConcurrentModificationException while
                // walking the list.
                localIterator.remove();
                continue;
            }
            localListener.onDevicesChanged();
        }
    }
}
