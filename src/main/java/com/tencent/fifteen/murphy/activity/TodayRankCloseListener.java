/*
 * Close button on the today rank screen; each click finishes the activity.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class TodayRankCloseListener implements View.OnClickListener {
    final TodayRankActivity activity;

    TodayRankCloseListener(TodayRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
