/*
 * Retries loading the history rank: a click switches the tips view to loading and asks the
 * activity's model to reload.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class HistoryRankClickListener implements View.OnClickListener {
    final HistoryRankActivity activity;

    HistoryRankClickListener(HistoryRankActivity historyRankActivity) {
        this.activity = historyRankActivity;
    }

    @Override
    public void onClick(View v) {
        // A click outside the error state does nothing, so a tap while loading or showing data
        // never starts a second reload.
        if (this.activity.tipsView.isError()) {
            this.activity.tipsView.setLoading(true);
            this.activity.model.reload();
        }
    }
}
