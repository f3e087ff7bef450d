/*
 * Returns the tapped episode to the calling screen. The adapter's episode at the clicked position
 * goes into the result intent under epsode_info_key with result code 1, then the list closes.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DayListItemClickListener implements AdapterView.OnItemClickListener {
    final DayListInfoActivity activity;

    DayListItemClickListener(DayListInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView view, View itemView, int position, long id) {
        Intent intent = new Intent();
        // The position is used as it is, with no header offset.
        intent.putExtra("epsode_info_key", this.activity.dayListAdapter.getEpisode(position));
        this.activity.setResult(1, intent);
        this.activity.finish();
    }
}
