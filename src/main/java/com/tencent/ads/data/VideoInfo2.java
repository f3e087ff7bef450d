/*
 * Fetches an ad response as XML and turns it into an array of AdItem objects, plus location-level
 * fields when the request is a location request. Each constructor stores its inputs, builds query
 * params through AdReporter and then calls loadXml. loadXml performs a blocking GET and fills the
 * fields; the getters only read what it left, so they return null (or 0 for merged) when the
 * download or parse failed. For each item, loadXml reads the scalar fields and sets non-numeric
 * numbers to 0. It then collects three kinds of report lists and finally applies richdata plugin
 * settings from the item's params text onto the AdItem.
 */
package com.tencent.ads.data;

import android.text.TextUtils;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.utility.AdUtil;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.XmlUtils;
import com.tencent.ads.view.AdRequest;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class VideoInfo2 {

	private AdRequest request;

	// parse the adLoc/adGetv fields of the response
	private boolean fromLocation;

	/**
	 * The parsed response is kept so that getVid2AidCost and getOid2UrlCost can query it after
	 * construction; it is null when the request or parse failed.
	 */
	private Document document;

	/**
	 * The endpoint comes from AdConfig's oid setting and is handed to HttpRequest2 as its address;
	 * the params are merged into it later.
	 */
	private String baseUrl;

	// ad elements
	private String locId;
	private String extraId;
	private String tpid;
	private String oaid;
    private String aid;

	/**
	 * Stays 0 unless a location response carries a numeric /root/adGetv/merged.
	 */
	private int merged;
	private String isVip;
	/**
	 * Set by the second constructor, and overwritten from /root/adLoc/duration when a location
	 * response is parsed.
	 */
	private String duration;

	// <adGetv>
	private String adGetvBr;
	private String adGetvExtra;
	private String adGetvId;

	// AdItems parsed from the response
	private AdItem[] adList;

	/**
	 * Location-mode request: passes 1 or 0 to buildRequestParams according to fromLocation, then
	 * downloads and parses synchronously, so construction blocks on the network.
	 */
	public VideoInfo2(AdRequest request, boolean fromLocation) {
		this.request = request;
		this.fromLocation = fromLocation;
		// Stays null when loadXml gets no document, so callers of getAdList must handle null; a
		// document with no item nodes gives an empty array instead.
		adList = null;

		// oid
		baseUrl = AdConfig.getInstance().getOid();

		Map params = AdReporter.buildRequestParams(request, fromLocation ? 1 : 0);
		loadXml(params);
	}

	/**
	 * Request by known ids: fromLocation stays false, so loadXml parses only the items, and aid,
	 * oaid and duration keep the caller's values.
	 */
	public VideoInfo2(AdRequest request, String aid, String oaid, String duration) {
		this.request = request;
		this.aid = aid;
		this.oaid = oaid;
		this.duration = duration;
		adList = null;

		// oid
		baseUrl = AdConfig.getInstance().getOid();

		Map params = AdReporter.buildAdParams(request, aid, oaid, duration);
		loadXml(params);
	}

	/**
	 * Reads the richdata query parameter from the item's params text, URL-decodes it as UTF-8 and
	 * parses it as JSON; only its plugins entry is used. Any parse failure is swallowed, and
	 * setters that already ran stay applied.
	 */
	private void parseRichData(AdItem adItem, String url) {
		if (adItem == null) {
			return;
		}

		if (TextUtils.isEmpty(url)) {
			return;
		}

		final String richData = AdUtil.getParamValue(url, "richdata");
		if (TextUtils.isEmpty(richData)) {
			return;
		}

		try {
			String data = URLDecoder.decode(richData, "utf-8");


			SLog.v("richData: " + data);

			JSONObject obj = new JSONObject(data);
			if (obj.has("plugins")) {
				String plugins = obj.getString("plugins");
				// plugins holds JSON text rather than a nested object, so it is parsed a second
				// time.
				JSONObject plObj = new JSONObject(plugins);
				if (plObj.has("open_url_type")) {
					adItem.setDeepLink(plObj.getString("open_url_type"));
				}
				if (plObj.has("click_text_desc")) {
					adItem.setClickTextDesc(plObj.getString("click_text_desc"));
				}
				if (plObj.has("creative_click_map")) {
					String creativeMap = plObj.getString("creative_click_map");
					JSONObject creativeMapObj = new JSONObject(creativeMap);
					String vid = AdUtil.getParamValue(adItem.getClickUrl(), "");
					vid = creativeMapObj.getString(vid);
					// The cover URL is the configured template prefix with the mapped value
					// appended; getString throws when the key is absent, which ends richdata
					// handling for this item.
					adItem.setCoverUrl(AdConfig.getInstance().getTemplateUrl() + vid);
				}
				if (plObj.has("isdownload")) {
					String isDownload = plObj.getString("isdownload");
					// Only the exact string "1" enables the app block; any other value leaves the
					// item without an AppInfo.
					if ("1".equals(isDownload)) {
						adItem.setMuted(true);
						AppInfo appInfo = new AppInfo();
						adItem.setAppInfo(appInfo);
						if (plObj.has("pname")) {
							appInfo.setPackageName(plObj.getString("pname"));
						}
						if (plObj.has("versioncode")) {
							String versionCodeStr = plObj.getString("versioncode");
							// A non-numeric version code is skipped instead of aborting the
							// remaining plugin fields.
							if (AdUtil.isNumeric(versionCodeStr)) {
								appInfo.setVersionCode(Integer.parseInt(versionCodeStr));
							}
						}
						if (plObj.has("channelid")) {
							appInfo.setApkPath(plObj.getString("channelid"));
						}
						if (plObj.has("autodownload")) {
							String autodownload = plObj.getString("autodownload");
							if ("1".equals(autodownload)) {
								appInfo.setInstalled(true);
							}
						}
						if (plObj.has("autoinstall")) {
							String autoinstall = plObj.getString("autoinstall");
							if ("1".equals(autoinstall)) {
								appInfo.setLaunchable(true);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Collects reportitem entries under reportUrlOther, keeping only those with a url and a
	 * numeric reporttime. For example, a url with reporttime "5" gives ReportItem(url, 5), while
	 * reporttime "abc" drops the entry. Returns an empty array when nothing qualifies.
	 */
	private ReportItem[] parseReportUrlOther(Node ownerNode) {
		List<ReportItem> list = new ArrayList<ReportItem>();
		ArrayList<Node> reportitemNodes = XmlUtils.getNodes(ownerNode, "item/reportUrlOther/reportitem[*]");
		for (Node reportitemNode : reportitemNodes) {
			String rurl = XmlUtils.getText(reportitemNode, "reportItem/url");
			String report_time = XmlUtils.getText(reportitemNode, "reportItem/reporttime");
			if (rurl != null && report_time != null && AdUtil.isNumeric(report_time)) {
				ReportItem reportItem = new ReportItem(rurl,
						Integer.parseInt(report_time));
				list.add(reportItem);
			}
		}

		SLog.v("parseReportUrlOther: " + list);
		return list.toArray(new ReportItem[list.size()]);
	}

	/**
	 * Issues a cached, redirect-enabled GET through InternetService.httpGetXml and, on success,
	 * builds one AdItem per /root/adList/item node, in document order.
	 */
	private void loadXml(Map params) {
		HttpRequest2 httpRequest = new HttpRequest2(baseUrl);
		httpRequest.setCacheEnabled(true);
		httpRequest.setRedirectEnabled(true);
		httpRequest.setParams(params);
		document = InternetService.httpGetXml(httpRequest);

		if (document != null) {
			Document doc = document;
			ArrayList<Node> adItems = XmlUtils.getDocumentNodes(doc,
					"/root/adList/item[*]");

			List<AdItem> adList = new ArrayList<AdItem>();
			// Positions are 1-based in document order, so the third item gets position 3.
			int position = 1;
			for (Node node : adItems) {
				AdItem adItem = new AdItem();

				String orderid = XmlUtils
						.getText(node, "item/order_id");
				String infoid = XmlUtils
						.getText(node, "item/image/vid");
				String duration = XmlUtils
						.getText(node, "item/duration");
				String clickUrl = XmlUtils
						.getText(node, "item/link");
				String adType = XmlUtils
						.getText(node, "item/type");
				String reportUrl = XmlUtils
						.getText(node, "item/reportUrl");
				String reportTime = XmlUtils
						.getText(node, "item/ReportTime");
				String w = XmlUtils.getText(node, "item/image/width");
				String h = XmlUtils.getText(node, "item/image/height");
				String adTag = XmlUtils.getText(node, "item/image/md5");
				String cs = XmlUtils.getText(node, "item/image/cs");
				String skipFlag = XmlUtils.getText(node, "item/no_click");
				String openUrl = XmlUtils.getText(node, "item/params");
				ArrayList urlList = XmlUtils.getNodeValues(node, "item/image/url[*]");

				// Missing or malformed numbers are replaced with "0" so the parseInt and parseLong
				// calls below do not fail on them; for example, a missing duration becomes 0.
				if (!AdUtil.isNumeric(reportTime)) {
					reportTime = "0";
				}

				if (!AdUtil.isNumeric(duration)) {
					duration = "0";
				}

				if (!AdUtil.isNumeric(w)) {
					w = "0";
				}

				if (!AdUtil.isNumeric(h)) {
					h = "0";
				}

				if (!AdUtil.isNumeric(orderid)) {
					orderid = "0";
				}

				// Only skipFlag gets a default; cs, adTag, openUrl and reportUrl may still be null
				// here.
				if (skipFlag == null) {
					skipFlag = "";
				}

				ReportItem[] otherReportItems = parseReportUrlOther(node);
				ReportItem[] sdkReportItems = parseReportUrlSdk(node);
				ReportClickItem[] clickReportItems = parseClickReportUrl(node);
				// reportTime is numeric because of the check above, but reportUrl may be null.
				ReportItem innerReportItem = new ReportItem(reportUrl,
						Integer.parseInt(reportTime));

				adItem.setOid(Long.parseLong(orderid));
				adItem.setVid(infoid);
				adItem.setType(adType);
				adItem.setFileSize(cs);
				adItem.setDuration(Integer.parseInt(duration));
				adItem.setClickUrl(clickUrl);
				adItem.setInnerReport(innerReportItem);
				adItem.setOtherReports(otherReportItems);
				adItem.setSdkReports(sdkReportItems);
				adItem.setClickReports(clickReportItems);
				adItem.setWidth(Integer.parseInt(w));
				adItem.setHeight(Integer.parseInt(h));
				adItem.setAdTag(adTag);
				adItem.setSkipFlag(skipFlag);
				adItem.setOpenUrl(openUrl);
				adItem.setUrlList(urlList);
				adItem.setPosition(position);

				// 解析richData
				parseRichData(adItem, openUrl);

				adList.add(adItem);
				position ++;
			}

			// Location fields are read only for location requests; otherwise the values from the
			// second constructor are kept, and isVip, tpid and the adGetv fields stay null.
			if (fromLocation) {
				duration = XmlUtils.getDocumentText(doc, "/root/adLoc/duration");
				isVip = XmlUtils.getDocumentText(doc, "/root/adLoc/isvip");
				locId = XmlUtils.getDocumentText(doc, "");
                aid = XmlUtils.getDocumentText(doc, "/root/adLoc/aid");
				oaid = XmlUtils.getDocumentText(doc, "/root/adLoc/oaid");
				extraId = XmlUtils.getDocumentText(doc, "");
				tpid = XmlUtils.getDocumentText(doc, "/root/adLoc/tpid");

				String merged = XmlUtils.getDocumentText(doc, "/root/adGetv/merged");
				// merged keeps its previous value (0 by default) when the text is missing or not
				// numeric.
				if (AdUtil.isNumeric(merged)) {
					this.merged = Integer.parseInt(merged);
				}

                adGetvExtra = XmlUtils.getDocumentText(doc, "");
				adGetvBr = XmlUtils.getDocumentText(doc, "/root/adGetv/br");
				adGetvId = XmlUtils.getDocumentText(doc, "/root/adGetv/id");

			}

			this.adList = adList.toArray(new AdItem[adList.size()]);

		} else {
			SLog.d("VideoInfo doc is null");
		}
	}

	/**
	 * Same filtering as parseReportUrlOther, but over reportUrlSDK entries: each entry needs a url
	 * and a numeric reporttime.
	 */
	private ReportItem[] parseReportUrlSdk(Node ownerNode) {
		List<ReportItem> list = new ArrayList<ReportItem>();
		ArrayList<Node> reportitemNodes = XmlUtils.getNodes(ownerNode, "item/reportUrlSDK/reportitem[*]");
		for (Node reportitemNode : reportitemNodes) {
			String rurl = XmlUtils.getText(reportitemNode, "reportItem/url");
			String report_time = XmlUtils.getText(reportitemNode, "reportItem/reporttime");
			if (rurl != null && report_time != null && AdUtil.isNumeric(report_time)) {
				ReportItem reportItem = new ReportItem(rurl,
						Integer.parseInt(report_time));
				list.add(reportItem);
			}
		}

		SLog.v("parseReportUrlSdk: " + list);
		return list.toArray(new ReportItem[list.size()]);
	}

	/**
	 * Builds click report entries from clickReportUrlOther; each entry needs a url and a numeric
	 * reporttype and clicktype. For example, reporttype 2 with clicktype 1 gives source 2 and
	 * target type 1, and an entry that fails any check is dropped silently.
	 */
	private ReportClickItem[] parseClickReportUrl(Node ownerNode) {
		List<ReportClickItem> list = new ArrayList<ReportClickItem>();
		ArrayList<Node> reportitemNodes = XmlUtils.getNodes(ownerNode, "item/clickReportUrlOther/reportitem[*]");
		for (Node reportitemNode : reportitemNodes) {
			String rurl = XmlUtils.getText(reportitemNode, "reportItem/url");
			String report_type = XmlUtils.getText(reportitemNode, "reportItem/reporttype");
			String click_type = XmlUtils.getText(reportitemNode, "reportItem/clicktype");
			if (rurl != null && report_type != null) {
				if (AdUtil.isNumeric(report_type) && AdUtil.isNumeric(click_type)) {
					ReportClickItem reportClickItem = new ReportClickItem();
					reportClickItem.setTargetType(Integer.parseInt(click_type));
					reportClickItem.setSource(Integer.parseInt(report_type));
					reportClickItem.setUrl(rurl);
					list.add(reportClickItem);
				}
			}
		}

		SLog.v("parseReportClickUrl: " + list);
		return list.toArray(new ReportClickItem[list.size()]);
	}

	/**
	 * Returns null when the download failed; otherwise the items in response order, with positions
	 * starting at 1.
	 */
	public AdItem[] getAdList() {
		return adList;
	}

	public String getIsVip() {
		return isVip;
	}

	public String getExtraId() {
		return extraId;
	}

	public String getAdGetvExtra() {
		return adGetvExtra;
	}

	public String getAdGetvBr() {
		return adGetvBr;
	}

	public int getMerged() {
		return merged;
	}

	public String getAid() {
		return aid;
	}

	/**
	 * Returns the adGetv id, which is set only for location responses.
	 */
	public String getId() {
		return adGetvId;
	}

	public String getTpid() {
		return tpid;
	}

	public String getOaid() {
		return oaid;
	}

	public String getDuration() {
		return duration;
	}

	public String getLocId() {
		return locId;
	}

	/**
	 * 服务器上 vid 转 aid 的耗时(毫秒),响应中未给出时为null。
	 */
	public String getVid2AidCost() {
		// Queries the retained document on every call instead of caching a field.
		return document != null ? XmlUtils.getDocumentText(document, "/root/adLoc/vid2aid") : null;
	}

	/**
	 * 服务器上 oid 转播放地址的耗时(毫秒),响应中未给出时为null。
	 */
	public String getOid2UrlCost() {
		return document != null ? XmlUtils.getDocumentText(document, "/root/adGetv/oid2url") : null;
	}

	/** 响应中不带中间页地址。 */
	public String getMpUrl() {
		return null;
	}

	/** 响应中不带落地页地址。 */
	public String getLpUrl() {
		return null;
	}
}
