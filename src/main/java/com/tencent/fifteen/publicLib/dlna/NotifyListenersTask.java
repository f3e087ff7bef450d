/*
 * Main-thread task posted by DeviceSearchModel.notifyListeners that calls onDevicesChanged on each
 * live SearchListener. Entries whose referent has been collected are removed during the same pass.
 */
package com.tencent.fifteen.publicLib.dlna;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class NotifyListenersTask implements Runnable
{
    final DeviceSearchModel model;

    NotifyListenersTask(DeviceSearchModel model)
    {
        this.model = model;
    }

    @Override
    public void run()
    {
        // Iterates without a lock; this relies on the list being changed only on the main thread
        // while the loop runs.
        Iterator iterator = this.model.listeners.iterator();
        while (iterator.hasNext())
        {
            // Every element must be a WeakReference to a SearchListener, or this cast throws.
            WeakReference ref = (WeakReference)iterator.next();
            DeviceSearchModel.SearchListener listener = (DeviceSearchModel.SearchListener)ref.get();
            // drop listeners that have been garbage collected
            if (listener == null)
            {
                iterator.remove();
                continue;
            }
            listener.onDevicesChanged();
        }
    }
}
