/*
 * Counts taps and shows the channel name from ChannelManager in a toast on every third tap, using
 * a duration argument of 3000. The count is kept in the activity's counter field.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

import com.tencent.fifteen.download.ChannelManager;
import com.tencent.fifteen.publicLib.utils.ToastUtil;

class AboutClickCounter implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickCounter(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.counter++;
        // The count goes back to 0 after the toast, so taps 3, 6 and 9 each show it.
        if (this.activity.counter == 3) {
            ToastUtil.showToastInternal(this.activity, ChannelManager.getChannel(), 3000);
            this.activity.counter = 0;
        }
    }
}
