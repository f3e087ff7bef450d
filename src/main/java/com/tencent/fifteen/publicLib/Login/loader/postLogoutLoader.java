/*
 * Sends a logout request to the URL from CgiUrls.getQqLogoutEntryUrl and turns the JSON reply into
 * a LoginResult. Both parseResponse overloads, one for the raw string and one for a JSONObject,
 * end in parseLogoutJson, which reads only the "code" and "reason" keys.
 */
package com.tencent.fifteen.publicLib.Login.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.publicLib.Login.LoginResult;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class postLogoutLoader extends PostDataLoader {
    public postLogoutLoader(Context context, BaseDataLoader.LoaderListener listener) {
        super(context, listener);
    }

    @Override
    public Object parseResponse(String in) throws JSONException {
        return parseLogoutResponse(in);
    }

    @Override
    protected String buildParamKey(JSONObject in) {
        // No parameter key is built for a logout request.
        return null;
    }

    @Override
    protected String buildUrl() {
        return CgiUrls.getQqLogoutEntryUrl();
    }

    public LoginResult parseLogoutResponse(String response) throws JSONException {
        // A body that does not parse as a JSON object throws JSONException to the caller instead
        // of yielding a null result.
        return parseLogoutJson(new JSONObject(response));
    }

    protected LoginResult parseLogoutJson(JSONObject jobj) {
        if (jobj == null) {
            return null;
        }
        LoginResult result = new LoginResult();
        // optInt gives 0 when "code" is missing, so a reply without it produces result code 0.
        result.setResultCode(jobj.optInt("code"));
        // The "reason" text goes into the login-ticket field; a missing key gives "".
        result.setLoginTicket(jobj.optString("reason"));
        return result;
    }

    @Override
    protected Object parseResponse(JSONObject jData) {
        return parseLogoutJson(jData);
    }
}
