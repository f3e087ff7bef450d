/*
 * Item views that accept a data object and a click listener.
 */
package com.tencent.fifteen.murphy.view;

public interface BindableItem {
    void setData(Object data);
    void setClickAction(OnItemClickListener listener);
}
