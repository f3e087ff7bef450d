/*
 * Handles a tap on a star's avatar or name. It opens the star's jump URL with the star's name as
 * the page title, then reports the tap with an event name chosen by the hosting activity.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.view.View;

import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.activity.HomeActivity;
import com.tencent.fifteen.murphy.activity.VideoDetailActivity;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.HashMap;
import java.util.Properties;

class StarClickListener implements View.OnClickListener {
    final StarAdapter adapter;

    StarClickListener(StarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position set in StarAdapter.getView; a view without that Integer tag
        // fails here.
        Integer pos = (Integer) v.getTag();
        StarInfo starInfo = (StarInfo) adapter.getItem(pos);

        // 跳转落地页
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("h5_title", starInfo.getName());
        JumpManager.getInstance().openPageWithParams(adapter.context, starInfo.getJumpUrl(), params);

        // 数据上报
        Properties props = new Properties();
        props.put("starid", starInfo.getStarId());
        // Contexts other than these two activities open the page but report nothing.
        if (adapter.context instanceof VideoDetailActivity) {
            MtaReporter.reportEventWithProps("bo_videoinfo_star", props);
        } else if (adapter.context instanceof HomeActivity) {
            MtaReporter.reportEventWithProps("bo_fs_star", props);
        }
    }
}
