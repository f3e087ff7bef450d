package com.tencent.fifteen.murphy.controller;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.Iterator;

public class CompositeScrollListener
    implements AbsListView.OnScrollListener
{
    private ArrayList listeners = new ArrayList();

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
    {
        Iterator localIterator = this.listeners.iterator();
        while (localIterator.hasNext())
            ((AbsListView.OnScrollListener)localIterator.next()).onScrollStateChanged(paramAbsListView, paramInt);
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
    {
        Iterator localIterator = this.listeners.iterator();
        while (localIterator.hasNext())
            ((AbsListView.OnScrollListener)localIterator.next()).onScroll(paramAbsListView, paramInt1, paramInt2, paramInt3);
    }

    public boolean addListener(AbsListView.OnScrollListener paramOnScrollListener)
    {
        if (this.listeners.contains(paramOnScrollListener))
            return false;
        return this.listeners.add(paramOnScrollListener);
    }
}
