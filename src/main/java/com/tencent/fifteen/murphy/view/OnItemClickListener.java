/*
 * Callback for item clicks, given the typed item, its view and its data.
 */
package com.tencent.fifteen.murphy.view;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(ViewTyped item, View v, Object data);
}
