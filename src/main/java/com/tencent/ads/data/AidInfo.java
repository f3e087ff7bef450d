/*
 * Fetches ad id information inside the constructor, before it returns. It builds query parameters
 * from the request, sends them through InternetService to the ad id address from the service
 * config, and reads six fields of the returned XML. When no document comes back, every field stays
 * null. getMpUrl and getLpUrl return null regardless of the response.
 */
package com.tencent.ads.data;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.XmlUtils;
import com.tencent.ads.view.AdRequest;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class AidInfo {
    private Document responseDoc;
    private String requestUrl;
    private AdRequest request;
    private String duration;
    private String aid;
    private String originalAid;
    private String tpid;
    private String vipFlag;
    private String adFlag;
     
    public AidInfo(AdRequest request) {
        this.request = request;
        // This AdConfig is the service package's singleton, not the data package's AdConfig, which
        // is used below for platformId.
        requestUrl = com.tencent.ads.service.AdConfig.getInstance().getAdId();
        
        // request must not be null, since the constructor dereferences it at once.
        String vid = this.request.getVid();
        String cid = this.request.getCid();
        int adType = this.request.getAdType();
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("vid", vid);
        params.put("cid", cid);
        // Request ad types are remapped for the server: 2 sends adtype "1", 1 sends "0", and any
        // other value sends "3".
        if (adType == 2)
        	params.put("adtype", "1");
        else if (adType == 1)
        	params.put("adtype", "0");
        else
        	params.put("adtype", "3");
        
        // Comes from the data-package AdConfig, so it is "7" on the TV app and "5" otherwise.
        params.put("from", AdConfig.platformId);
        params.put("live", String.valueOf(this.request.getLive()));
        // The music app sends pt=6 and omits pu; every other app sends pu from the request
        // instead.
        if (AdSetting.getApp() == AdSetting.APP.MUSIC)
        	params.put("pt", "6");
        else
        	params.put("pu", String.valueOf(this.request.getPu()));
        
        HttpRequest2 httpRequest = new HttpRequest2(requestUrl);
        httpRequest.setParams(params);
        responseDoc = InternetService.httpGetXml(httpRequest);
        
        if (responseDoc != null) {
            // 解析返回的XML字段
            aid = XmlUtils.getNodeValue(responseDoc, "/root/aid");
            originalAid = XmlUtils.getNodeValue(responseDoc, "/root/oaid");
            duration = XmlUtils.getNodeValue(responseDoc, "/root/duration");
            vipFlag = XmlUtils.getNodeValue(responseDoc, "/root/isvip");
            adFlag = XmlUtils.getNodeValue(responseDoc, "/root/adFlag");
            tpid = XmlUtils.getNodeValue(responseDoc, "/root/tpid");
        } else {
            SLog.d("AidInfo doc is null");
        }
    }
    
    public String getAid() {
        return aid;
    }
    
    public String getTpid() {
    	return tpid;
    }
    
    public String getOriginalAid() {
        return originalAid;
    }

    public String getDuration() {
        return duration;
    }
    
    public String getVipFlag() {
        return vipFlag;
    }
    
    public String getAdFlag() {
        return adFlag;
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
