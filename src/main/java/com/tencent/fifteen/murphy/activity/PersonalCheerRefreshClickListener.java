/*
 * Retries loading the personal cheer data: a click while the tip view shows an error switches it
 * to loading and calls loadData; other clicks do nothing.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class PersonalCheerRefreshClickListener implements View.OnClickListener {
    final PersonalCheerActivity activity;

    PersonalCheerRefreshClickListener(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.tipView.isError()) {
            this.activity.tipView.setLoading(true);
            this.activity.loadData();
        }
    }
}
