/*
 * Checked exception that carries a module id, an error type and an error code. The type must be
 * one of EXCEPTION_TYPES, 0 (EXTERNAL_CGI_ERROR) or 1 (INTERNAL_MODULE_ERROR). The three-argument
 * constructor checks the type, and the two-argument one derives it from the code. No message or
 * cause is passed to Exception.
 */
package com.tencent.fifteen.murphy.controller.player.error;

import com.tencent.fifteen.publicLib.error.ErrorCodes;

public class QQLiveException extends Exception {
	public static final int EXCEPTION_TYPES[] = {
		0,
		1
	};
	private static final long serialVersionUID = -8386958354292323077L;

	public static boolean isValidExceptionType(int exceptionType) {
		boolean isValid = false;
		for (int i = 0; i < EXCEPTION_TYPES.length; i++) {
			if (EXCEPTION_TYPES[i] == exceptionType) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}

	/**
	 * 外部cgi错误
	 */
	public static final int EXTERNAL_CGI_ERROR = 0;

	/**
	 * 本模块内部错误
	 */
	public static final int INTERNAL_MODULE_ERROR = 1;

	private final int moduleId;
	private final int errorType;
	private final int errorCode;

	public QQLiveException(int moduleId, int errorType, int errorCode) {
		// An unknown type fails before any field is set, with a message that lists the allowed
		// types.
		if (!isValidExceptionType(errorType))
			throw new IllegalArgumentException(
					"errorType必须为已有的错误码："
							+ printAllExceptionType());

		this.moduleId = moduleId;
		this.errorType = errorType;
		this.errorCode = errorCode;
	}

	/**
	 * No validation is done here. The type is derived instead: codes ErrorCodes reports as server
	 * errors become EXTERNAL_CGI_ERROR, and all others INTERNAL_MODULE_ERROR.
	 */
	public QQLiveException(int moduleId, int errorCode) {
		this.moduleId = moduleId;
		this.errorCode = errorCode;
		if (ErrorCodes.isServerError(errorCode)) {
			this.errorType = EXTERNAL_CGI_ERROR;
		} else {
			this.errorType = INTERNAL_MODULE_ERROR;
		}
	}

	/**
	 * Appends a comma after every entry, so the two current types give "[0,1,]".
	 */
	private static String printAllExceptionType() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		for (int i = 0; i < EXCEPTION_TYPES.length; i++) {
			sb.append(EXCEPTION_TYPES[i]).append(',');
		}
		sb.append(']');

		return sb.toString();
	}

	public int getModuleId() {
		return moduleId;
	}

	public int getErrorType() {
		return errorType;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
