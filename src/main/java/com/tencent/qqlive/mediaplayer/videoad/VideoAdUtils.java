/*
 * Converts ad video items into the forms the player plays and configures the ad SDK. For joint
 * playback the items become one CLIPMP4 XML string with one CLIPINFO per item; for single playback
 * they become a list of AdPlayUrlInfo url-and-duration pairs. PackOnlineUrlForDW writes the items
 * not yet cached into a root/playinfo XML, and parseDwXml reads playinfo XML into DwReturnVInfo
 * records whose index points back into the same item array. Passing those records to the
 * two-argument Pack methods substitutes local urls for the matching items. setAdConfig copies
 * per-cid settings from MediaPlayerConfig onto AppAdConfig.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.text.TextUtils;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VideoAdUtils {
    private final static String              TAG         = "MediaPlayerMgr";
    private final static String              FILE_NAME   = "VideoAdUtils.java";

    private final static boolean             DEBUG_VERSION = false;

    /**
     * Writes one CLIPINFO per item in array order from the item's first url and its duration times
     * 1000, so a duration of 15 becomes <DURATION>15000</DURATION>. An empty url list makes get(0)
     * throw, and an empty first url makes parseURL throw, so no partial XML is returned. An empty
     * array yields just the header and an empty CLIPSINFO.
     */
    public static String PackUrlForJointPlay(AdVideoItem[] videoItems) {
        int nCount = videoItems.length;
        String pXmlData = new String();
        pXmlData += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        pXmlData += "<CLIPMP4>\n";
        pXmlData += "<ADURL>1</ADURL>\n";
        pXmlData += "<CLIPSINFO>\n";

        for (int i = 0; i < nCount; i++) {
            pXmlData += "<CLIPINFO>\n";
            pXmlData +=   parseURL(videoItems[i].getUrlList().get(0));
            pXmlData += "<DURATION>";
            pXmlData += videoItems[i].getDuration() * 1000;
            pXmlData += "</DURATION>\n";
            pXmlData += "</CLIPINFO>\n";
        }

        pXmlData += "</CLIPSINFO>\n";
        pXmlData += "</CLIPMP4>\n";
        return pXmlData;
    }
    
    /**
     * One playable url and its duration for single playback; unlike the joint XML, the duration is
     * stored as the item reports it, without the factor of 1000.
     */
    static public class AdPlayUrlInfo {
        // 广告播放地址
        private String playUrl;
        // 广告时长
        private long   duration;
        // 广告播放地址
        public String getPlayUrl() {
            return playUrl;
        }
        // 广告播放地址
        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }
        // 广告时长
        public long getDuration() {
            return duration;
        }
        // 广告时长
        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
    /**
     * Returns one AdPlayUrlInfo per item in the same order, using each item's first url. A null or
     * empty first url aborts the whole call with an exception naming its position, e.g. "index: 2"
     * for the third item. sneakyThrow rethrows it unchanged although nothing is declared, so
     * callers see that plain Exception rather than a wrapper.
     */
    public static ArrayList PackUrlForSinglePlay(AdVideoItem[] videoItems){
    		try {
	    		 ArrayList<AdPlayUrlInfo> urlList =  new ArrayList<AdPlayUrlInfo>();
	    		 for (int i = 0; i < videoItems.length; i++) {
	    			 if(TextUtils.isEmpty(videoItems[i].getUrlList().get(0))){
	 					throw new Exception("PackUrlForSinglePlay url is null, index: " + i);
	 				}
	    			 AdPlayUrlInfo playInfo = new AdPlayUrlInfo();
	    			 playInfo.setPlayUrl(videoItems[i].getUrlList().get(0));
	    			 playInfo.setDuration(videoItems[i].getDuration());
	    			 urlList.add(playInfo);
	    		 }
	    		 return urlList;
    		} catch (Throwable e) {
    		throw sneakyThrow(e);
    	}
    }
    
    /**
     * For each item index i, scans dwReturnVInfoList for the first record whose index equals i; if
     * one is found, it writes that record's local url in place of the item's first remote url.
     * Later records with the same index are ignored, and the duration still comes from the item,
     * times 1000. With a null list the output matches the one-argument version.
     */
    public static String PackUrlForJointPlay(AdVideoItem[] videoItems, ArrayList dwReturnVInfoList) {
        boolean bHaveCache = false;
        int nCount = videoItems.length;
        String pXmlData = new String();
        pXmlData += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        pXmlData += "<CLIPMP4>\n";
        pXmlData += "<ADURL>1</ADURL>\n";
        pXmlData += "<CLIPSINFO>\n";

        for (int i = 0; i < nCount; i++) {

            // Reset for each item so that a match found for an earlier index does not suppress the
            // remote url of this one.
            bHaveCache = false;
            if (dwReturnVInfoList != null) {
                Iterator it = dwReturnVInfoList.iterator();
                while (it.hasNext()) {
                    DwReturnVInfo tempDwReturnVInfo = (DwReturnVInfo) it.next();
                    if (i == tempDwReturnVInfo.getIndex()) {
                        pXmlData += "<CLIPINFO>\n";
                        pXmlData += parseURL(tempDwReturnVInfo.getLocalUrl());
                        pXmlData += "<DURATION>";
                        pXmlData += videoItems[i].getDuration() * 1000;
                        pXmlData += "</DURATION>\n";
                        pXmlData += "</CLIPINFO>\n";
                        bHaveCache = true;
                        break;
                    }
                }
            }
            if (!bHaveCache) {
                pXmlData += "<CLIPINFO>\n";
                pXmlData += parseURL(videoItems[i].getUrlList().get(0));
                pXmlData += "<DURATION>";
                pXmlData += videoItems[i].getDuration() * 1000;
                pXmlData += "</DURATION>\n";
                pXmlData += "</CLIPINFO>\n";
            }
        }
        pXmlData += "</CLIPSINFO>\n";
        pXmlData += "</CLIPMP4>\n";

        return pXmlData;
    }

    /**
     * Single-playback counterpart of the merge above: the first record with a matching index
     * supplies the url, otherwise the item's first url is used, with the unscaled item duration
     * either way. Unlike the one-argument version, an empty url is stored as is rather than
     * raising an exception.
     */
    public static ArrayList PackUrlForSinglePlay(AdVideoItem[] videoItems, ArrayList dwReturnVInfoList) {
        ArrayList<AdPlayUrlInfo> urlList = new ArrayList<AdPlayUrlInfo>();
        for (int i = 0; i < videoItems.length; i++) {
            boolean bHaveCache = false;

            if (dwReturnVInfoList != null) {
                Iterator it = dwReturnVInfoList.iterator();
                while (it.hasNext()) {
                    DwReturnVInfo tempDwReturnVInfo = (DwReturnVInfo) it.next();
                    if (i == tempDwReturnVInfo.getIndex()) {
                        AdPlayUrlInfo playInfo = new AdPlayUrlInfo();
                        playInfo.setPlayUrl(tempDwReturnVInfo.getLocalUrl());
                        playInfo.setDuration(videoItems[i].getDuration());
                        urlList.add(playInfo);
                        bHaveCache = true;
                        break;
                    }
                }
            }
            if (!bHaveCache) {
                AdPlayUrlInfo playInfo = new AdPlayUrlInfo();
                playInfo.setPlayUrl(videoItems[i].getUrlList().get(0));
                playInfo.setDuration(videoItems[i].getDuration());
                urlList.add(playInfo);
            }
        }
        return urlList;
    }

    /**
     * Writes one playinfo per item that is not cached, listing every url of the item as its own
     * address element. The index written is the item's position in the full array, not among
     * written entries. If item 0 is cached and item 1 is not, the only playinfo carries index 1,
     * and that lets records parsed back by parseDwXml line up with videoItems.
     */
    public static String PackOnlineUrlForDW(AdVideoItem[] videoItems) {
        int nCount = videoItems.length;
        String pXmlData = new String();
        pXmlData += "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n";
        pXmlData += "<root>\n";

        for (int i = 0; i < nCount; i++) {
            if (videoItems[i].isCache()) {
                continue;
            }
            pXmlData += "<playinfo>\n";
            pXmlData += "<index>\n";
            pXmlData += Integer.toString(i);
            pXmlData += "</index>\n";

            pXmlData += "<vid>\n";
            pXmlData += videoItems[i].getVid();
            pXmlData += "</vid>\n";

            pXmlData += "<dltype>\n";
            pXmlData += "6";
            pXmlData += "</dltype>\n";

            pXmlData += "<format>\n";
            pXmlData += videoItems[i].getDefinition();
            pXmlData += "</format>\n";

            ArrayList urlList = videoItems[i].getUrlList();
            pXmlData += "<url>\n";
            for (int j = 0; j < urlList.size(); j++) {
                pXmlData += "<address>\n";
                pXmlData += (String) urlList.get(j);
                pXmlData += "</address>\n";
            }
            pXmlData += "</url>\n";

            pXmlData += "<savepath>\n";
            pXmlData += videoItems[i].getSavePath();
            pXmlData += "</savepath>\n";

            pXmlData += "<formatid>\n";
            pXmlData += videoItems[i].getCodeFormat();
            pXmlData += "</formatid>\n";

            pXmlData += "<filesize>";
            pXmlData += videoItems[i].getFileSize();
            pXmlData += "</filesize>\n";

            pXmlData += "<bitrate>";
            pXmlData += videoItems[i].getCodeRate();
            pXmlData += "</bitrate>\n";

            pXmlData += "</playinfo>\n";
        }

        pXmlData += "</root>\n";

        return pXmlData;
    }

    /**
     * Ties a local url and data id to an item through index, the item's position in the videoItems
     * array; an index that is never set stays 0 and so points at the first item.
     */
    static public class DwReturnVInfo {
        private String localUrl; // 下载的本地地址
        private String dataID;  // 下载的事件标记
        private int    index;   // 下载的文件在videoitem中的标记

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public String getDataID() {
            return dataID;
        }

        public void setDataID(String dataID) {
            this.dataID = dataID;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

    }

    /**
     * Builds one DwReturnVInfo per playinfo element in document order, matching localurl, dataid
     * and index child names regardless of case and ignoring other children; a missing child leaves
     * null or 0. A non-numeric index throws NumberFormatException, which none of the catch blocks
     * handles, so it escapes. Caught failures are logged, and the list built so far, often empty,
     * is returned.
     */
    public static ArrayList parseDwXml(String xmlData) {
        ArrayList vInfoList = new ArrayList();
        try {
            DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
            // 禁止解析外部实体
            try {
                domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
                domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // 解析器不支持这些特性时沿用默认设置
            }
            DocumentBuilder dombuilder;
            dombuilder = domfac.newDocumentBuilder();

            InputSource is = new InputSource(new StringReader(xmlData));
            Document doc = dombuilder.parse(is);

            NodeList playInfoList = doc.getElementsByTagName("playinfo");
            for (int i = 0; i < playInfoList.getLength(); i++) {
                DwReturnVInfo dwReturnVInfo = new DwReturnVInfo();
                Node node = playInfoList.item(i);
                NodeList childNodeList = node.getChildNodes();
                for (int j = 0; j < childNodeList.getLength(); j++) {
                    if (childNodeList.item(j).getNodeName().equalsIgnoreCase("localurl")) {
                        dwReturnVInfo.setLocalUrl(childNodeList.item(j).getTextContent());
                    } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("dataid")) {
                        dwReturnVInfo.setDataID(childNodeList.item(j).getTextContent());
                    } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("index")) {
                        dwReturnVInfo.setIndex(Integer.parseInt(childNodeList.item(j).getTextContent()));
                    }
                }
                vInfoList.add(dwReturnVInfo);
            }
        } catch (DOMException e) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "parseDwXml, DOMException");
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "parseDwXml, ParserConfigurationException");
            e.printStackTrace();
        } catch (SAXException e) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "parseDwXml, SAXException");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "parseDwXml, IOException");
            e.printStackTrace();
        }
        return vInfoList;
    }


    /**
     * Splits on '&': the first piece becomes the URL element and every later piece a CLIPPARAM, so
     * "a?x=1&y=2&z" gives <URL>a?x=1</URL>, <CLIPPARAM>y=2</CLIPPARAM>, <CLIPPARAM>z</CLIPPARAM>.
     * String.split drops trailing empty pieces, so "a&" yields only the URL element. A null or
     * empty url throws, and the exception reaches the Pack method's caller through sneakyThrow.
     */
    private static String parseURL(String url){
    		try {
    		if(TextUtils.isEmpty(url)) {
    			throw new Exception("parseURL url is NULL");
    		}
    		String result = new String();
    		String[] urls = url.split("&");
    		if(urls != null) {
    			for(int i = 0; i < urls.length; i ++) {
    				if(i == 0) {
    					result += "<URL>";
    					result += urls[i];
    					result += "</URL>\n";
    				}else {
    					result += "<CLIPPARAM>";
            		result += urls[i];
            		result += "</CLIPPARAM>\n";
    				}
    				
    			}
    		}
    		return result;
    		} catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    
    /**
     * Copies the settings for the video's cid from MediaPlayerConfig onto the object returned by
     * AppAdConfig.getInstance(), plus the channel id from PlayerStrategy and the UI mode from
     * TVK_SDKMgr; every value set here is overwritten on each call.
     */
    public static void setAdConfig(TVK_PlayerVideoInfo playerVideoInfo)
    {
    	AppAdConfig adconfig = AppAdConfig.getInstance();
    	MediaPlayerConfig.AdConfig adcfg = MediaPlayerConfig.getAdConfig(playerVideoInfo.getCid());
    	// Any negative daily limit is passed on as -99, so -1 and -5 become the same value; zero
    	// and above pass through unchanged.
    	if (adcfg.ad_times_one_day >= 0)
    	{
    		adconfig.setMaxAdFrequencyPerDay(adcfg.ad_times_one_day);
    	}
    	else
    	{
    		adconfig.setMaxAdFrequencyPerDay(-99);
    	}
    	
    	// Same normalization for the per-video ad count: negatives become -99.
    	if (adcfg.num_of_ad_for_one_video >= 0)
    	{
    		adconfig.setMaxAdAmount(adcfg.num_of_ad_for_one_video);
    	}
    	else
    	{
    		adconfig.setMaxAdAmount(-99);
    	}
    	
    	adconfig.setChid(PlayerStrategy.getAdChId());
    	adconfig.setSkipAdText(adcfg.skip_ad_text);
    	
    	adconfig.setEnableAdForCacheVideo(adcfg.offline_video_use_ad);
    	adconfig.setAdRequestTimeout(adcfg.get_ad_timeout);
    	
    	adconfig.setMinAdInterval(adcfg.min_interval_ad);
    	
    	adconfig.setMaxSameAdInterval(adcfg.min_interval_thesame_ad);
    	
    	adconfig.setSkipAdThreshold(adcfg.min_videosize_for_show_skip_button);
    	adconfig.setIsShowAdDetailButton(adcfg.is_show_ad_detail);

    	adconfig.setAdDetailShowTime(adcfg.show_ad_detail_time);
    	adconfig.setOpenLandingPageWay(adcfg.show_ad_mode);
    	adconfig.setMinVideoDurationForAd(adcfg.min_videosize_for_play_ad);
    	adconfig.setSupportFullscreenClick(adcfg.full_screen_can_click);
    	
    	adconfig.setUseMma(adcfg.is_use_mma);
    	// The intercept-list flag is true only when url_list_type is 0; any other type passes
    	// false.
    	adconfig.setInterceptList(adcfg.url_list, adcfg.url_list_type==0?true:false);
    	adconfig.setEnableWarnerHaveAd(adcfg.isSpecielDealForSkipWarner);
    	
    	adconfig.setAppUI(TVK_SDKMgr.isReturnUI(),
    			adcfg.show_countdown,
    			adcfg.show_skip,
    			adcfg.show_outputmute,
    			adcfg.show_detail,
    			adcfg.show_fullscreen);
    	
    	adconfig.setUseFullScreenClick(adcfg.use_fullscreen_click_detail);

    }

    // 不声明受检异常的情况下原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
