/*
 * Bridges JSON-based subclasses to the base POST loader in both directions. On the way out,
 * getPostParams lets the subclass fill a JSONObject through buildParamKey and copies each entry
 * into a String-to-String map that becomes the form body. On the way back, the response text is
 * parsed into a JSONObject and handed to the subclass's parseResponse. A body that is not a JSON
 * object makes parseResponse(String) throw JSONException to its caller.
 */
package com.tencent.fifteen.publicLib.Login.loader;

import android.content.Context;

import com.tencent.fifteen.publicLib.dataLoaderBase.PostRequestLoader;
import com.tencent.fifteen.publicLib.utils.LogUtil2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST loader whose subclasses fill the form fields into a JSONObject and parse the reply as one.
 */
public abstract class PostDataLoader extends PostRequestLoader {

    public PostDataLoader(Context context, LoaderListener listener) {
        super(context, listener);
    }

    /**
     * Fills extraParams with the form fields; getPostParams ignores the returned string.
     */
    protected abstract String buildParamKey(JSONObject extraParams) throws JSONException;

    protected abstract Object parseResponse(JSONObject response);

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseResponse(new JSONObject(response));
    }

    @Override
    protected HashMap getPostParams() {
        JSONObject fields = new JSONObject();
        try {
            buildParamKey(fields);
        } catch (JSONException e) {
            LogUtil2.exception("PostDataLoader", e);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
            String key = keys.next();
            // optString turns every value into its text, so numbers and booleans travel as
            // strings; a field put with a null value never appears, since org.json's put removes
            // the key in that case.
            params.put(key, fields.optString(key));
        }
        return params;
    }
}
