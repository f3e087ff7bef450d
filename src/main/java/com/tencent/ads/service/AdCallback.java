/*
 * Receives a request outcome: onFailed with an ErrorCode, or onResponse with an AdResponse.
 */
package com.tencent.ads.service;

import com.tencent.ads.view.ErrorCode;

/**
 * 广告请求结果回调。
 */
public interface AdCallback {

	void onFailed(ErrorCode errorCode);

	void onResponse(AdResponse response);
}
