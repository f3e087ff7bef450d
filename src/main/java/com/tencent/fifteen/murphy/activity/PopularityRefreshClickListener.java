/*
 * Retries the popularity list after an error: a click is acted on only while the tips view reports
 * an error, and it then shows loading and refreshes the adapter.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class PopularityRefreshClickListener implements View.OnClickListener {
    final PopularityCheerActivity activity;

    PopularityRefreshClickListener(PopularityCheerActivity popularityCheerActivity) {
        this.activity = popularityCheerActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.tipsView.isError()) {
            this.activity.tipsView.setLoading(true);
            this.activity.adapter.refresh();
        }
    }
}
