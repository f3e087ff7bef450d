/*
 * Holds one ad response together with the request that produced it, that request's error code and
 * the time it was made, so a later request can reuse the response. isCacheValid compares a new
 * request against the stored one. setRequest and setRequestTime must both be called first:
 * requestTime defaults to 0, so the age check fails on an entry that was never stamped.
 */
package com.tencent.ads.data;

import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

public class AdCacheEntry {
	private com.tencent.ads.service.AdResponse adResponse;
	private AdRequest request;
	private ErrorCode errorCode;
	private long requestTime;

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public AdRequest getRequest() {
		return request;
	}
	
	public void setRequest(AdRequest request) {
		this.request = request;
	}
	
	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}
	
	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
	
	/**
	 * 判断是否缓存还有效，距离广告请求值是否过期
	 * 
	 * @return 请求不为空 && 请求的广告类型一致 && 请求的广告VID一致
	 *         && 请求的广告CID一致 && 请求时间未超过一定时间(10分钟) && 请求的广告PU一致
	 */
	public boolean isCacheValid(AdRequest request) {
		// The result stays false when either request is null or the two ad types differ.
		boolean isValid = false;
		if ((this.request != null) && (request != null) 
				&& (this.request.getAdType() == request.getAdType())) {
			String vid = this.request.getVid();
			String cid = this.request.getCid();
			int pu = this.request.getPu();
			long now = System.currentTimeMillis();
			// A null stored vid or cid makes the entry invalid, even when the new request's value
			// is also null. The age limit is 600000 ms: an entry stamped at t passes at t + 599999
			// and fails at t + 600000.
			if ((vid != null) && vid.equals(request.getVid())
					&& (cid != null) && cid.equals(request.getCid()) 
					&& (now - requestTime < 10 * 60 * 1000) 
					&& (pu == request.getPu()))
				isValid = true;
		}
		return isValid;
	}

	public com.tencent.ads.service.AdResponse getAdResponse() {
		return adResponse;
	}

	public void setAdResponse(com.tencent.ads.service.AdResponse adResponse) {
		this.adResponse = adResponse;
	}
}
