/*
 * Runs one ad request in stages and returns an AdResponse or throws AdException with an ErrorCode.
 * First it resolves the ad id, duration and page URLs. In adaptor mode one combined VideoInfo2
 * query does this; otherwise AidInfo does it and a separate VideoInfo2 lookup follows. Then, by ad
 * type, it fetches an image for the first item or attaches an AdVideoItem to each video item, from
 * local cache or from a follow-up query. Each stage writes its elapsed time into the shared
 * AdStatReporter, presetting -1 first so a stage that fails leaves -1. cancel() takes effect only
 * at requestAd's two cancel checks, where it returns null.
 */
package com.tencent.ads.service;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.AdVideoQuery;
import com.tencent.ads.data.AidInfo;
import com.tencent.ads.data.CacheHit;
import com.tencent.ads.data.VideoInfo2;
import com.tencent.ads.utility.AdUtil;
import com.tencent.ads.utility.ImageCache;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.VideoCache;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;

public class AdRequestProcessor {

	/**
	 * Set only by cancel(); requestAd reads it before the second lookup and again after the
	 * deferred exceptions.
	 */
	private boolean canceled;
	
	private AidInfo adInfo;
	
	private AdCallback adListener;
	
	/**
	 * vid, cid and type are read from the request once at construction; requestAd passes them
	 * unchanged into the AdResponse.
	 */
	private AdRequest adRequest;
	private String vid;
	private String cid;
	private int type;
	/**
	 * Reporter taken from the request; every timing, id and cache hit recorded here lands in it.
	 */
	private AdStatReporter monitor;
	
	public AdRequestProcessor(AdRequest adRequest) {
		this.canceled = false;
		this.adInfo = null;
		this.adRequest = adRequest;
		this.vid = adRequest.getVid();
		this.cid = adRequest.getCid();
		this.type = adRequest.getAdType();
		this.monitor = adRequest.getAdMonitor();
	}
	
	public AdRequest getAdRequest() {
		return this.adRequest;
	}

	/**
	 * Pause ad: only the first item is used; no items fail with 101. oid2img stays -1 unless an
	 * image is actually fetched; on success it holds the elapsed milliseconds.
	 */
	public AdResponse loadPauseAdImage(AdResponse response, AdItem[] adItems) {
		if (adItems.length == 0) {
			throw new AdException(new ErrorCode(101, "no ad for this vid."));
		}
		AdItem adItem = adItems[0];
		// An oid of 1 still gets its impression ping and is appended to the reported oids before
		// failing with 101.
		if (adItem.getOid() == 1L) {
			AdReporter.sendImpressionPing(response, adItem);
			monitor.appendOid("1");
			throw new AdException(new ErrorCode(101, "no ad for this vid."));
		}
		Bitmap bitmap = null;
		monitor.setOid2Img(-1);
		// The elapsed time covers only fetchImage, and it is reported only when a bitmap comes
		// back.
		long startTime = System.currentTimeMillis();
		ArrayList<String> urlList = adItem.getUrlList();
		// A missing or empty URL list and a null bitmap both fall through to error 220, and the
		// response then gets no items.
		if (urlList != null && urlList.size() > 0) {
			bitmap = ImageCache.fetchImage(urlList.get(0), adItem.getAdTag());
			long endTime = System.currentTimeMillis();
			if (bitmap != null) {
				monitor.setOid2Img(endTime - startTime);
				adItem.setThumbnail(bitmap);
				response.setAdItems(adItems);
				return response;
			}
		} 
		throw new AdException(new ErrorCode(220, "Convert pause ad image failed."));
	}
	
	/**
	 * Works in two passes. The first pass looks up each item's vid in the local cache and attaches
	 * a cache-backed video item on a hit; misses are collected. The second pass sends one query
	 * for all misses, joined with "|" (["a","b"] becomes "a|b"), and attaches a network video item
	 * to each item whose vid matches a returned entry. Items with no match get no video item.
	 * Error 203 is thrown only when the query returns nothing and no cache hit was found.
	 */
	public AdResponse transformVideoVids(String vid, AdResponse response, AdItem[] adItems) {
		int size = adItems.length;
		ArrayList<String> unCacheVids = new ArrayList<String>();
		String fmt = this.getAdRequest().getFmt();
		boolean findAtLeastOneVideo = false;
		boolean isEnableVideoCache = AdConfig.getInstance().isEnableVideoCache();
		// 查看缓存
		for (int i = 0; i < size; i++) {
			AdItem adItem = adItems[i];
			String adVid = adItem.getVid();
			if (adVid == null) {
				continue;
			}
			// 查看缓存是否有该vid
			String cacheFile = VideoCache.findCachedVideo(adVid, fmt);
			boolean isHit = false;
			// A cached file counts as a miss, and is queried again, when video caching is disabled
			// in AdConfig.
			if (isEnableVideoCache && cacheFile != null) {
				findAtLeastOneVideo = true;
				isHit = true;
				AdVideoItem adVideo = new AdVideoItem(adVid, fmt);
				adVideo.setDuration(adItem.getDuration());
				adVideo.setSavePath(cacheFile);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(cacheFile);
				adVideo.setUrlList(urlList);
				adVideo.setIsCache(true);
				adItem.setVideoItem(adVideo);
			} else {
				unCacheVids.add(adVid);
			}
			// A CacheHit is recorded for every item with a non-null vid, whether it hit or missed.
			CacheHit cacheHit = new CacheHit(adVid, fmt, isHit);
			monitor.getVideoCacheInfo().addCacheHit(cacheHit);
		}
		if (unCacheVids.size() > 0) {
			// Stays -1 when the query returns no entries, including when cache hits let the method
			// succeed anyway.
			monitor.setOid2Url(-1);
			long startTime = System.currentTimeMillis();
			vid = TextUtils.join("|", unCacheVids);
			// 查第二次,取得播放地址
			AdVideoQuery videoQuery = new AdVideoQuery(this.adRequest, vid);
				long endTime = System.currentTimeMillis();
			ArrayList<AdVideoQuery.AdVideoEntry> adVideos = videoQuery.getVideoList();
			if (adVideos == null || adVideos.size() == 0) {
				if (!findAtLeastOneVideo) {
					throw new AdException(new ErrorCode(203, "transform ad video vid from oid failed."));
				}
			} else {
				monitor.setOid2Url(endTime - startTime);
				String codeFormatStr = videoQuery.getCodeFormat();
				String codeRateStr = videoQuery.getCodeRate();
				int codeFormat = 0;
				int codeRate = 0;
				// Non-numeric format or rate strings become 0, and one pair of values is applied
				// to every matched item.
				if (AdUtil.isNumeric(codeFormatStr)) {
					codeFormat = Integer.parseInt(codeFormatStr);
				}
				if (AdUtil.isNumeric(codeRateStr)) {
					codeRate = Integer.parseInt(codeRateStr);
				}
				for (int i = 0; i < size; i++) {
					AdItem adItem = adItems[i];
					String adVid = adItem.getVid();
					AdVideoQuery.AdVideoEntry entry = null;
					for (AdVideoQuery.AdVideoEntry video : adVideos) {
						// An item with a null vid never matches, since equals(null) is false, so
						// it is skipped.
						if (video.getVid().equals(adVid)) {
							entry = video;
							break;
						}
					}
					if (entry == null) {
						continue;
					}
					AdVideoItem adVideo = new AdVideoItem(adVid, fmt);
					String fileSizeStr = entry.getFileSize();
					if (AdUtil.isNumeric(fileSizeStr)) {
						adVideo.setFileSize(Long.parseLong(fileSizeStr));
					}
					// A path built from vid and fmt, unlike the cached branch, which uses the file
					// actually found.
					adVideo.setSavePath(VideoCache.buildVideoPath(adVid, fmt));
					adVideo.setUrlList(entry.getUrlList());
					adVideo.setCodeFormat(codeFormat);
					adVideo.setCodeRate(codeRate);
					adVideo.setDuration(adItem.getDuration());
					adVideo.setIsCache(false);
					adItem.setVideoItem(adVideo);
				}
			}
		}
		response.setAdItems(adItems);
		return response;
	}
	
	public void setListener(AdCallback adCallback) {
    	this.adListener = adCallback;
    }
	
	/**
	 * Returns null on cancel or for a type other than 1, 2 or 3. The response is stored on the
	 * request before any deferred error is thrown, so it is reachable through the request.
	 */
	public AdResponse requestAd() {
		boolean isAdaptor = AdConfig.getInstance().isEnableLviewAdaptor();
		adRequest.setAdaptor(isAdaptor);
		monitor.setAdaptor(isAdaptor);
		monitor.setMvid(adRequest.getVid());
		
		String aid = "";
		String originalVid = "";
		String duration = "0";
		String pu = "0";
		String mobileUrl = "";
        String tpid = "";
        
		long startTime = 0;
		long endTime = 0;
		
		VideoInfo2 adResult = null;
		AidInfo aidInfo = null;
		
		// The adaptor query also carries the ad list. The non-adaptor path only gets ids here and
		// calls VideoInfo2 again further down.
		if (isAdaptor) {
			adRequest.setLviewRequested(true);
			monitor.setAid2Oid(-1);
			startTime = System.currentTimeMillis();
			adResult = new VideoInfo2(adRequest, isAdaptor);
			endTime = System.currentTimeMillis();
			aid = adResult.getAid();
			originalVid = adResult.getOaid();
			duration = adResult.getDuration();
			pu = adResult.getMpUrl();
	        mobileUrl = adResult.getLpUrl();
	        tpid = adResult.getTpid();
		} else {
			monitor.setVid2Aid(-1);
			startTime = System.currentTimeMillis();
			aidInfo = new AidInfo(adRequest);
			endTime = System.currentTimeMillis();
			aid = aidInfo.getAid();
			originalVid = aidInfo.getOriginalAid();
			duration = aidInfo.getDuration();
			pu = aidInfo.getMpUrl();
	        mobileUrl = aidInfo.getLpUrl();
	        tpid = aidInfo.getTpid();
		}
		AdResponse response = new AdResponse(this.getAdRequest(), this.vid, this.cid, aid, originalVid, this.type);
		adRequest.setAdResponse(response);
		// The response starts with the request's tpid and takes the looked-up tpid only when that
		// one is non-empty.
		response.setTpid(this.getAdRequest().getTpid());
		response.setMpUrl(pu);
		response.setLpUrl(mobileUrl);
		
		if (!TextUtils.isEmpty(tpid)) {
			this.getAdRequest().setTpid(tpid);
			monitor.setTpid(tpid);
			response.setTpid(tpid);
		}
		
		this.getAdRequest().setAid(aid);
        monitor.setAid(aid);
		
        AdException vipException = null;
        AdException ppVideoShortException = null;
        
		boolean isVideoVip = false;
		// With both ids empty, a pu of 2 or 6 gives error 200, which is thrown at once outside
		// adaptor mode. In adaptor mode the error is held, and otherwise becomes 201, so the ad
		// list can be attached first.
		if((TextUtils.isEmpty(aid) && TextUtils.isEmpty(originalVid))) {
			isVideoVip = (adRequest != null 
                    && (adRequest.getPu() == 2 || adRequest.getPu() == 6));
			if (isVideoVip) {
			    vipException = new AdException(new ErrorCode(200, "User is vip."));
			    if (!isAdaptor) {
			        throw vipException;
			    }
			} else if (isAdaptor) {
				vipException = new AdException(new ErrorCode(201, "transform adid from video vid failed."));
			}
		}

		// 如果广告配置中有此影片时长的限制, 则不请求广告
		int minVideoDuration = AppAdConfig.getInstance().getMinVideoDurationForAd();
		SLog.d("MinVideoDuration: " + minVideoDuration);
		int videoDuration = 0;
		// A non-numeric duration becomes 0, which skips the minimum check; for example, a minimum
		// of 30 and a duration of "20" gives 605.
		if (AdUtil.isNumeric(duration)) {
			videoDuration = Integer.parseInt(duration);
		}
		response.setVideoDuration(videoDuration);
		monitor.setVideoDuration(videoDuration);
		if (type == 1 
				|| type == 3) {
			
			// A configured minimum of -99 turns the duration check off.
			if (minVideoDuration != -99 
					&& videoDuration > 0 
					&& videoDuration < minVideoDuration) {
                String msg = "The duration of current video is shorter than the MinVideoDurationForAd.";
                if (!isAdaptor) {
                    throw new AdException(
                            new ErrorCode(605, msg));
                } else {
                    ppVideoShortException = new AdException(
                            new ErrorCode(605, msg));
                }
		    }
		}
		
		AdItem[] adItems = null;
		
		if (!isAdaptor) {
			monitor.setAid2Oid(-1);
			// "21" is used only for the VideoInfo2 call: the request and the reporter keep the
			// empty aid set above, and vid2aid stays -1.
			if (TextUtils.isEmpty(aid)) {
				// fall back to the default ad id
				aid = "21";
			} else {
				monitor.setVid2Aid(endTime - startTime);
			}
			if (this.isCanceled()) {
				return null;
			}
			
			adRequest.setLviewRequested(true);

			startTime = System.currentTimeMillis();
			adResult = new VideoInfo2(adRequest, aid, originalVid, duration);
			endTime = System.currentTimeMillis();
		} else {
			// In adaptor mode vid2aid is the server-reported cost, left unset when aid is "21" or
			// the cost is not numeric.
			if (!"21".equals(aid) 
					&& AdUtil.isNumeric(adResult.getVid2AidCost())) {
				monitor.setVid2Aid(Long.parseLong(adResult.getVid2AidCost()));
			}
		}
		adItems = adResult.getAdList();
		
		response.setAdItems(adItems);
		// This null check comes before the held exceptions, so 202 takes precedence over 200, 201
		// and 605.
		if (adItems == null) {
			throw new AdException(new ErrorCode(202, "transform oid from adid failed."));
		}
		
		if (vipException != null) {	
		    response.setAdItems(adItems);
			throw vipException;
		}
		if (ppVideoShortException != null) {
		    response.setAdItems(adItems);            
		    throw ppVideoShortException;
		}
		
		if (this.isCanceled()) {
			return null;
		}
		
		// startTime and endTime bracket whichever VideoInfo2 call ran, including the combined adaptor call.
		monitor.setAid2Oid(endTime - startTime);
		monitor.setMerged(String.valueOf(adResult.getMerged()));
		if (type == 2) {
		    response = this.loadPauseAdImage(response, adItems);
		} else if (type == 1 
                || type == 3) {
			// When merged is 1, the items already carry their URLs and file sizes, so no second
			// query is made and only the cache is checked here.
			if (adResult.getMerged() != 1) {
			    response = this.transformVideoVids(duration, response, adItems);
			} else {
				String oid2UrlSt = adResult.getOid2UrlCost();
				if (AdUtil.isNumeric(oid2UrlSt)) {
					monitor.setOid2Url(Long.parseLong(oid2UrlSt));
				} else {
					monitor.setOid2Url(-1);
				}
				String fmt = adRequest.getFmt();
				boolean isEnableVideoCache = AdConfig.getInstance().isEnableVideoCache();
				String codeFormatStr = adResult.getId();
				String codeRateStr = adResult.getAdGetvBr();
				
				// codeFat is parsed from getId() and codeRa from getAdGetvBr(), each 0 when not
				// numeric.
				int codeFat = 0;
				int codeRa = 0;
				if (AdUtil.isNumeric(codeFormatStr)) {
					codeFat = Integer.parseInt(codeFormatStr);
				}
				if (AdUtil.isNumeric(codeRateStr)) {
					codeRa = Integer.parseInt(codeRateStr);
				}
				for (AdItem adItem : adItems) {
					if (adItem == null) {
						continue;
					}
					String adVid = adItem.getVid();
					if (adVid == null) {
						continue;
					}
					String cacheFile = VideoCache.findCachedVideo(adVid, fmt);
					boolean isHit = false;
					AdVideoItem adVideo = new AdVideoItem(adVid, fmt);
					adVideo.setDuration(adItem.getDuration());
					// Unlike transformVideoVids, null items are skipped, and a miss takes its URLs
					// from the ad item itself.
					if (isEnableVideoCache && cacheFile != null) {
						isHit = true;
						adVideo.setSavePath(cacheFile);
						ArrayList<String> urlList = new ArrayList<String>();
						urlList.add(cacheFile);
						adVideo.setUrlList(urlList);
						adVideo.setIsCache(true);
					} else {
						String savePath = VideoCache.buildVideoPath(adVid, fmt);
						String fileSizeStr = adItem.getFileSize();
						if (AdUtil.isNumeric(fileSizeStr)) {
							adVideo.setFileSize(Long.parseLong(fileSizeStr));
						}
						adVideo.setSavePath(savePath);
						adVideo.setUrlList(adItem.getUrlList());
						adVideo.setCodeFormat(codeFat);
						adVideo.setCodeRate(codeRa);
						adVideo.setIsCache(false);
					}
					adItem.setVideoItem(adVideo);
					CacheHit cacheHit = new CacheHit(adVid, fmt, isHit);
					monitor.getVideoCacheInfo().addCacheHit(cacheHit);
				}
			}
		} else {
			// Any other type produces a null response even though no error occurred.
			response = null;
		}
		return response;
	}
	
	public AdCallback getListener() {
		return this.adListener;
	}
	
	/**
	 * Only sets the flag; work already finished by requestAd is not undone.
	 */
	public void cancel() {
        this.canceled = true;
    }
    
    public boolean isCanceled() {
        return this.canceled;
    }
}
