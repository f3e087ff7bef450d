/*
 * Click listener that closes the AboutActivity it was built with, whichever view was clicked.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class AboutFinishListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutFinishListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
