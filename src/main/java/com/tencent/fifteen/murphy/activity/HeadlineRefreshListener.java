/*
 * Retries the headline load when the activity's tips view is clicked while it shows an error.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class HeadlineRefreshListener implements View.OnClickListener {

    final HeadlineListActivity activity;

    HeadlineRefreshListener(HeadlineListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click while loading or after a successful load does nothing; only the error state
        // starts a new refresh.
        if (activity.tipsView.isError()) {
            activity.tipsView.setLoading(true);
            activity.headlineController.refresh();
        }
    }
}
