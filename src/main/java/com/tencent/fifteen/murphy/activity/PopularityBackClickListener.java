/*
 * Finishes the popularity cheer activity when its back view is clicked, with no state saved or
 * reported beforehand.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class PopularityBackClickListener implements View.OnClickListener {
    final PopularityCheerActivity activity;

    PopularityBackClickListener(PopularityCheerActivity popularityCheerActivity) {
        this.activity = popularityCheerActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
