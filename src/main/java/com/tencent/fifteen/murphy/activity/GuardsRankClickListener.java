/*
 * Opens the guards rank page through JumpManager, passing the star id shown in the protection
 * view.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

import com.tencent.fifteen.jump.JumpManager;

import java.util.HashMap;

class GuardsRankClickListener implements View.OnClickListener {
    final TodayRankActivity activity;

    GuardsRankClickListener(TodayRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String id = this.activity.protectionView.getStarid();
        // A null id becomes the empty string, so the star_info entry is always present in the
        // params map.
        if (id == null) {
            id = "";
        }
        HashMap<String, Object> extras = new HashMap();
        extras.put("star_info", id);
        JumpManager.getInstance().openPageWithParams(this.activity, "uto://client/milk/guardsrank", extras);
    }
}
