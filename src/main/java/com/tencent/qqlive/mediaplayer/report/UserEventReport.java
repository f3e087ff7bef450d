/*
 * Sends a named user event to c.a, together with the application context and
 * MtaOptions.getMtaSpecifInfo(). The event carries the common report properties, a config_id, and
 * caller-supplied key/value pairs.
 */
package com.tencent.qqlive.mediaplayer.report;

import com.tencent.omg.stat.c;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;

public class UserEventReport {

    public static final String TAG = "UserEventReport";

    /**
     * MTA上报
     * 
     * @param key
     *            上报事件名称
     * @param keyValuePairs
     *            事件参数键值对
     */
    public static synchronized void reportUserEvent(String key,
            String... keyValuePairs) {
        // Synchronized on the class, so concurrent events are built and sent one at a time.
        ReportProperties props = new ReportProperties(
                CommonReport.getRequiredReportValue().getProperties());
        props.put("config_id", PlayerStrategy.getAdChId());

        if (null != keyValuePairs
                && keyValuePairs.length >= 2) {
            int len = keyValuePairs.length;
            // 参数个数为奇数时，忽略最后一个
            int evenLen = len / 2 * 2;
            for (int i = 0; i < evenLen; i += 2) {
                String k = keyValuePairs[i];
                String v = keyValuePairs[i + 1];
                if (null == k || null == v)
                    continue;
                props.put(k, v);
            }
        }
        c.a(TencentVideo.getApplicationContext(), key,
                props.getProperties(),
                MtaOptions.getMtaSpecifInfo());
    }
}
