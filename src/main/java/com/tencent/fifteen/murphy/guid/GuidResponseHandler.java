/*
 * Callback passed to HttpUtils2.postFormAsync; it hands the raw response text to the manager's
 * onGuidResponse, which parses it.
 */
package com.tencent.fifteen.murphy.guid;

import com.tencent.fifteen.publicLib.http.HttpUtils2;

class GuidResponseHandler implements HttpUtils2.ResultCallback {
	final GuidManager manager;
	
	GuidResponseHandler(GuidManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onResult(String result) {
		this.manager.onGuidResponse(result);
	}
}
