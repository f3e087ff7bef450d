/*
 * Turns RequestBase's text callbacks into JSON ones: a success body is parsed and passed on, or
 * sent to the JSON failure callback if it does not parse, and a failure body is parsed when
 * possible and passed on with the original error.
 */
package com.tencent.fifteen.publicLib.http;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// Handler whose replies arrive as JSON objects; a body that is no JSON object is a failure.
public class JsonResponseHandler extends RequestBase {

	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	}

	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		JSONObject response;
		try {
			// A null body is parsed as empty text, which fails and so ends as a failure with a
			// null JSON body; a JSON array such as [1] fails the same way.
			response = new JSONObject(responseString == null ? "" : responseString);
		} catch (JSONException e) {
			onFailure(statusCode, headers, e, null);
			return;
		}
		onSuccess(statusCode, headers, response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		JSONObject errorResponse = null;
		try {
			// A failure body that is not a JSON object gives null, and the original throwable is
			// kept.
			errorResponse = responseString == null ? null : new JSONObject(responseString);
		} catch (JSONException ignored) {
		}
		onFailure(statusCode, headers, throwable, errorResponse);
	}
}
