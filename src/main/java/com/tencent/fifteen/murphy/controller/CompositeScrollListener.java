/*
 * Fans one list's scroll callbacks out to several registered scroll listeners, calling them in the
 * order they were added.
 */
package com.tencent.fifteen.murphy.controller;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Iterator;

public class CompositeScrollListener
    implements AbsListView.OnScrollListener
{
    /**
     * Listeners are held strongly, and nothing in this class removes them.
     */
    private ArrayList listeners = new ArrayList();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext())
            ((AbsListView.OnScrollListener)iterator.next()).onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext())
            ((AbsListView.OnScrollListener)iterator.next()).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Returns false without adding when an equal listener is already registered, so each listener
     * gets each event once; otherwise returns the result of the list's add.
     */
    public boolean addListener(AbsListView.OnScrollListener listener)
    {
        if (this.listeners.contains(listener))
            return false;
        return this.listeners.add(listener);
    }
}
