package com.tencent.fifteen.publicLib.http;

import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URI;

import org.apache.http.HttpResponse;

/**
 * Base of every handler HttpClient2 takes: loopj's text handler, plus the hooks around reading the
 * response, the request URL and a request that could not be sent.
 */
public abstract class RequestBase extends TextHttpResponseHandler {

	public void onReadStart() {
	}

	public void onReadEnd() {
	}

	public void setUrl(String url) {
	}

	public void onSendException(Throwable error) {
	}

	@Override
	public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
		onReadStart();
	}

	@Override
	public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
		onReadEnd();
	}

	@Override
	public void setRequestURI(URI requestURI) {
		super.setRequestURI(requestURI);
		setUrl(String.valueOf(requestURI));
	}
}
