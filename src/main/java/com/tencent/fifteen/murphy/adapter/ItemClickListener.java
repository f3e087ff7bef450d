/*
 * Click handler attached to each daily rank row; it keeps the adapter but its onClick does
 * nothing.
 */
package com.tencent.fifteen.murphy.adapter;

import android.view.View;
import android.view.View.OnClickListener;

// Item click handler
class ItemClickListener implements OnClickListener {
    final DailyRankAdapter adapter;

    ItemClickListener(DailyRankAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
