/*
 * Bottom milk list button on the video detail screen. It passes the click to the controller when
 * one is present, then reports the bo_videoinfo_milklist event with scene set to bottom.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

import com.tencent.fifteen.stat.MtaReporter;

import java.util.Properties;

/**
 * 打开牛奶榜监听器
 *
 */
class MilkListClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    MilkListClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.controller != null) {
            this.activity.controller.onMilkClick();
        }
        // The event is reported even when controller is null.
        Properties params = new Properties();
        params.put("scene", "bottom");
        MtaReporter.reportEventWithProps("bo_videoinfo_milklist", params);
    }
}
