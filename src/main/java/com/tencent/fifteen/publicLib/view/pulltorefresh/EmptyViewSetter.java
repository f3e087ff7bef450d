package com.tencent.fifteen.publicLib.view.pulltorefresh;

import android.view.View;

/**
 * Implemented by views that install a given view as their empty view.
 */
public interface EmptyViewSetter {
    /**
     * Sets the empty view.
     * 
     * @param newEmptyView Empty view to be used
     */
    public void setEmptyViewInternal(View newEmptyView);
}
