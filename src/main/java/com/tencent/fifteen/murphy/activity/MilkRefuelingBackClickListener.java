/*
 * Finishes the milk refueling activity when clicked; the listener holds only that activity
 * reference and does no other work.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class MilkRefuelingBackClickListener implements View.OnClickListener {
    final MilkRefuelingDarenActivity activity;

    MilkRefuelingBackClickListener(MilkRefuelingDarenActivity milkRefuelingDarenActivity) {
        this.activity = milkRefuelingDarenActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
