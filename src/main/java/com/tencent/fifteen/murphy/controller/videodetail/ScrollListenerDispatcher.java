/*
 * Fans one AbsListView scroll listener out to several: each list callback is forwarded unchanged
 * to every registered listener, in the order they were added.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Iterator;

public class ScrollListenerDispatcher implements AbsListView.OnScrollListener {
    /**
     * Raw list of OnScrollListener; entries are cast back when dispatched, and there is no way to
     * remove one.
     */
    private ArrayList listeners = new ArrayList();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Iterator it = this.listeners.iterator();
        while (true) {
            if (it.hasNext()) {
                ((AbsListView.OnScrollListener) it.next()).onScrollStateChanged(view, scrollState);
            } else {
                return;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Iterator it = this.listeners.iterator();
        while (true) {
            if (it.hasNext()) {
                ((AbsListView.OnScrollListener) it.next()).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            } else {
                return;
            }
        }
    }

    public boolean addOnScrollListener(AbsListView.OnScrollListener listener) {
        // Duplicates are found by equals and reported as false, so a listener never receives an
        // event twice.
        if (this.listeners.contains(listener)) {
            return false;
        }
        return this.listeners.add(listener);
    }
}
