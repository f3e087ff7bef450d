/*
 * Builds the base properties that each player report starts from, read fresh on every call.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

/**
 * The properties every player report carries: guid, platform, app version and network type.
 */
public class CommonReport {

    public static ReportProperties getRequiredReportValue() {
        ReportProperties props = new ReportProperties();
        props.put("guid", TencentVideo.getStaGuid());
        props.put("platform", PlayerStrategy.getPlatform());
        Context context = TencentVideo.getApplicationContext();
        // Without an application context only guid and platform are set. ReportProperties drops
        // null values, so any of the four keys can also be absent.
        if (context != null) {
            props.put("app_version", VcSystemInfo.getAppVersionName(context));
            props.put("network", String.valueOf(VcSystemInfo.getNetWorkType(context)));
        }
        return props;
    }
}
