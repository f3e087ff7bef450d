/*
 * Back button of the episode list; a click acts like the system back key through onBackPressed.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class EpisodeBackListener implements View.OnClickListener {
    final EpsodeListActivity activity;

    EpisodeBackListener(EpsodeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
