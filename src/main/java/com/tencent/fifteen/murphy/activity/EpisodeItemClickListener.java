/*
 * Returns the tapped episode from the pull-to-refresh list to the caller, with result code 1 under
 * epsode_info_key, then finishes the screen.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.fifteen.murphy.entity.EpisodeInfo;

class EpisodeItemClickListener implements AdapterView.OnItemClickListener {
    final EpsodeListActivity activity;

    EpisodeItemClickListener(EpsodeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Nothing happens when the list or its inner ListView is missing, or, below, when no
        // adapter is set.
        if (this.activity.refreshListView != null && this.activity.refreshListView.getRefreshableView() != null) {
            int headerCount = ((ListView) this.activity.refreshListView.getRefreshableView()).getHeaderViewsCount();
            if (this.activity.episodeAdapter != null) {
                // AdapterView positions count header rows, so the headers are subtracted: with one
                // header, position 3 maps to episode 2.
                EpisodeInfo episodeInfo = this.activity.episodeAdapter.getEpisode(position - headerCount);
                Intent intent = new Intent();
                intent.putExtra("epsode_info_key", episodeInfo);
                this.activity.setResult(1, intent);
                this.activity.finish();
            }
        }
    }
}
