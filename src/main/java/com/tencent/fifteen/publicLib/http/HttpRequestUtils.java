/*
 * Helpers that copy headers and rebuild a request as a GET.
 */
package com.tencent.fifteen.publicLib.http;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;

public class HttpRequestUtils {

	public static Header copyHeader(Header header) {
		return new BasicHeader(header.getName(), header.getValue());
	}

	/**
	 * Builds a GET for url with a fresh copy of every header of the source request and its params;
	 * any request body is not carried over.
	 */
	public static HttpGet toGetRequest(HttpUriRequest postRequest, String url) {
		HttpGet get = new HttpGet(url);
		Header[] headers = postRequest.getAllHeaders();
		for (Header header : headers) {
			get.addHeader(copyHeader(header));
		}
		get.setParams(postRequest.getParams());
		return get;
	}
}
