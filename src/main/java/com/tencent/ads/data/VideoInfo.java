/*
 * Fetches the ad list for one video from the ad server and turns the XML reply into AdItem objects
 * plus optional ad-location metadata. All the work happens inside the constructors: they build the
 * query map through AdPing, parseData adds offline parameters, requestInfo sends the GET and
 * returns the parsed Document, and parseAdItem converts each item node, calling
 * handleControlParams to decode the per-item rich-data JSON. Because the request result is used
 * directly, a constructor does not return until the network call finishes. Afterwards the instance
 * is read-only through its getters; fields not filled by the reply stay null or zero.
 */
package com.tencent.ads.data;

import android.text.TextUtils;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.offline.OfflineManager;
import com.tencent.ads.offline.OfflineResponse;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPing;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.utility.VideoCache;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.utility.XmlParser;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class VideoInfo {
	private final static String TAG = "Lview";
	private final static String RICH_MEDIA = "RichMediaFront";
	private Document doc;
	private String isVip;
	private String adFlag;

	private String aid;
	private String oaid;
	private String videoDuration;
	private String vid2aid;
	private String oid2url;
	private String br;
	private String id;
	/**
	 * Stays 0 unless adaptor mode is on and the reply carries a numeric merged element.
	 */
	private int merged;
	/**
	 * Text of every breakTime/t element; filled only in adaptor mode, otherwise null.
	 */
	private ArrayList breakTimeList;
	private String tpid;

	/**
	 * Null when no document was obtained (request failed or skipped by the cellular check); an
	 * empty array when the document has no items.
	 */
	private AdItem[] adItemArray;
	private String videoInfoURL;

	/**
	 * Assigned only on the cellular no-cache path in parseData; null in every other case,
	 * including a failed request.
	 */
	private ErrorCode errorCode;

	private AdRequest req;

	/**
	 * Set only by the request-only constructor; the constructor that takes aid, oaid and duration
	 * leaves it false, so those passed values are never overwritten from the reply.
	 */
	private boolean adaptor;

	/**
	 * Caller supplies the location ids and duration, which are kept as given and also fed to
	 * AdPing to build the query.
	 */
	public VideoInfo(AdRequest req, String aid, String oaid, String videoDuration) {
		this.req = req;
		this.aid = aid;
		this.oaid = oaid;
		this.videoDuration = videoDuration;
		this.adItemArray = null;
		// Must be assigned before parseData, because requestInfo reads it as the request URL.
		videoInfoURL = AdConfig.getInstance().getOid();

		Map mMap = AdPing.getLViewMap(req, aid, oaid, videoDuration);
		parseData(mMap);
	}

	/**
	 * Reads the adaptor flag from the request and passes it to AdPing as 1 or 0; when set,
	 * location and merge fields are later taken from the reply.
	 */
	public VideoInfo(AdRequest req) {
		this.req = req;
		adaptor = req.isAdaptor();
		this.adItemArray = null;
		videoInfoURL = AdConfig.getInstance().getOid();

		Map mMap = AdPing.getLViewMap(req, (adaptor ? 1 : 0));
		parseData(mMap);
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	private void parseData(Map mMap) {
		SLog.d("parseData: " + (req));
		// Play mode 2 adds offline parameters; for offline CPM the cached video ids are required
		// as well.
		if (req.getPlayMode() == 2) {
			if (req.isOfflineCPM()) {
				ArrayList vids = VideoCache.getVids();
				SLog.d(TAG, "Cellular vids=" + vids);
				// With no cached vids the method stops before any request, records error 130, and
				// leaves doc and adItemArray null.
				if (Utils.isEmpty(vids)) {
					errorCode = new ErrorCode(130, "network status is cellular, no ad due to no cache");
					SLog.d(TAG, "EC130");
					return;
				}
				SLog.d(TAG, vids.toString());
				// Ids are joined with underscores, for example ["a", "b", "c"] becomes "a_b_c".
				mMap.put("vids", TextUtils.join("_", vids));
			}
			mMap.put("offline", String.valueOf(req.getOffline()));
		}

		doc = requestInfo(mMap);
		if (doc == null) {
			SLog.d("VideoInfo doc is null");
		} else {
			// The CPD index is read from the same document before the items; its boolean result is
			// not used here, only the values it stores on the response.
			if (req.isOfflineCPD()) {
				parseCPDIndex(req.getAdResponse());
			}
			adItemArray = parseAdItem(doc);
		}
	}

	private void parseAidInfo(Document doc) {
		// Overwrites fields that the first constructor would have set, but it is reached only
		// through adaptor mode, which only the second constructor enables.
		videoDuration = XmlParser.getNodeTextValue(doc, "/root/adLoc/duration");
		isVip = XmlParser.getNodeTextValue(doc, "/root/adLoc/isvip");
		adFlag = XmlParser.getNodeTextValue(doc, "/root/adLoc/adFlag");
		aid = XmlParser.getNodeTextValue(doc, "/root/adLoc/aid");
		oaid = XmlParser.getNodeTextValue(doc, "/root/adLoc/oaid");
		vid2aid = XmlParser.getNodeTextValue(doc, "/root/adLoc/vid2aid");
		tpid = XmlParser.getNodeTextValue(doc, "/root/adLoc/tpid");
		breakTimeList = XmlParser.getNodeTextValueList(doc, "/root/adLoc/breakTime/t[*]");
	}

	private void parseVmindInfo(Document doc) {
		String merge = XmlParser.getNodeTextValue(doc, "/root/adGetv/merged");
		// A missing or non-numeric value leaves merged at its previous value, 0 on a fresh
		// instance.
		if (Utils.isNumeric(merge)) {
			merged = Integer.parseInt(merge);
		}
		oid2url = XmlParser.getNodeTextValue(doc, "/root/adGetv/oid2url");
		br = XmlParser.getNodeTextValue(doc, "/root/adGetv/br");
		id = XmlParser.getNodeTextValue(doc, "/root/adGetv/id");
	}

	/**
	 * Each item node becomes one AdItem in document order, with a 1-based position.
	 */
	private AdItem[] parseAdItem(Document doc) {
		ArrayList itemElements = XmlParser.getNodeList(doc, "/root/adList/item[*]");
		ArrayList itemList = new ArrayList();
		SLog.v(TAG, "parseAdItem: " + itemElements);

		int lcount = 1;
		// Created lazily on the first item that has a time list and then shared by all later items
		// in this call.
		SimpleDateFormat sdf = null;
		for (Iterator iterator = itemElements.iterator(); iterator.hasNext();) {
			Node itemNode = (Node) iterator.next();

			AdItem item = new AdItem();
			String oid = XmlParser.getNodeTextValue(itemNode, "item/order_id");
            String displayCode = XmlParser.getNodeTextValue(itemNode,"item/display_code");

			String type = XmlParser.getNodeTextValue(itemNode, "item/type");
			String vid = XmlParser.getNodeTextValue(itemNode, "item/image/vid");
			String duration = XmlParser.getNodeTextValue(itemNode, "item/duration");
			String clickUrl = XmlParser.getNodeTextValue(itemNode, "item/link");
			String reportUrl = XmlParser.getNodeTextValue(itemNode, "item/reportUrl");
			String reportTime = XmlParser.getNodeTextValue(itemNode, "item/ReportTime");
			String width = XmlParser.getNodeTextValue(itemNode, "item/image/width");
			String height = XmlParser.getNodeTextValue(itemNode, "item/image/height");
			String md5 = XmlParser.getNodeTextValue(itemNode, "item/image/md5");
			String cs = XmlParser.getNodeTextValue(itemNode, "item/image/cs");
			String noClick = XmlParser.getNodeTextValue(itemNode, "item/no_click");
			String controlParams = XmlParser.getNodeTextValue(itemNode, "item/params");
			ArrayList urlList = XmlParser.getNodeTextValueList(itemNode, "item/image/url[*]");
			String timeListStr = XmlParser.getNodeTextValue(itemNode, "item/time_list");

			String weightStr = XmlParser.getNodeTextValue(itemNode, "item/weight");

			// The defaults below make every later parseInt or parseLong receive a numeric string,
			// so a missing field does not throw; note oid falls back to 1 rather than 0.
			if (!Utils.isNumeric(reportTime)) {
				reportTime = "0";
			}
			if (!Utils.isNumeric(duration)) {
				duration = "0";
			}
			if (!Utils.isNumeric(width)) {
				width = "0";
			}
			if (!Utils.isNumeric(height)) {
				height = "0";
			}

			if (!Utils.isNumeric(oid)) {
				oid = "1";
			}
			if (!Utils.isNumeric(cs)) {
				cs = "0";
			}
			// Null skip flag and type become empty strings so AdItem never holds null for them.
			if (noClick == null) {
				noClick = "";
			}
			if (type == null) {
				type = "";
			}
			if (!TextUtils.isEmpty(timeListStr)) {
				if (sdf == null) {
					sdf = new SimpleDateFormat("yyyy-MM-dd");
				}
				parseDateList(item, timeListStr, sdf);
			}

			ReportItem[] reportOtherItem = parseReportUrlOther(itemNode);
			ReportItem[] sdkItem = parseReportUrlSdk(itemNode);
			ReportClickItem[] clickItems = parseReportClickUrl(itemNode);

			// The inner report pairs the item's reportUrl with its report time, which is 0 when
			// absent.
			ReportItem reportItem = new ReportItem(reportUrl, Integer.parseInt(reportTime));

			item.setOid(Long.parseLong(oid));
			item.setType(type);
			item.setVid(vid);
			item.setFileSize(Long.parseLong(cs));
			item.setDuration(Integer.parseInt(duration));
			item.setClickUrl(clickUrl);
			item.setInnerReport(reportItem);
			item.setOtherReports(reportOtherItem);
			item.setSdkReports(sdkItem);
			item.setClickReports(clickItems);
			item.setWidth(Integer.parseInt(width));
			item.setHeight(Integer.parseInt(height));
			item.setAdTag(md5);

			// Without a numeric weight the item keeps whatever default AdItem has.
			if (Utils.isNumeric(weightStr)) {
				item.setWeight(Integer.parseInt(weightStr));
			}
			item.setSkipFlag(noClick);
			item.setOpenUrl(controlParams);
			item.setUrlList(urlList);
			item.setPosition(lcount);
			// The constant is the receiver, so a null display code simply leaves the rich-media
			// flag unset.
			if(RICH_MEDIA.equals(displayCode)) {
			    item.setRichMediaAd(true);
			}

			// Must run after setClickUrl, because the click-map lookup reads the cid parameter
			// from item.getClickUrl().
			handleControlParams(item, controlParams);

			SLog.v(TAG, "itemList.add " + item);

			itemList.add(item);
			lcount++;
		}

		// Location and merge metadata are parsed from the whole document once, after all items,
		// and only in adaptor mode.
		if (adaptor) {
			parseAidInfo(doc);
			parseVmindInfo(doc);
		}

		return (AdItem[]) itemList.toArray(new AdItem[itemList.size()]);
	}

	/**
	 * Stores r90 and the offline ad index on an OfflineResponse; returns true when r90 is present
	 * with no index nodes, or when at least one index entry parses, and false for any other
	 * response type.
	 */
	private boolean parseCPDIndex(AdResponse adResponse) {
		boolean flag = false;
		if (adResponse instanceof OfflineResponse) {
			OfflineResponse response = (OfflineResponse) adResponse;
			String r90 = XmlParser.getNodeTextValue(doc, "/root/indexList/r90");
			if (!TextUtils.isEmpty(r90)) {
				response.setR90(r90);
			}
			ArrayList nodeList = XmlParser.getNodeList(doc, "/root/indexList/index[*]");
			// Example: no index nodes but r90 present gives true without touching the stored index
			// list.
			if (Utils.isEmpty(nodeList) && !TextUtils.isEmpty(r90)) {
				flag = true;
			} else {
				ArrayList adIndex = new ArrayList();
				for (Iterator iterator = nodeList.iterator(); iterator.hasNext();) {
					Node itemNode = (Node) iterator.next();
					String adType = XmlParser.getNodeTextValue(itemNode, "index/adtype");
					String sum = XmlParser.getNodeTextValue(itemNode, "index/sum");
					String lcount = XmlParser.getNodeTextValue(itemNode, "index/lcount");
					String orders = XmlParser.getNodeTextValue(itemNode, "index/orders");
					// Entries for which fromParams returns null are dropped, so a reply whose
					// index nodes all fail gives an empty list and false.
					OfflineManager.Index index = OfflineManager.Index.fromParams(sum, lcount, adType, orders);
					if (index != null) {
						adIndex.add(index);
					}
				}
				response.setOfflineAdIndex(adIndex);
				if (!adIndex.isEmpty()) {
					flag = true;
				} else {
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * Expects semicolon-separated ranges of the form start~end in yyyy-MM-dd, and appends each
	 * kept range to the item as a start/end pair of epoch milliseconds.
	 */
	private void parseDateList(AdItem item, String timeListStr, SimpleDateFormat sdf) {
		if (item != null && sdf != null) {

			String[] timeList = timeListStr.split(";");
			if (timeList == null || timeList.length == 0) {
				return;
			}

			long currentTime = System.currentTimeMillis();

			for (String timeVal : timeList) {
				if (TextUtils.isEmpty(timeVal)) {
					continue;
				}

				String[] timeSection = timeVal.split("~");
				// Segments without exactly one tilde are ignored rather than failing the whole
				// list.
				if (timeSection == null || timeSection.length != 2) {
					continue;
				}

				try {
					Date startTime = sdf.parse(timeSection[0]);
					Date endTime = sdf.parse(timeSection[1]);

					long endTimeLong = endTime.getTime();
					// Adding 86,400,000 ms makes the end date inclusive: a range whose start and
					// end name the same day covers that whole day, ending at the following
					// midnight.
					endTimeLong += 1000 * 60 * 60 * 24; // end time plus one day

					// Ranges whose adjusted end is not after the start, or is already in the past,
					// are skipped.
					if (endTimeLong <= startTime.getTime() || endTimeLong <= currentTime) {
						continue;
					}

					item.addTimeList(startTime.getTime());
					item.addTimeList(endTimeLong);

				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Builds third-party impression reports from reportitem nodes; an entry is kept only when it
	 * has a URL and a numeric report time.
	 */
	private ReportItem[] parseReportUrlOther(Node itemNode) {
		ArrayList itemReportList = XmlParser.getNodeList(itemNode, "item/reportUrlOther/reportitem[*]");
		ArrayList reportUrlList = new ArrayList();
		for (Iterator iterator = itemReportList.iterator(); iterator.hasNext();) {
			Node itemReportNode = (Node) iterator.next();

			String reportItemUrl = XmlParser.getNodeTextValue(itemReportNode, "reportItem/url");
			String reportItemTime = XmlParser.getNodeTextValue(itemReportNode, "reportItem/reporttime");
			if (reportItemUrl != null && reportItemTime != null && Utils.isNumeric(reportItemTime)) {
				ReportItem otherReport = new ReportItem(reportItemUrl, Integer.parseInt(reportItemTime));
				reportUrlList.add(otherReport);
			}
		}
		SLog.v("parseReportUrlOther: " + reportUrlList);

		return (ReportItem[]) reportUrlList.toArray(new ReportItem[reportUrlList.size()]);
	}

	/**
	 * Same rules as parseReportUrlOther, applied to the SDK report nodes.
	 */
	private ReportItem[] parseReportUrlSdk(Node itemNode) {
		ArrayList itemReportList = XmlParser.getNodeList(itemNode, "item/reportUrlSDK/reportitem[*]");
		ArrayList reportUrlSdkList = new ArrayList();
		for (Iterator iterator = itemReportList.iterator(); iterator.hasNext();) {
			Node itemReportNode = (Node) iterator.next();

			String reportItemUrl = XmlParser.getNodeTextValue(itemReportNode, "reportItem/url");
			String reportItemTime = XmlParser.getNodeTextValue(itemReportNode, "reportItem/reporttime");

			if (reportItemUrl != null && reportItemTime != null && Utils.isNumeric(reportItemTime)) {
				ReportItem sdkReport = new ReportItem(reportItemUrl, Integer.parseInt(reportItemTime));
				reportUrlSdkList.add(sdkReport);
			}
		}

		SLog.v("parseReportUrlSdk: " + reportUrlSdkList);
		return (ReportItem[]) reportUrlSdkList.toArray(new ReportItem[reportUrlSdkList.size()]);
	}

	/**
	 * Click reports need a URL and numeric report and click types; clicktype becomes the target
	 * type and reporttype the source.
	 */
	private ReportClickItem[] parseReportClickUrl(Node itemNode) {
		ArrayList itemReportList = XmlParser.getNodeList(itemNode, "item/clickReportUrlOther/reportitem[*]");
		ArrayList clickReportUrlList = new ArrayList();
		for (Iterator iterator = itemReportList.iterator(); iterator.hasNext();) {
			Node itemReportNode = (Node) iterator.next();

			String reportItemUrl = XmlParser.getNodeTextValue(itemReportNode, "reportItem/url");
			String reportType = XmlParser.getNodeTextValue(itemReportNode, "reportItem/reporttype");
			String clickType = XmlParser.getNodeTextValue(itemReportNode, "reportItem/clicktype");
			if (reportItemUrl != null && reportType != null && Utils.isNumeric(reportType)
					&& Utils.isNumeric(clickType)) {

				ReportClickItem clickReport = new ReportClickItem();
				clickReport.setTargetType(Integer.parseInt(clickType));
				clickReport.setSource(Integer.parseInt(reportType));
				clickReport.setUrl(reportItemUrl);
				clickReportUrlList.add(clickReport);
			}
		}

		SLog.v("parseReportClickUrl: " + clickReportUrlList);

		return (ReportClickItem[]) clickReportUrlList.toArray(new ReportClickItem[clickReportUrlList.size()]);
	}

	/**
	 * Reads the richdata parameter from the item's params link, URL-decodes it as UTF-8 and parses
	 * it as JSON; only the nested plugins object drives the item settings below.
	 */
	private void handleControlParams(AdItem item, String controlParams) {
		if (item != null && !TextUtils.isEmpty(controlParams)) {

			String richData = Utils.getValueFromLink(controlParams, "richdata");
			if (!TextUtils.isEmpty(richData)) {

				try {

					String value = URLDecoder.decode(richData, "utf-8");
					SLog.v("richData: " + value);
					JSONObject jsonObject = new JSONObject(value);
					if (jsonObject.has("plugins")) {
						String plugins = jsonObject.getString("plugins");
						// The plugins value is read as a string and parsed a second time into its
						// own JSONObject.
						JSONObject pluginsJson = new JSONObject(plugins);
						if (pluginsJson.has("open_url_type")) {
							item.setDeepLink(pluginsJson.getString("open_url_type"));
						}
						if (pluginsJson.has("click_text_desc")) {
							item.setClickTextDesc(pluginsJson.getString("click_text_desc"));
						}
						if (pluginsJson.has("creative_click_map")) {
							String creative_click_map = pluginsJson.getString("creative_click_map");
							JSONObject clickMapJson = new JSONObject(creative_click_map);
							// The cid value taken from the click URL is the key into the click
							// map; getString throws when the key is absent, which ends all
							// remaining plugin handling for this item.
							String cid = Utils.getValueFromLink(item.getClickUrl(), "cid");
							String templateStr = clickMapJson.getString(cid);
							// Cover URL is the configured template prefix followed by the mapped
							// template string.
							item.setCoverUrl(AdConfig.getInstance().getTemplateUrl() + templateStr);
						}
						if (pluginsJson.has("fullscreen_click")) {
							String fullscreenClick = pluginsJson.getString("fullscreen_click");
							if ("Y".equals(fullscreenClick)) {
								item.setFullScreenClickable(true);
							}
						}
						// handle 'share_landing_page' item
						if (pluginsJson.has("share_landing_page")) {
							// optJSONObject returns null when the value is not an object, so a
							// malformed entry is ignored instead of throwing.
							JSONObject shareInfo = pluginsJson.optJSONObject("share_landing_page");
							if (shareInfo != null) {
								String isCustom = shareInfo.optString("is_custom");
								if ("Y".equals(isCustom)) {
									String logoUrl = shareInfo.optString("logo");
									String title = shareInfo.optString("title");
									String description = shareInfo.optString("abstract");
									String shareUrl = shareInfo.optString("url");
									// Share info is set only when all four fields are non-empty;
									// any blank one drops the whole share entry.
									boolean hasEmpty = TextUtils.isEmpty(logoUrl) || TextUtils.isEmpty(title)
											|| TextUtils.isEmpty(description) || TextUtils.isEmpty(shareUrl);
									if (!hasEmpty) {
										item.setShareInfo(new AdShareInfo(logoUrl, title, description, shareUrl));
									}
								}
							}
						}
						// handle 'download' item
						if (pluginsJson.has("isdownload")) {
							String isDownload = pluginsJson.getString("isdownload");
							if ("1".equals(isDownload)) {
								// Download ads are always muted, and an AppInfo is attached even
								// if none of the optional fields below are present.
								item.setMuted(true);
								AppInfo downloadItem = new AppInfo();
								item.setAppInfo(downloadItem);
								if (pluginsJson.has("pname")) {
									String packageName = pluginsJson.getString("pname");
									downloadItem.setPackageName(packageName);
								}
								if (pluginsJson.has("versioncode")) {
									String verisionCode = pluginsJson.getString("versioncode");
									if (Utils.isNumeric(verisionCode)) {
										downloadItem.setVersionCode(Integer.parseInt(verisionCode));
									}
								}
								if (pluginsJson.has("channelid")) {
									String channelId = pluginsJson.getString("channelid");
									downloadItem.setApkPath(channelId);
								}
								if (pluginsJson.has("autodownload")) {
									String autoDownload = pluginsJson.getString("autodownload");
									if ("1".equals(autoDownload)) {
										downloadItem.setInstalled(true);
									}
								}
								if (pluginsJson.has("autoinstall")) {
									String autoInstall = pluginsJson.getString("autoinstall");
									if ("1".equals(autoInstall)) {
										downloadItem.setLaunchable(true);
									}
								}
							}
						}
						
						if(pluginsJson.has("richMediaUrl")){
						    String richMediaUrl = pluginsJson.getString("richMediaUrl");
						    item.setRichMediaUrl(richMediaUrl);
						}
					}
				} catch (Exception e) {
					SLog.d(TAG, "handleControlParams error: " + e);
				}
			}
		}
	}

	/**
	 * Builds an encrypted GET with the stored login cookie and retry parameter; returns the parsed
	 * XML, which the caller treats as absent when null.
	 */
	private Document requestInfo(Map mMap) {
		AdHttpRequest request = new AdHttpRequest(videoInfoURL);
		request.setCookie(AdStore.getInstance().getLoginCookie());
		request.setNeedEncryptData(true);
		request.setNeedRetryParam(true);
		request.setDataMap(mMap);

		// Offline CPD and preload requests get a 10-second timeout; other requests use
		// AdHttpRequest's default.
		if (req.isOfflineCPD()) {
			request.setTimeout(10 * 1000);
		}else if (req.isPreload()) {
            request.setTimeout(10 * 1000);
        }

		return InternetService.httpGetXml(request);
	}

	/**
	 * Null when the request failed or the cellular check skipped it.
	 */
	public Document getDocument() {
		return doc;
	}

	public AdItem[] getAdItem() {
		return adItemArray;
	}

	public AdRequest getReq() {
		return req;
	}

	public String getAid() {
		return aid;
	}

	public String getOaid() {
		return oaid;
	}

	/**
	 * Returns the raw isvip text from the reply, null unless adaptor mode parsed it.
	 */
	public String isVip() {
		return isVip;
	}

	public String getAdFlag() {
		return adFlag;
	}

	public String getVideoDuration() {
		return videoDuration;
	}

	public String getVid2aid() {
		return vid2aid;
	}

	public String getOid2url() {
		return oid2url;
	}

	public String getBr() {
		return br;
	}

	public String getId() {
		return id;
	}

	public int getMerged() {
		return merged;
	}

	public String getTpid() {
		return tpid;
	}

	public ArrayList getBreakTimeList() {
		return breakTimeList;
	}
}
