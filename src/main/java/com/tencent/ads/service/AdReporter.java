/*
 * Builds parameter maps for ad requests and reports, and sends tracking events, each wrapped in a
 * ReportEvent and handed to AdSchedule's report dispatcher. The build methods share device and app
 * fields from DeviceInfo and AdSetting, then add request or response fields and merge the
 * request's extra info map. Apart from sendPing, the send methods take their URL from AdConfig or
 * from ReportItems attached to an AdItem. Exposure and click paths pass third-party URLs through
 * AdSdk when MMA is enabled in both AdConfig and AppAdConfig. Exposure reporting sets each
 * ReportItem's reported flag, so repeated calls skip items already sent.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdParam;
import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.mma.api.AdSdk;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdUtil;
import com.tencent.ads.utility.DeviceInfo;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdReporter {

	private static final AdReporter instance = new AdReporter();

	private AdReporter() {

	}

	/**
	 * A null URL is ignored; any other URL is dispatched unchanged, with no parameters.
	 */
	public static void sendPing(String url) {
		if (url != null) {

			ReportEvent evt = new ReportEvent();
			evt.setUrl(url);
			AdSchedule.getReportDispatcher().dispatch(evt);
		}
	}

	/**
	 * adaptor is sent as lcount. The request's extra info map is merged after the standard fields,
	 * so a key there overrides them; for example, an extra vid replaces the response's vid.
	 * preload=1 is added after the merge, so the map cannot override it.
	 */
	public static Map buildWebParams(AdResponse response, int adaptor) {
		Map params = new HashMap();
		params.put("pf", DeviceInfo.getPlatform());
		params.put("lcount", String.valueOf(adaptor));

		params.put("v", DeviceInfo.getVersion());
		params.put("ty", "web");
		params.put("openudid", DeviceInfo.getOpenUdid());
		params.put("chid", AdSetting.getChid());
		params.put("pf", DeviceInfo.getPlatform());
		params.put("appversion", DeviceInfo.getAppVersion());
		if (response != null) {
			params.put("dura", String.valueOf(response.getVideoDuration()));
			params.put("vid", response.getVid());
			params.put("coverid", response.getCid());
			params.put("l", response.getAid());

			params.put("oadid", response.getOadid());
			params.put("tpid", response.getTpid());

			AdRequest adRequest = response.getRequest();
			if (adRequest != null && adRequest.getOtherInfoMap() != null) {
				params.putAll(adRequest.getOtherInfoMap());
			}

			if (response.isPreload()) {
				params.put("preload", "1");
			}
		}
		return params;
	}

	/**
	 * Unlike buildWebParams, adaptor goes under its own key. The extra info map is merged before
	 * pt or pu are set, so those two always follow the app setting, while every other standard key
	 * can be overridden by the map.
	 */
	public static Map buildRequestParams(AdRequest request, int adaptor) {
		Map params = new HashMap();
		params.put("ty", "web");
		params.put("clip", "1");
		params.put("device", DeviceInfo.getDevice());
		params.put("from", com.tencent.ads.data.AdConfig.platformId);
		params.put("v", DeviceInfo.getVersion());
		params.put("adaptor", String.valueOf(adaptor));

		params.put("openudid", DeviceInfo.getOpenUdid());
		params.put("appversion", DeviceInfo.getAppVersion());
		params.put("pf", DeviceInfo.getPlatform());
		params.put("chid", AdSetting.getChid());

		if (request != null) {
			params.put("vid", request.getVid());
			params.put("live", String.valueOf(request.getLive()));
			params.put("coverid",request.getCid());
			params.put("dtype", request.getDtype());
			params.put("defn",request.getFmt());
			params.put("platform", request.getPlatform());
			// for ad type
			if (request.getAdType() == 1) {
				params.put("ad_type", com.tencent.ads.data.AdConfig.channelCode + "_" + "WK");
			} else if (request.getAdType() == 2) {
				params.put("ad_type", "WZ");
			} else if (request.getAdType() == 3) {
				params.put("ad_type", "WH");
			}
			if (request.isPreload()) {
				params.put("preload", "1");
			}

			if (request.getOtherInfoMap() != null) {
				params.putAll(request.getOtherInfoMap());
			}

			if (AdSetting.getApp() == AdSetting.APP.MUSIC) {
				params.put("pt", "6");
			} else {
				params.put("pu", String.valueOf(request.getPu()));
			}
		}
		return params;
	}

	/**
	 * Used for request-level reports, where l and oadid come from the caller and adaptor is always
	 * 0. dura and the request fields are added only when request is non-null.
	 */
	public static Map buildAdParams(AdRequest request, String l, String oadid,
			String dura) {
		Map params = new HashMap();
		params.put("ty", "web");
		params.put("v", DeviceInfo.getVersion());
		params.put("l", l);
		params.put("oadid", oadid);
		params.put("openudid", DeviceInfo.getOpenUdid());
		params.put("adaptor", "0");

		params.put("chid", AdSetting.getChid());
		params.put("pf", DeviceInfo.getPlatform());
		params.put("appversion", DeviceInfo.getAppVersion());

		if (request != null) {
			params.put("vid", request.getVid());
			params.put("coverid", request.getCid());
			params.put("tpid", request.getTpid());
			params.put("dura", dura);
			// for ad type
			if (request.getAdType() == 1) {
				params.put("ad_type", com.tencent.ads.data.AdConfig.channelCode + "_" + "WK");
			} else if (request.getAdType() == 2) {
				params.put("ad_type", "WZ");
			} else if (request.getAdType() == 3) {
				params.put("ad_type", "WH");
			}

			if (request.isPreload()) {
				params.put("preload", "1");
			}

			if (request.getOtherInfoMap() != null) {
				params.putAll(request.getOtherInfoMap());
			}
		}
		return params;
	}
	
	/**
	 * adItem.getInnerReport() must be non-null. The params get lcount from the item position and l
	 * from adaptor. The same l is also rewritten inside the report URL: the first &l=, or failing
	 * that ?l=, has its value replaced up to the next &. For example, adaptor 3 turns
	 * ...?a=1&l=5&b=2 into ...?a=1&l=3&b=2 and ...?l=5 into ...?l=3. A URL without l= is sent
	 * unchanged.
	 */
	public static void sendStep200Ping(AdItem adItem, AdResponse response, int adaptor) {

		SLog.d("Step200: " + adaptor);
		if (adItem != null && response != null) {
			Map reportParams = buildWebParams(response, adItem.getPosition());
			reportParams.put("t", "0");
			reportParams.put("step", "200");
			reportParams.put("l", String.valueOf(adaptor));
			reportParams.put("real_adid", response.getAid());

			ReportEvent reportEvent = new ReportEvent();
			reportEvent.setAppendRepeat(true);
			String reportUrl = adItem.getInnerReport().getUrl();
			String lStr = String.valueOf(adaptor);
			// replace the value of the "l" query parameter with the adaptor
			if (!TextUtils.isEmpty(reportUrl) && !TextUtils.isEmpty(lStr)) {
				int start = reportUrl.indexOf("&l=");
				if (start < 0) {
					start = reportUrl.indexOf("?l=");
				}
				if (start >= 0) {
					// Skips the three characters of &l= or ?l= to reach the start of the value.
					int newStart = start + 3;
					int end = reportUrl.indexOf("&", newStart);
					if (end < 0) {
						reportUrl = reportUrl.substring(0, newStart) + lStr;
					} else {
						reportUrl = reportUrl.substring(0, newStart) + lStr
								+ reportUrl.substring(end);
					}
				}
			}
			reportEvent.setUrl(reportUrl);
			reportEvent.setParams(reportParams);
			reportEvent.setDone(true);
			AdSchedule.getReportDispatcher().dispatch(reportEvent);
			
		}

	}
	
	/**
	 * request must be non-null. Non-adaptor requests always report. Adaptor requests report only
	 * for status codes other than 200, 201 and 605. The status code is sent as l, with empty oadid
	 * and dura, to the URL from AdConfig.getOid().
	 */
	public static void sendStep100Ping(AdRequest request, int statusCode) {
		SLog.d("Step100: " + request + "-" + statusCode);

		if (!request.isAdaptor() || (statusCode != 200 && statusCode != 201 && statusCode != 605 )) {
			Map reportParams = buildAdParams(request, String.valueOf(statusCode), "", "");
			reportParams.put("step", "100");
			reportParams.put("real_adid", request.getAid());
			ReportEvent reportEvent = new ReportEvent();
			reportEvent.setAppendRepeat(true);
			reportEvent.setParams(reportParams);
			reportEvent.setUrl(AdConfig.getInstance().getOid());
			reportEvent.setDone(true);
			AdSchedule.getReportDispatcher().dispatch(reportEvent);
		}
	}
	
	public static void sendMonitorPing(AdStatReporter stat) {
		SLog.d("doMonitorPing");
		if (stat != null) {
			// Records the end time before the stat is turned into JSON.
			stat.recordAdTotalTime(System.currentTimeMillis());

			JSONObject json = stat.toJson();
			if (json != null) {
				// sampled by the configured report rate (percent)
				if (AdConfig.getInstance().getReportRate() > (int) (Math
						.random() * 100)) {
					String url = AdConfig.getInstance().getLogUrl();
					ReportEvent reportEvent = new ReportEvent();
					reportEvent.setUrl(url);
					reportEvent.setPostData(json.toString());
					AdSchedule.getReportDispatcher().dispatch(reportEvent);
				}
			}
		}
	}
	
	/**
	 * Sends up to three kinds of exposure for the item at index: the main inner report, other API
	 * reports and, when MMA is enabled, SDK reports. type is the exposure stage reached, and an
	 * item fires once type reaches its report type. Each item is flagged reported before dispatch,
	 * so later calls skip it. A null response or an out-of-range index sends nothing.
	 */
	public static void sendExposurePings(final AdResponse response,
			final int index, final int type, final boolean force, boolean forceAll) {
		if (response == null) {
			return;
		}

		if (index < 0 || index >= response.getAdItems().length) {
			return;
		}

		ReportItem mainReportItem = response.getAdItems()[index].getInnerReport();
		int t = type;
		// 仅当(曝光时间上报与类型相同||外部强制||完全完成)并且未报的情况，才会上报
		if ((type >= mainReportItem.getReportType() || force || forceAll)
				&& !mainReportItem.isReported()) {

			// 如果是完全完成，上报当前类型
			if (forceAll && type < mainReportItem.getReportType()) {
				t = mainReportItem.getReportType();
			}

			// 主曝光
			if (response != null) {
				// 设为已发
				mainReportItem.setReported(true);

				ReportEvent reportEvent;

				reportEvent = new ReportEvent();
				reportEvent.setAppendRepeat(true);

				Map reportParams = buildWebParams(response, response.getAdItems()[index].getPosition());
				reportParams.put("t", String.valueOf(t));
				reportEvent.setUrl(mainReportItem.getUrl());
				reportEvent.setParams(reportParams);
				reportEvent.setDone(true);
				AdSchedule.getReportDispatcher().dispatch(reportEvent);

			}
		}

		// 其它曝光
		for (ReportItem reportItem : response.getAdItems()[index].getOtherReports()) {
			if (reportItem != null) {
				if (response != null && (t >= reportItem.getReportType() || forceAll)) {
					// 如果已报，就不要再报
					if (reportItem.isReported()) {
						continue;
					}

					Map reportParams = new HashMap();
					String url = reportItem.getUrl();

					// 设为已发
					reportItem.setReported(true);

					ReportEvent reportEvent = new ReportEvent();
					reportEvent.setUrl(url);
					reportEvent.setParams(reportParams);
					SLog.d("onExposed! API " + reportEvent.getUrl());
					AdSchedule.getReportDispatcher().dispatch(reportEvent);
				}
			}
		}

		if (AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma()) {
			// SDK曝光
			for (ReportItem reportItem : response.getAdItems()[index].getSdkReports()) {
				if (reportItem != null
						&& ((t >= reportItem.getReportType() || forceAll))) {
					// 如果已报，就不要再报
					if (reportItem.isReported()) {
						continue;
					}

					// 设为已发
					reportItem.setReported(true);

					// An item with an empty URL is flagged reported without any dispatch, so it is
					// not reconsidered.
					if (TextUtils.isEmpty(reportItem.getUrl())) {
						reportItem.setReported(true);
					} else {
						ReportEvent reportEvent;

						reportEvent = new ReportEvent();
						SLog.d("onExposed! SDK " + reportItem.getUrl());

						// AdSdk is initialized with AdConfig's MMA config URL before each URL
						// conversion.
						AdSdk.getInstance().init(
								AdUtil.context,
								AdConfig.getInstance()
										.getMmaConfigUrl());
						String newUrl = AdSdk.getInstance().convertUrl(reportItem.getUrl());
						reportEvent.setUrl(newUrl);
						AdSchedule.getReportDispatcher()
								.dispatch(reportEvent);
					}
				}
			}
		}
	}

	/**
	 * Unlike sendExposurePings, this neither checks nor sets the reported flag and adds no t
	 * parameter, so every call dispatches again.
	 */
	public static void sendImpressionPing(AdResponse response, AdItem item) {
		if (response == null) {
			return;
		}
		if (item == null || item.getInnerReport() == null) {
			return;
		}
		ReportItem reportItem = item.getInnerReport();
		Map params = buildWebParams(response, item.getPosition());
		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setAppendRepeat(true);
		reportEvent.setUrl(reportItem.getUrl());
		reportEvent.setParams(params);
		reportEvent.setDone(true);
		AdSchedule.getReportDispatcher().dispatch(reportEvent);
	}

	public static void sendErrorPing(String oid, int errorType) {
		Map params = new HashMap();
		params.put("soid", oid);
		params.put("errortype", String.valueOf(errorType));
		ReportEvent reportEvent = new ReportEvent();
		reportEvent.setParams(params);
		// status=400&confid=0 is appended to the feedback URL as text, while soid and errortype
		// travel as parameters.
		reportEvent.setUrl(new StringBuilder().append(
				AdConfig.getInstance().getFeedbackUrl()).append(
				"&status=400&confid=0").toString());
		AdSchedule.getReportDispatcher().dispatch(reportEvent);
	}

	/**
	 * builds a JSON report from the throwable and message and posts it to the exception url
	 */
	public static void sendExceptionReport(Throwable t, String msg) {
		String postData = null;
		try {
			// Nothing is sent when both the throwable and the message are empty. Any exception
			// while building leaves postData null, which also drops the report.
			if (t != null || !TextUtils.isEmpty(msg)) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("data", AdUtil.getDeviceData());
				jsonObj.put("appname", DeviceInfo.getAppName());
				jsonObj.put("pf", "aphone");

				if (t != null) {
					if (t.getClass() != null)
						jsonObj.put("ex_name", t.getClass().getName());
					if (t.getCause() != null)
						jsonObj.put("ex_reason", t.getCause().toString());

					// The throwable's message comes first, so tmsg "timeout" and msg "load" become
					// "timeout load".
					String tmsg = t.getMessage();
					if (!TextUtils.isEmpty(tmsg)) {
						if (!TextUtils.isEmpty(msg)) {
							msg = tmsg + " " + msg;
						} else {
							msg = tmsg;
						}
					}
					if (!TextUtils.isEmpty(msg))
						jsonObj.put("ex_msg", msg);

					StackTraceElement[] traceArray = t.getStackTrace();
					if (traceArray != null && traceArray.length > 0) {
						JSONArray traceArr = new JSONArray();
						// i counts only non-null frames, which keeps the JSON array contiguous.
						int i = 0;
						for (StackTraceElement eachTrace : traceArray) {
							if (eachTrace != null) {
								traceArr.put(i, eachTrace.toString());
								i++;
							}
						}
						jsonObj.put("ex_callStackSymbols", traceArr);
					}
				} else if (!TextUtils.isEmpty(msg)) {
					jsonObj.put("ex_msg", msg);
				}
				postData = jsonObj.toString();
			}
		} catch (Throwable t2) {
		}

		if (!TextUtils.isEmpty(postData)) {
			ReportEvent reportEvent = new ReportEvent();
			reportEvent.setUrl(AdConfig.getInstance().getExceptionUrl());
			reportEvent.setPostData(postData);
			AdSchedule.getReportDispatcher().dispatch(reportEvent);
		}
	}

	public static void sendClickPings(ReportClickItem[] reportItems,
			boolean isCallback) {
		boolean isUseSDK = AdConfig.getInstance().isUseMma() && AppAdConfig.getInstance().isUseMma();

		if (reportItems != null && reportItems.length != 0) {
			for (ReportClickItem reportItem : reportItems) {
				if (reportItem != null) {

					// Callback clicks match target type 1 and other clicks match target type 2;
					// items of the other target type are skipped.
					int clickType = isCallback ? 1 : 2;

					if (reportItem.getTargetType() == clickType) {
						// Source 1 goes straight to sendPing. Any other source goes through AdSdk
						// only when MMA is enabled in both configs, and is otherwise dropped.
						if (reportItem.getSource() == 1) {
							// 发送给api
							SLog.d("doClickPing API: " + reportItem.getUrl());
							sendPing(reportItem.getUrl());
						} else if (isUseSDK) {
							// 发sdk
							SLog.d("doClickPing SDK: " + reportItem.getUrl());
							AdSdk.getInstance().init(
									AdUtil.context,
									AdConfig.getInstance()
											.getMmaConfigUrl());
							String newUrl = AdSdk.getInstance().convertUrl(
									reportItem.getUrl());

							ReportEvent reportEvent = new ReportEvent();
							reportEvent.setUrl(newUrl);
							AdSchedule.getReportDispatcher().dispatch(
									reportEvent);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the buildWebParams map with target set to the response's aid.
	 */
	public static Map buildTargetParams(AdResponse response, int adaptor) {
		Map params = AdReporter.buildWebParams(response, adaptor);
		if (response != null) {
			params.put("target", response.getAid());
		}
		return params;
	}
	
	public static void sendActivityPing(String oid, String actid){
	    ReportEvent reportEvent = new ReportEvent();
	    Map params = new HashMap();
	    params.put("actid", actid);
	    // The same oid is sent under both mid and oid.
	    params.put("mid", oid);
	    params.put("oid", oid);
	    reportEvent.setParams(params);
	    reportEvent.setUrl(AdConfig.getInstance().getSecClickUrl());
	    reportEvent.setDone(true);
	    AdSchedule.getReportDispatcher().dispatch(reportEvent);
	}
}
