/*
 * Unchecked exception carrying an ErrorCode; its message is the code's getMsg() text, or null when
 * the code is null.
 */
package com.tencent.ads.service;

import com.tencent.ads.view.ErrorCode;

/**
 * 带错误码的广告请求异常。
 */
public class AdException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final ErrorCode errorCode;

	public AdException(ErrorCode errorCode) {
		super(errorCode != null ? errorCode.getMsg() : null);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
