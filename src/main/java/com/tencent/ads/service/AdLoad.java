/*
 * Turns an ad request into an AdResponse in two lookup stages. The first maps the content vid to
 * an aid/oid pair, through AidInfo, or through one combined VideoInfo call when the adaptor config
 * flag is on. The second fetches the ad items from VideoInfo and attaches video or image data to
 * them. doRequest drives the flow, hands type 2 to getPauseAd, and fills video items for types 1,
 * 3 and 4 either inline or through getvMind. Failures surface as AdException with an ErrorCode,
 * stage timings go to the request's AdMonitor, and cancel sets a flag that doRequest checks
 * between stages.
 */
package com.tencent.ads.service;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.AidInfo;
import com.tencent.ads.data.CacheHit;
import com.tencent.ads.data.VidInfo;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.offline.OfflineResponse;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.ImageCache;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;

public class AdLoad {
    /**
     * Sentinel written into a monitor timing before its stage starts, so a stage that throws or is
     * skipped leaves -1 instead of a stale or zero duration.
     */
    private static final long ERROR_TIME = -1l;
    /**
     * Set by cancel and read through isCanceled. doRequest checks it only at its two cancel
     * points, so a cancel during a lookup takes effect after that lookup returns.
     */
    private boolean canceledStatus = false;
    private AdRequestListener requestListener;
    private AidInfo aidInfo = null;

    private String vid;
    private String cid;
    private int type;
    private AdRequest req;
    private AdMonitor monitor;

    /**
     * Offline CPD requests get an OfflineResponse, skip the VIP and empty-id checks, cannot be
     * canceled and never go through getvMind.
     */
    private boolean isOffLineCPD = false;

    /**
     * vid, cid, type and the monitor are copied once from the request; doRequest reads type and
     * the monitor from these copies.
     */
    public AdLoad(AdRequest req) {
        this.req = req;
        this.vid = req.getVid();
        this.cid = req.getCid();
        this.type = req.getAdType();
        this.monitor = req.getAdMonitor();
        this.isOffLineCPD = req.isOfflineCPD();
    }

    /**
     * Returns the filled response, or null when canceled or when type is not 1 to 4. Throws
     * AdException for VIP users, unmapped ids, too-short videos, failed lookups and unusable pause
     * ads. The response is set on req before any lookup, so holders of the request can reach it
     * even when this method throws.
     */
    public AdResponse doRequest() {
        boolean isAdaptor = AdConfig.getInstance().isEnableLviewAdaptor();
        req.setAdaptor(isAdaptor);
        monitor.setAdaptor(isAdaptor);
        monitor.setMovieId(req.getVid());
        SLog.d("CPD->" + isOffLineCPD + ",adaptor->" + isAdaptor);
        AdResponse resp;
        if (isOffLineCPD) {
            resp = new OfflineResponse(req, null, null, type);
        }
        else {
            resp = new AdResponse(req, null, null, type);
        }

        req.setAdResponse(resp);
        String aid = "";
        String oid = "";
        String videoDuration = "";
        VideoInfo lviewRet = null;
        String adFlag = null;
        String tpid = null;
        ArrayList breakTimeList = null;
        String isVIP = null;
        // shared timing marks, reused for the vid->aid and aid->oid measurements
        long beginTime;
        long endTime;

        // Classic path: AidInfo resolves the vid first and VideoInfo is called later. beginTime
        // and endTime here bracket only the AidInfo call and are recorded as vid2aid after the
        // checks below.
        if (!isAdaptor) {
            monitor.setVid2aid(ERROR_TIME);
            beginTime = System.currentTimeMillis();
            AidInfo aidRet = new AidInfo(req);
            endTime = System.currentTimeMillis();
            aid = aidRet.getAid();
            oid = aidRet.getOaid();
            videoDuration = aidRet.getVideoDuration();
            isVIP = aidRet.getIsVip();
            adFlag = aidRet.getAdFlag();
            tpid = aidRet.getTpid();
            breakTimeList = aidRet.getBreakTimeList();
        }
        else {
            // Adaptor path: one VideoInfo call covers both stages. An error from it is thrown at
            // once, with its duration recorded as aid2oid and the response tpid taken from the
            // request.
            req.setLviewRequested(true);
            monitor.setAid2oid(ERROR_TIME);
            beginTime = System.currentTimeMillis();
            lviewRet = new VideoInfo(req);
            endTime = System.currentTimeMillis();
            if (lviewRet.getErrorCode() != null) {
                monitor.setAid2oid(endTime - beginTime);
                resp.setTpid(req.getTpid());
                throw new AdException(lviewRet.getErrorCode());
            }
            aid = lviewRet.getAid();
            oid = lviewRet.getOaid();
            videoDuration = lviewRet.getVideoDuration();
            isVIP = lviewRet.isVip();
            adFlag = lviewRet.getAdFlag();
            tpid = lviewRet.getTpid();
            breakTimeList = lviewRet.getBreakTimeList();
        }

        resp.setAid(aid);
        resp.setOaid(oid);
        resp.setBreakTimeList(breakTimeList);
        // Break times are pushed to the ad listener only for type 1, only when the WC feature is
        // enabled, and only if a list was returned.
        if (type == 1) {
            if (AdConfig.getInstance().isEnableWC() && req.getAdListener() != null
                    && resp.getBreakTimeList() != null) {
                SLog.d("getBreakTimeList from adLoad, breakTimeList: "
                        + resp.getBreakTimeList());
                req.getAdListener().onGetBreaktime(resp.getBreakTimeList());
            }
        }

        // The request's tpid is the default; a non-empty tpid from the lookup overrides it on the
        // request, the monitor and the response alike.
        resp.setTpid(req.getTpid());
        resp.setIsVip(isVIP);
        resp.setAdFlag(adFlag);
        if (!TextUtils.isEmpty(tpid)) {
            req.setTpid(tpid);
            monitor.setTpid(tpid);
            resp.setTpid(tpid);
        }

        req.setAid(aid);
        monitor.setAid(aid);

        // Both ids empty means the vid could not be mapped to an ad.
        boolean directForward = TextUtils.isEmpty(aid) && TextUtils.isEmpty(oid);

        ErrorCode adErrCode = null;

        // VIP without ids: the classic path fails at once with 200, while the adaptor path defers
        // the error until the fetched items are set on the response. Non-VIP without ids fails
        // with 201 only under the adaptor; the classic path goes on with the fallback aid "21"
        // below.
        if (!isOffLineCPD && (directForward)) {
            if (isVip()) {
                adErrCode = new ErrorCode(200, "User is vip.");
                if (!isAdaptor) {
                    throw new AdException(adErrCode);
                }
            }
            else if (isAdaptor) {
                adErrCode = new ErrorCode(201,
                        "transform adid from video vid failed.");
            }

        }

        // A missing or non-numeric duration stays 0, which skips the minimum check, and a minimum
        // of -99 disables it. Example: duration "30" with minimum 60 gives 605, while "abc"
        // becomes 0 and passes.
        int nVideoDuration = 0;
        int nMinDuration = AppAdConfig.getInstance().getMinVideoDurationForAd();
        SLog.d("MinVideoDuration: " + nMinDuration);
        if (Utils.isNumeric(videoDuration))
        {
            nVideoDuration = Integer.parseInt(videoDuration);
        }
        resp.setVideoDuration(nVideoDuration);
        monitor.setVideoDuration(nVideoDuration);
        boolean isPauseSkipLimit = (type == 1) || (type == 3) || (type == 4);
        if (isPauseSkipLimit && nMinDuration != -99)
        {
            if (nVideoDuration > 0 )
            {
                if ( nVideoDuration < nMinDuration )
                {
                    if (isAdaptor) { 
                        // Under the adaptor, a deferred 200 or 201 set earlier takes priority over
                        // 605.
                        if (adErrCode == null) {
                            adErrCode = new ErrorCode(
                                    605,
                                    "The duration of current video is shorter than the MinVideoDurationForAd.");
                        }
                    }
                    else {
                        throw new AdException(new ErrorCode(605,
                                "The duration of current video is shorter than the MinVideoDurationForAd."));
                    }
                }
            }
        }

        // Classic path second stage. aid2oid is reset to -1 so a VideoInfo failure leaves it
        // unset. vid2aid is recorded only when AidInfo returned an aid; otherwise "21" is sent as
        // the aid.
        if (!isAdaptor) {
            monitor.setAid2oid(ERROR_TIME);
            if (TextUtils.isEmpty(aid)) {
                aid = "21";
            }
            else {
                monitor.setVid2aid(endTime - beginTime);
            }
            // First cancel point, before the second lookup is made.
            if (isCanceled()) {
                return null;
            }
            req.setLviewRequested(true);
            beginTime = System.currentTimeMillis();
            lviewRet = new VideoInfo(req, aid, oid, videoDuration);
            if (lviewRet.getErrorCode() != null) {
                // Thrown before endTime is updated, so aid2oid stays at -1.
                throw new AdException(lviewRet.getErrorCode());
            }
            endTime = System.currentTimeMillis();
        }
        else {
            // Under the adaptor, VideoInfo reports the vid2aid duration itself as a string. It is
            // recorded only when numeric and when aid is not "21".
            String vid2aid = lviewRet.getVid2aid();
            if (!"21".equals(aid)) {
                if (Utils.isNumeric(vid2aid)) {
                    monitor.setVid2aid(Long.parseLong(vid2aid));
                }
            }
        }      

        AdItem[] responseItems;

        responseItems = lviewRet.getAdItem();
        resp.setAdItems(responseItems);
        
        // This check runs before any deferred error is thrown, so null items always give 202.
        if (responseItems == null) {
            throw new AdException(new ErrorCode(202,
                    "transform oid from adid failed."));
        }
        
        // Deferred adaptor errors (200, 201 or 605) are thrown here, after the items are already
        // on the response.
        if (adErrCode != null) {
            resp.setAdItems(responseItems);
            throw new AdException(adErrCode);
        }

        if (isCanceled()) {
            SLog.d("cancel after Lview");
            return null;
        }
        // Classic mode measures the second VideoInfo call here; under the adaptor it is the single
        // combined call.
        monitor.setAid2oid(endTime - beginTime);
        monitor.setMerge(String.valueOf(lviewRet.getMerged()));
        if (responseItems.length > 0) {
            AdItem adItem = responseItems[0];
            // The monitor's soid is the soid query parameter of the first item's inner report url.
            String oaid = Utils.getValueFromLink(adItem.getInnerReport().getUrl(), "soid");
            monitor.setSoid(oaid);
        }
        if (type == 2) {
            return getPauseAd(resp, responseItems);
        }
        else if (type == 1
                || type == 3
                || type == 4) {

            boolean waimao = req.isOfflineCPM();
            // Merged 1 means VideoInfo already returned the video urls and codec info, so items
            // are filled here without a VidInfo call. Otherwise getvMind fetches them, except for
            // offline CPD and offline CPM requests, whose items stay unfilled.
            if (lviewRet.getMerged() == 1) {
                ArrayList<AdItem> wmAdItemArray = null;
                if (waimao) {
                    wmAdItemArray = new ArrayList<AdItem>();
                }
                String oid2url = lviewRet.getOid2url();
                if (Utils.isNumeric(oid2url)) {
                    monitor.setOid2url(Long.parseLong(oid2url));
                }
                else {
                    monitor.setOid2url(ERROR_TIME);
                }

                if (isOffLineCPD) {
                    if (resp instanceof OfflineResponse)
                        ((OfflineResponse) resp).setWithVMind(true);
                }

                String filePath;
                String fmt = req.getFmt();
                AdVideoItem adVideoItem;

                boolean isCache = false;
                boolean isEnableVideoCache = AdConfig.getInstance()
                        .isEnableVideoCache();
                String strCodeFormat = lviewRet.getId();
                String strCodeRate = lviewRet.getBr();
                int nCodeFormat = 0;
                int nCodeRate = 0;
                // Codec format and rate fall back to 0 when not numeric.
                if (Utils.isNumeric(strCodeFormat)) {
                    nCodeFormat = Integer.parseInt(strCodeFormat);
                }
                if (Utils.isNumeric(strCodeRate)) {
                    nCodeRate = Integer.parseInt(strCodeRate);
                }
                // Items with a null vid get no video item. With caching enabled and a cache file
                // name returned, that file becomes the only url. Otherwise the remote urls, file
                // size and a download save path are used.
                for (AdItem adItem : responseItems) {
                    if (adItem == null) {
                        continue;
                    }
                    String vid = adItem.getVid();
                    if (vid == null) {
                        continue;
                    }
                    filePath = AdVideoCache.getCacheFileName(vid, fmt, false);
                    adVideoItem = new AdVideoItem(vid, fmt);
                    adVideoItem.setDuration(adItem.getDuration());

                    if (isEnableVideoCache && (filePath != null)) {
                        adVideoItem.setSavePath(filePath);
                        ArrayList<String> urlList = new ArrayList<String>();
                        urlList.add(filePath);
                        adVideoItem.setUrlList(urlList);
                        adVideoItem.setIsCache(true);
                        isCache = true;
                        // Offline CPM collects only cached items, and its cache hits are not
                        // counted in the monitor stats.
                        if (waimao) {
                            wmAdItemArray.add(adItem);
                        }
                    }
                    else {
                        filePath = AdVideoCache
                                .getVideoFileName(vid, fmt, false);
                        adVideoItem.setFileSize(adItem.getFileSize());
                        adVideoItem.setSavePath(filePath);
                        adVideoItem.setUrlList(adItem.getUrlList());
                        adVideoItem.setCodeFormat(nCodeFormat);
                        adVideoItem.setCodeRate(nCodeRate);
                        adVideoItem.setIsCache(false);
                        isCache = false;
                    }
                    adItem.setVideoItem(adVideoItem);
                    CacheHit cacheHit = new CacheHit(vid, fmt, isCache);
                    if (!waimao) {
                        monitor.getVideoCacheStat().addCacheHit(cacheHit);
                    }
                }
                if (waimao) {
                    // offline CPM keeps only the items whose video is already cached
                    AdItem[] temp = new AdItem[wmAdItemArray.size()];
                    wmAdItemArray.toArray(temp);
                    resp.setAdItems(temp);
                }
            }
            else {
                if (!isOffLineCPD && !waimao) {
                    resp = getvMind(videoDuration, resp, responseItems);                  
                }
            }
        }
        else {
            // Types other than 1 to 4 give a null response.
            resp = null;
        }
       
        return resp;
    }
    
    /**
     * Resolves the video urls of the ad items, from the local cache or through VidInfo.
     */
    private AdResponse getvMind(String videoDuration, AdResponse resp,
            AdItem[] responseItems) {
        // First pass: each item with a vid is served from the cache or has its vid queued, and
        // every such item records a cache hit or miss. Queued vids then go to one VidInfo call,
        // joined with "|", e.g. "v1|v2".
        int length = responseItems.length;
        ArrayList<String> strings = new ArrayList<String>();
        String fmt = req.getFmt();
        String filePath;
        AdVideoItem adVideoItem;
        boolean usingCache = false;
        boolean isEnableVideoCache = AdConfig.getInstance()
                .isEnableVideoCache();

        for (int i = 0; i < length; i++) {
            AdItem adItem = responseItems[i];
            String vid = adItem.getVid();
            if (vid == null) {
                continue;
            }
            filePath = AdVideoCache.getCacheFileName(vid, fmt, false);
            boolean isCache = false;
            if (isEnableVideoCache && (filePath != null)) {
                adVideoItem = new AdVideoItem(vid, fmt);
                adVideoItem.setDuration(adItem.getDuration());
                adVideoItem.setSavePath(filePath);
                ArrayList<String> urlList = new ArrayList<String>();
                urlList.add(filePath);
                adVideoItem.setUrlList(urlList);
                adVideoItem.setIsCache(true);
                adItem.setVideoItem(adVideoItem);
                usingCache = true;
                isCache = true;
            }
            else {
                strings.add(vid);
            }
            CacheHit cacheHit = new CacheHit(vid, fmt, isCache);
            monitor.getVideoCacheStat().addCacheHit(cacheHit);
        }

        if (strings.size() > 0) {
            monitor.setOid2url(ERROR_TIME);
            long beginOid2url = System.currentTimeMillis();
            String vidList = TextUtils.join("|", strings);
            VidInfo vidInfo = new VidInfo(req, vidList);
            long endOid2url = System.currentTimeMillis();
            ArrayList<VidInfo.UrlItem> urlItemList = vidInfo.getUrlItemList();
            // Url items are matched to ad items by vid, and an item with no match keeps no video
            // item. On an empty result, oid2url stays -1 and 203 is thrown only when no item was
            // served from the cache.
            if (urlItemList != null && urlItemList.size() != 0) {
                monitor.setOid2url(endOid2url - beginOid2url);
                int nCodeFormat = 0;
                int nCodeRate = 0;
                String strCodeFormat = vidInfo.getCodeFormat();
                String strCodeRate = vidInfo.getCodeRate();

                if (Utils.isNumeric(strCodeFormat)) {
                    nCodeFormat = Integer.parseInt(strCodeFormat);
                }
                if (Utils.isNumeric(strCodeRate)) {
                    nCodeRate = Integer.parseInt(strCodeRate);
                }

                for (int i = 0; i < length; i++) {
                    AdItem adItem = responseItems[i];
                    String vid = adItem.getVid();
                    for (VidInfo.UrlItem item : urlItemList) {
                        if (!item.getVid().equals(vid))
                            continue;
                        adVideoItem = new AdVideoItem(vid, fmt);
                        adVideoItem.setFileSize(item.getFileSize());
                        filePath = AdVideoCache.getVideoFileName(vid, fmt,
                                false);
                        adVideoItem.setSavePath(filePath);
                        adVideoItem.setUrlList(item.getUrlList());
                        adVideoItem.setCodeFormat(nCodeFormat);
                        adVideoItem.setCodeRate(nCodeRate);
                        adVideoItem.setDuration(adItem.getDuration());
                        adVideoItem.setIsCache(false);
                        adItem.setVideoItem(adVideoItem);
                        break;
                    }
                }
            }
            else if (!usingCache) {
                throw new AdException(new ErrorCode(
                        203,
                        "transform ad video vid from oid failed."));
            }

        }
        resp.setAdItems(responseItems);
        return resp;
    }
    
    /**
     * Loads the pause ad image of the first item.
     */
    public AdResponse getPauseAd(AdResponse resp, AdItem[] responseItems) {
        // Only the first item is used.
        if (responseItems.length == 0) {
            throw new AdException(new ErrorCode(
                    101,
                    "no ad for this vid."));
        }
        AdItem adItem = responseItems[0];
        // Only the first item decides the outcome: 101 for no items or oid 1, and 220 for no url
        // or an image that fails to load.
        if (adItem.getOid() == 1) {
            // oid 1 means there is no ad; report it with an empty ping
            AdPing.doEmptyPing(resp, adItem);
            monitor.addOid("1");
            throw new AdException(new ErrorCode(
                    101,
                    "no ad for this vid."));

        }

        Bitmap bitmap;
        // oid2img stays -1 unless the image loads. Only the first url is tried, passed together
        // with the item's ad tag.
        monitor.setOid2img(ERROR_TIME);
        long beginOid2img = System.currentTimeMillis();
        ArrayList<String> urlList = adItem.getUrlList();
        if ((urlList != null) && (urlList.size() > 0)) {
            bitmap = ImageCache
                    .loadImage(urlList.get(0), adItem.getAdTag());
        }
        else {
            throw new AdException(new ErrorCode(
                    220,
                    "Convert pause ad image failed."));
        }
        long endOid2img = System.currentTimeMillis();

        if (bitmap != null) {
            monitor.setOid2img(endOid2img - beginOid2img);
            adItem.setThumbnail(bitmap);
            resp.setAdItems(responseItems);
            return resp;
        }
        else {
            throw new AdException(new ErrorCode(
                    220,
                    "Convert pause ad image failed."));
        }

    }

    /**
     * VIP is inferred only from the request's pu value of 2 or 6; a null request counts as
     * non-VIP.
     */
    private boolean isVip() {
        if (req == null)
            return false;
        if ((req.getPu() == 2) || (req.getPu() == 6))
            return true;

        return false;
    }

    public AdRequestListener getAdRequestListener() {
        return requestListener;
    }

    public void setRequestListener(AdRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Ignored for offline CPD requests, which are never canceled.
     */
    public void cancel() {
        if (!isOffLineCPD) {
            this.canceledStatus = true;
        }
    }

    public boolean isCanceled() {
        return canceledStatus;
    }

    public AidInfo getAidInfo() {
        return aidInfo;
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    public int getType() {
        return type;
    }

    public AdRequest getAdRequest() {
        return req;
    }
}
