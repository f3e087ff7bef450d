/*
 * Holds an HttpCookie together with its expiry Date; both are set once in the constructor and are
 * only read afterwards.
 */
package com.tencent.ads.network;

import java.net.HttpCookie;
import java.util.Date;

public class ExpiringCookie {

	private HttpCookie cookie;
	private Date expiryDate;

	public ExpiringCookie(HttpCookie cookie, Date expiryDate) {
		this.cookie = cookie;
		this.expiryDate = expiryDate;
	}
	
	public HttpCookie getCookie() {
		return cookie;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}
}
