/*
 * Runs the whole query in its constructor: it builds the parameter map, fetches XML through
 * InternetService and parses it into the entry list and the chosen format. The getters only read
 * those results. A null document leaves the list empty and both format and rate null.
 */
package com.tencent.ads.data;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.XmlUtils;
import com.tencent.ads.view.AdRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 由广告视频vid查询播放地址(getvmind)。vids 以 "|" 分隔,一次查询。
 * 返回的xml:/root/vl/vi[*] 为每个视频(vid、fs 文件大小、ul/ui[*]/url 播放地址),
 * /root/fl/fi[*] 为格式(id、br 码率,sl=1 为选中的格式)。
 */
public class AdVideoQuery {

	private static final String TAG = "AdVideoQuery";

	private final ArrayList<AdVideoEntry> videoList = new ArrayList<AdVideoEntry>();
	private String codeFormat;
	private String codeRate;

	public AdVideoQuery(AdRequest request, String vids) {
		Map params = new HashMap();
		params.put("vids", vids);
		params.put("otype", "xml");
		// Without a request, only vids and otype are sent.
		if (request != null) {
			params.put("defn", request.getFmt());
			params.put("platform", request.getPlatform());
			params.put("sdtfrom", request.getSdtfrom());
		}
		HttpRequest2 httpRequest = new HttpRequest2(AdConfig.getInstance().getMediaHls());
		httpRequest.setParams(params);
		Document doc = InternetService.httpGetXml(httpRequest);
		if (doc != null) {
			parse(doc);
		}
		SLog.d(TAG, "videos: " + videoList.size());
	}

	private void parse(Document doc) {
		for (Node vi : XmlUtils.getDocumentNodes(doc, "/root/vl/vi[*]")) {
			AdVideoEntry entry = new AdVideoEntry();
			entry.vid = XmlUtils.getText(vi, "vi/vid");
			entry.fileSize = XmlUtils.getText(vi, "vi/fs");
			entry.urlList = XmlUtils.getNodeValues(vi, "vi/ul/ui[*]/url");
			// Entries without a vid are dropped, while kept entries may still have a null
			// fileSize.
			if (entry.vid != null) {
				videoList.add(entry);
			}
		}
		ArrayList<Node> formats = XmlUtils.getDocumentNodes(doc, "/root/fl/fi[*]");
		for (Node fi : formats) {
			// The first format is taken as a default, and any later one with sl=1 replaces it, so
			// the last selected one wins; for example, [A sl=0, B sl=1, C sl=0] ends with B.
			if (codeFormat == null || "1".equals(XmlUtils.getText(fi, "fi/sl"))) {
				codeFormat = XmlUtils.getText(fi, "fi/id");
				codeRate = XmlUtils.getText(fi, "fi/br");
			}
		}
	}

	public ArrayList<AdVideoEntry> getVideoList() {
		return videoList;
	}

	public String getCodeFormat() {
		return codeFormat;
	}

	public String getCodeRate() {
		return codeRate;
	}

	/**
	 * The enclosing parse fills these private fields directly; urlList holds the trimmed url
	 * strings.
	 */
	public static class AdVideoEntry {
		private String vid;
		private String fileSize;
		private ArrayList urlList;

		public String getVid() {
			return vid;
		}

		public String getFileSize() {
			return fileSize;
		}

		public ArrayList getUrlList() {
			return urlList;
		}
	}
}
