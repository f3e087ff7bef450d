/*
 * Back button listener for the day list screen; a click acts like the system back key by calling
 * onBackPressed.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class DayListBackListener implements View.OnClickListener {
    final DayListInfoActivity activity;

    DayListBackListener(DayListInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
