/*
 * Each click on the today rank screen's button opens the rank history page through
 * JumpManager.openPageFromPush, with 0 as the last argument.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

import com.tencent.fifteen.jump.JumpManager;

class RankHistoryClickListener implements View.OnClickListener {
    final TodayRankActivity activity;

    RankHistoryClickListener(TodayRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JumpManager.getInstance().openPageFromPush(this.activity, "uto://client/milk/historyrank", 0);
    }
}
