/*
 * Builds report parameter maps and dispatches ReportEvents through AdSchedule's report dispatcher.
 * getPingMap and the two getLViewMap variants build the shared device, app and request parameters,
 * and the send methods add step- or time-specific keys. handlePing drives playback reporting: the
 * inner report of the current item fires once play time reaches its threshold, then third-party
 * and SDK reports are checked. Each ReportItem's reported flag keeps it from being sent twice.
 * Separate entry points send the monitor JSON, step 100/200 pings, empty-ad pings, click and
 * exposure tracking, exception reports and feedback.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import cn.com.a.a.a.a.a;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdParam;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.offline.OfflineManager;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AdPing {

    /**
     * Only static helpers are offered, so instantiation is blocked.
     */
    private AdPing() {
    }

    /**
     * lcount is filled with the ad item position by callers in this class. With a null response
     * only device and app keys are set. Entries from the request's other-info map are merged last
     * and replace keys of the same name.
     */
    public static Map getPingMap(AdResponse adResponse, int lcount) {
        Map attributes = new HashMap();
        attributes.put("pf", SystemUtil.getPf());
        attributes.put("lcount", String.valueOf(lcount));
        attributes.put("v", SystemUtil.getSdkVersion());
        attributes.put("ty", "web");
        attributes.put("openudid", SystemUtil.getOpenUdid());
        attributes.put("appversion", SystemUtil.getAppVersionCode());
        attributes.put("chid", "4");
        if (adResponse != null) {
            attributes.put("dura", String.valueOf(adResponse.getVideoDuration()));
            attributes.put("vid", adResponse.getVid());
            attributes.put("coverid", adResponse.getCid());
            attributes.put("l", adResponse.getAid());
            attributes.put("oadid", adResponse.getOadid());
            attributes.put("tpid", adResponse.getTpid());
            if (adResponse.isPreload()) {
                attributes.put("preload", "1");
            }
            AdRequest adRequest = adResponse.getRequest();
            if (adRequest != null) {
                if (adRequest.getOtherInfoMap() != null) {
                    attributes.putAll(adRequest.getOtherInfoMap());
                }
                // The offline flag is reported only for play mode 2, and the zcindex only for ad
                // type 4.
                if (adRequest.getPlayMode() == 2) {
                    attributes.put("offline", String.valueOf(adRequest.getOffline()));
                }
                if (adRequest.getAdType() == 4) {
                    attributes.put("zcindex", String.valueOf(adRequest.getZCIndex()));
                }
            }
        }

        return attributes;
    }

    /**
     * target is reported as "l" and adaptor is always "0". Ad type precedence is offline CPD
     * first, then types 1 to 4; other types add no "ad_type". The other-info map is merged last
     * and can override any key set above.
     */
    public static Map getLViewMap(AdRequest adRequest, String target, String oadid,
            String duration) {
        HashMap attributes = new HashMap();
        attributes.put("ty", "web");
        attributes.put("v", SystemUtil.getSdkVersion());
        attributes.put("l", target);
        attributes.put("oadid", oadid);
        attributes.put("pf", SystemUtil.getPf());
        attributes.put("appversion", SystemUtil.getAppVersionCode());
        attributes.put("chid", "4");
        attributes.put("openudid", SystemUtil.getOpenUdid());
        attributes.put("adaptor", "0");
        if (adRequest != null) {
            attributes.put("vid", adRequest.getVid());
            attributes.put("offline", String.valueOf(adRequest.getOffline()));
            attributes.put("coverid", adRequest.getCid());
            attributes.put("tpid", adRequest.getTpid());
            attributes.put("dura", duration);
            if (adRequest.isOfflineCPD()) {
                attributes.put("ad_type", AdParam.AD_TYPE_LOADING_VALUE);
            } else if (adRequest.getAdType() == 1) {
                attributes.put("ad_type", AdParam.AD_TYPE_LOADING_VALUE + "_" + "WK");
            } else if (adRequest.getAdType() == 2) {
                attributes.put("ad_type", AdParam.Ad_TYPE_PAUSE_VALUE);
            } else if (adRequest.getAdType() == 3) {
                attributes.put("ad_type", AdParam.AD_TYPE_POSTROLL_VALUE);
            } else if (adRequest.getAdType() == 4) {
                attributes.put("ad_type", AdParam.AD_TYPE_MIDROLL_VALUE);
                attributes.put("zcindex", String.valueOf(adRequest.getZCIndex()));
            }
            if (adRequest.isPreload()) {
                attributes.put("preload", "1");
            }
            if (adRequest.getOtherInfoMap() != null) {
                attributes.putAll(adRequest.getOtherInfoMap());
            }
        }
        return attributes;
    }

    /**
     * Request-level variant that adds clip, device, from, pu, live and definition keys and takes
     * adaptor from the argument. For the music app "pt" is set after the other-info merge, so it
     * cannot be overridden.
     */
    public static Map getLViewMap(AdRequest adRequest, int adaptor) {
        HashMap attributes = new HashMap();
        attributes.put("ty", "web");
        attributes.put("clip", "1");
        attributes.put("device", SystemUtil.getDevice());
        attributes.put("from", AdParam.FROM_VALUE);
        attributes.put("v", SystemUtil.getSdkVersion());
        attributes.put("pf", SystemUtil.getPf());
        attributes.put("adaptor", String.valueOf(adaptor));
        attributes.put("appversion", SystemUtil.getAppVersionCode());
        attributes.put("chid", "4");
        attributes.put("openudid", SystemUtil.getOpenUdid());
        if (adRequest != null) {
            attributes.put("vid", adRequest.getVid());
            attributes.put("offline", String.valueOf(adRequest.getOffline()));
            attributes.put("pu", String.valueOf(adRequest.getPu()));
            attributes.put("live", String.valueOf(adRequest.getLive()));
            attributes.put("coverid", adRequest.getCid());
            attributes.put("dtype", adRequest.getDtype());
            attributes.put("defn", adRequest.getFmt());
            attributes.put("platform", adRequest.getPlatform());
            if (adRequest.isOfflineCPD()) {
                attributes.put("ad_type", AdParam.AD_TYPE_LOADING_VALUE);
            } else if (adRequest.getAdType() == 1) {
                attributes.put("ad_type", AdParam.AD_TYPE_LOADING_VALUE + "_" + "WK");
            } else if (adRequest.getAdType() == 2) {
                attributes.put("ad_type", AdParam.Ad_TYPE_PAUSE_VALUE);
            } else if (adRequest.getAdType() == 3) {
                attributes.put("ad_type", AdParam.AD_TYPE_POSTROLL_VALUE);
            } else if (adRequest.getAdType() == 4) {
                attributes.put("ad_type", AdParam.AD_TYPE_MIDROLL_VALUE);
                attributes.put("zcindex", String.valueOf(adRequest.getZCIndex()));
            }
            if (adRequest.isPreload()) {
                attributes.put("preload", "1");
            }
            if (adRequest.getOtherInfoMap() != null) {
                attributes.putAll(adRequest.getOtherInfoMap());
            }
        }
        if (AdSetting.CURRENT_APP == AdSetting.APP.MUSIC) {
            attributes.put("pt", "6");
        }
        return attributes;
    }

    /**
     * Same as the ping map, plus "target" set to the response's ad id.
     */
    public static Map getClickMap(AdResponse adResponse, int lcount) {
        Map attributes = getPingMap(adResponse, lcount);
        if (adResponse != null) {
            attributes.put("target", adResponse.getAid());
        }
        return attributes;
    }

    /**
     * 处理打点
     * 
     * @param request 广告请求
     * @param index 播放的index
     * @param time 播放时长
     * @param force 是否强制打点
     * @param finish 是否播放结束
     */
    public static void handlePing(AdRequest request, int index, int time, boolean force,
            boolean finish) {
        // index must address an existing item of the request's response; otherwise only a log line
        // is written.
        if (request != null && index >= 0) {
            AdResponse adResponse = request.getAdResponse();
            if (adResponse != null && !Utils.isEmpty(adResponse.getAdItems())
                    && index < adResponse.getAdItems().length) {

                // 内部打点
                AdItem adItem = adResponse.getAdItems()[index];
                if (adItem == null) {
                    SLog.i("handlePing adItem == null");
                    return;
                }
                // The third-party and SDK reports that follow run on every call, whatever the
                // inner report decided.
                ReportItem reportItem = adItem.getInnerReport();
                // reportType acts as the play-time threshold. With threshold 5 and time 3 the
                // report is sent only when forced or finished; on finish time is raised to 5,
                // while force sends the real time 3.
                if (((time >= reportItem.getReportType()) || force || finish) && !reportItem.isReported()) {
                    if (finish && time < reportItem.getReportType()) {
                        time = reportItem.getReportType();
                    }
                    
                    // 累计播放轮数
                    if (request.isOfflineCPD()) {
                        // Offline CPD play rounds are counted only when the inner report actually
                        // fires.
                        OfflineManager.addPlayRound(adItem.getPosition());
                    }
                    
                    SLog.d("doInnerPing:" + adItem);
                    doInnerPing(adResponse, time, reportItem, index);
                }

                // 打其他类型的监测
                doOtherPing(adItem, time, finish);

            } else {
                SLog.i("handlePing response empty");
            }
        } else {
            SLog.i("request == null || index < 0");
        }
    }

    /**
     * Third-party reports are passed adtt 0 with finish true, so each unsent one goes out on the
     * first call. SDK reports use the real play time against their thresholds.
     */
    private static void doOtherPing(AdItem adItem, int adtt, boolean finish) {
        if (adItem == null) {
            SLog.i("doOtherPing adItem == null");
            return;
        }

        // 第三方监测
        ReportItem[] reportItems = adItem.getOtherReports();
        if (reportItems != null) {
            for (ReportItem reportItem : reportItems) {
                if (reportItem != null) {
                    doThirdPing(reportItem, 0, true);
                }
            }
        }

        // SDK监测
        reportItems = adItem.getSdkReports();
        if (reportItems != null) {
            for (ReportItem reportItem : reportItems) {
                if (reportItem != null && !reportItem.isReported()) {
                    if ((adtt >= reportItem.getReportType()) || finish) {
                        // The item is flagged before sending so later calls skip it; an empty URL
                        // is only flagged and nothing is sent.
                        reportItem.setReported(true);
                        if (TextUtils.isEmpty(reportItem.getUrl())) {
                            reportItem.setReported(true);
                        } else {
                            SLog.d("onExposed! SDK " + reportItem.getUrl());
                            // Passes the context and MMA config URL, then the report URL, to
                            // a.a().
                            a.a().a(Utils.CONTEXT, AdConfig.getInstance().getMmaConfigUrl());
                            a.a().a(reportItem.getUrl());
                        }
                    }
                }
            }
        }
    }

    /**
     * 调用自己服务器打点
     * 
     * @param response 广告返回
     * @param adtt 播放时长
     * @param reportItem 打点
     * @param index 播放index
     */
    private static void doInnerPing(AdResponse response, int adtt, ReportItem reportItem,
            int index) {
        // Marks the item reported before dispatch. index is assumed valid because handlePing
        // checked it. The request uses the item position as lcount and adds "t" as the play time.
        if (response != null) {
            reportItem.setReported(true);
            ReportEvent event = new ReportEvent();
            event.setAppendRepeat(true);
            Map map = getPingMap(response, response.getAdItems()[index].getPosition());
            map.put("t", String.valueOf(adtt));
            event.setUrl(reportItem.getUrl());
            event.setParams(map);
            event.setDone(true);
            AdSchedule.getReportDispatcher().dispatch(event);
        }
    }

    /**
     * 调第三方服务器打点
     * 
     * @param reportItem 第三方打点
     * @param adtt 播放时长
     */
    private static void doThirdPing(ReportItem reportItem, int adtt, boolean finish) {
        // Sends only the report URL with an empty parameter map, once per item.
        if (((adtt >= reportItem.getReportType()) || finish) && !reportItem.isReported()) {
            Map map = new HashMap();
            String url = reportItem.getUrl();
            reportItem.setReported(true);

            ReportEvent event = new ReportEvent();
            event.setUrl(url);
            event.setParams(map);
            SLog.d("onExposed! API " + event.getUrl());
            AdSchedule.getReportDispatcher().dispatch(event);
        }
    }

    /**
     * 质量监控打点
     * 
     * @param adMonitor 监控数据
     */
    public static void doMonitorPing(AdMonitor adMonitor) {
        // The finish time is set to now, so "adtt" measures from request start to this call.
        SLog.d("doMonitorPing");
        if (adMonitor != null) {
            adMonitor.setFinishPlayTime(System.currentTimeMillis());
            JSONObject jsonObject = adMonitor.toJsonObject();
            monitorPing(jsonObject);
        }
    }

    private static void monitorPing(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // Sampling: random gives 0 to 99, so a rate of 30 sends when it is below 30, about 30% of
        // calls. A rate of 100 or more always sends, and 0 or less never does.
        if (AdConfig.getInstance().getReportRate() > (int) (Math.random() * 100)) {
            String url = AdConfig.getInstance().getLogUrl();

            ReportEvent event = new ReportEvent();
            event.setUrl(url);
            event.setPostData(jsonObject.toString());
            AdSchedule.getReportDispatcher().dispatch(event);
        }
    }

    /**
     * step=100打点，上报l=error code
     * 
     * @param adRequest 广告请求
     * @param rc = error code
     */
    public static void doStepPing100(AdRequest adRequest, int rc) {
        // adRequest must be non-null. Adaptor requests skip rc 200, 201 and 605, and all others
        // are sent. rc is reported as "l" via getLViewMap, and the URL comes from AdConfig's
        // getOid.
        SLog.d("Step100: " + adRequest + "-" + rc);
        if (!adRequest.isAdaptor() || (rc != 200 && rc != 201 && rc != 605)) {
            Map data = AdPing.getLViewMap(adRequest, String.valueOf(rc), "", "");
            data.put("step", "100");
            data.put("real_adid", adRequest.getAid());
            if (adRequest.getPlayMode() == 2) {
                data.put("offline", String.valueOf(adRequest.getOffline()));
            }
            ReportEvent event = new ReportEvent();
            event.setAppendRepeat(true);
            event.setParams(data);
            event.setUrl(AdConfig.getInstance().getOid());
            event.setDone(true);
            AdSchedule.getReportDispatcher().dispatch(event);
        }
    }

    /**
     * step=200打点，t=0，l=rc
     * 
     * @param adItem 广告位
     * @param adRequest 广告请求
     * @param rc = rc
     */
    public static void doStepPing200(AdItem adItem, AdRequest adRequest, int rc) {
        // rc is sent as "l" both in the parameters and rewritten into the inner report URL.
        SLog.d("Step200: " + rc);
        if (adItem != null && adRequest != null && adRequest.getAdResponse() != null) {
            AdResponse adResponse = adRequest.getAdResponse();
            Map map = getPingMap(adResponse, adItem.getPosition());
            map.put("t", "0");
            map.put("step", "200");
            map.put("l", String.valueOf(rc));
            map.put("real_adid", adResponse.getAid());

            ReportEvent event = new ReportEvent();
            event.setAppendRepeat(true);
            String url = adItem.getInnerReport().getUrl();
            url = preDealStep200Url(url, String.valueOf(rc));
            event.setUrl(url);
            event.setParams(map);
            event.setDone(true);
            AdSchedule.getReportDispatcher().dispatch(event);
        }
    }

    /**
     * Replaces the value of the first "&l=" (else "?l=") parameter. For example "x?a=1&l=7&b=2"
     * with "503" becomes "x?a=1&l=503&b=2", and "x?l=7" becomes "x?l=503". The +3 skips the
     * marker, and the search for "&" finds the end of the value. URLs without the parameter are
     * returned unchanged.
     */
    private static String preDealStep200Url(String url, String aid) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(aid)) {
            int aidPosition = url.indexOf("&l=");
            if (aidPosition < 0) {
                aidPosition = url.indexOf("?l=");
            }
            if (aidPosition >= 0) {
                int temPosition = url.indexOf("&", aidPosition + 1);
                if (temPosition < 0) {
                    url = url.substring(0, aidPosition + 3) + aid;
                } else {
                    url = url.substring(0, aidPosition + 3) + aid + url.substring(temPosition);
                }
            }
        }
        return url;
    }

    /**
     * 空打点
     * 
     * @param adResponse 广告返回
     */
    public static void doEmptyPing(AdResponse adResponse, AdItem emptyItem) {
        // Sends the empty item's inner report without a "t" value, then forces its third-party and
        // SDK reports as finished.
        if (adResponse != null && emptyItem != null && emptyItem.getInnerReport() != null) {
            ReportItem reportItem = emptyItem.getInnerReport();
            Map map = getPingMap(adResponse, emptyItem.getPosition());

            ReportEvent event = new ReportEvent();
            event.setAppendRepeat(true);
            event.setUrl(reportItem.getUrl());
            event.setParams(map);
            event.setDone(true);
            AdSchedule.getReportDispatcher().dispatch(event);

            doOtherPing(emptyItem, 0, true);
        }
    }

    /**
     * 向secClick地址打点
     * 
     * @param mid 同时作为mid和oid上报
     * @param actid actid
     */
    public static void doMindPing(String mid, String actid) {
        // mid is reported under both "mid" and "oid".
        ReportEvent event = new ReportEvent();
        Map map = new HashMap();
        map.put("actid", actid);
        map.put("mid", mid);
        map.put("oid", mid);
        event.setParams(map);
        event.setUrl(AdConfig.getInstance().getSecClickUrl());
        event.setDone(true);
        AdSchedule.getReportDispatcher().dispatch(event);
    }

    /**
     * 点击打点
     * 
     * @param reportClickItems 点击打点数组
     */
    public static void doClickPing(ReportClickItem[] reportClickItems, boolean isClick) {
        // SDK click tracking is used only when both the ad config and the app config enable MMA.
        doClickPing(reportClickItems, isClick,
                AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma());
    }

    public static void doClickPing(ReportClickItem[] reportClickItems, boolean isClick, boolean useMma) {
        if (reportClickItems == null || reportClickItems.length == 0) {
            return;
        }

        for (ReportClickItem reportClickItem : reportClickItems) {
            if (reportClickItem != null) {

                // clickType用于区分【点击】和【曝光】，1是点击，2是曝光
                int clickType = ((isClick) ? 1 : 2);
                // Target type 1 marks click items and 2 marks exposure items; items of the other
                // kind are skipped.
                if (reportClickItem.getTargetType() == clickType) {

                    // reportType用于区分API跟SDK监测，1是API，其他是SDK
                    if (reportClickItem.getSource() == 1) {
                        SLog.d("doClickPing API: " + reportClickItem.getUrl());
                        pingUrl(reportClickItem.getUrl());
                    } else {
                        // Non-API items are dropped when useMma is false.
                        if (useMma) {
                            SLog.d("doClickPing SDK: " + reportClickItem.getUrl());
                            a.a().a(Utils.CONTEXT, AdConfig.getInstance().getMmaConfigUrl());
                            a.a().b(reportClickItem.getUrl());
                        }
                    }
                }
            }
        }
    }

    public static void doExcptionPing(String message) {
        doExcptionPing(null, message);
    }

    /**
     * If building the exception JSON fails or yields an empty string, nothing is sent.
     */
    public static void doExcptionPing(Throwable throwable, String message) {
        String jsonString = null;
        try {
            jsonString = AdExceptionMonitor.toJsonObject(throwable, message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(jsonString)) {
            ReportEvent event = new ReportEvent();
            event.setUrl(AdConfig.getInstance().getExceptionUrl());
            event.setPostData(jsonString);
            AdSchedule.getReportDispatcher().dispatch(event);
        }
    }

    /**
     * URLs that fail the HTTP check are dropped silently.
     */
    public static void pingUrl(String url) {
        if (Utils.isHttpUrl(url)) {
            ReportEvent event = new ReportEvent();
            event.setUrl(url);
            AdSchedule.getReportDispatcher().dispatch(event);
        }
    }

    public static void doFeedbackPing(String soid, int feedbackType) {
        Map map = new HashMap();
        map.put("soid", soid);
        map.put("errortype", String.valueOf(feedbackType));
        ReportEvent event = new ReportEvent();
        event.setParams(map);
        // The status and confid query parts are appended to the configured feedback URL as is,
        // starting with "&".
        event.setUrl(AdConfig.getInstance().getFeedbackUrl() + "&status=400&confid=0");
        AdSchedule.getReportDispatcher().dispatch(event);
    }
}
