/*
 * Parses the JSON reply of the add-milk POST and reports a code and a text through the owning
 * StarMilkModel's callback field, read at the moment the reply arrives.
 */
package com.tencent.fifteen.murphy.model.cheer;

import com.tencent.fifteen.publicLib.http.JsonResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class MilkResponseHandler extends JsonResponseHandler {
    final StarMilkModel owner;

    MilkResponseHandler(StarMilkModel owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int state, Header[] headers, JSONObject response) {
        super.onSuccess(state, headers, response);
        // The code stays 0 when the reply has no "code" field; toName is the "new" string inside
        // "data", which optString turns into an empty string when absent.
        int code = 0;
        try {
            if (response.has("code")) {
                code = response.getInt("code");
            }

            String toName = null;
            if (response != null && response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                toName = data.optString("new");
            }
            owner.callback.onResult(code, toName);
        } catch (Exception e) {
            // Any exception while reading the JSON is reported as -100 with the exception text as
            // the message.
            owner.callback.onResult(-100, e.toString());
        }
    }

    @Override
    public void onFailure(int state, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(state, headers, throwable, errorResponse);
        // A failed request is reported as code 1 with an empty message.
        owner.callback.onResult(1, "");
    }
}
