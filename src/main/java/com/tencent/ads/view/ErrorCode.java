/*
 * Immutable pair of a numeric error code and its message; toString gives the form that AdView
 * writes to its log.
 */
package com.tencent.ads.view;

public class ErrorCode {

	private final int code;
	private final String msg;

	public ErrorCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "ErrorCode[" + code + ", " + msg + "]";
	}
}
