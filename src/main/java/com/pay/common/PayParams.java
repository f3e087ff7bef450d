/*
 * Plain holder of four public string fields, each defaulting to "" rather than null.
 */
package com.pay.common;

public class PayParams {
	public String key = "";
	public String value = "";
	public String token = "";
	public String extra = "";
}
