/*
 * Click listener that finishes the HeadlineListActivity it holds, whichever view was clicked.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class HeadlineBackListener implements View.OnClickListener {

    final HeadlineListActivity activity;

    HeadlineBackListener(HeadlineListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
