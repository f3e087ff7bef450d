/*
 * Loads the user profile from CgiUrls.getProfileUrl() and turns the JSON reply into a
 * UserCenterData. A nonzero "code" stops parsing with IllegalLoaderResultException, which carries
 * the server's "msg". Otherwise the fields under "data" fill the name, the count and the item
 * list.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.UserCenterData;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterLoader extends BaseDataLoader {
    public UserCenterLoader(Context context, LoaderListener listener) {
        super(context, listener);
    }

    @Override
    protected String buildUrl() {
        return CgiUrls.getProfileUrl();
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        // Created before any check, so a reply without "data" still returns a non-null
        // UserCenterData with nothing set.
        UserCenterData data = new UserCenterData();
        JSONObject body = new JSONObject(response);
        // A missing "code" counts as success; only a code that is present and nonzero stops
        // parsing.
        if (body.has("code")) {
            int code = body.getInt("code");
            if (code != 0) {
                throw new IllegalLoaderResultException(code, body.optString("msg"));
            }
        }

        if (body != null && body.has("data")) {
            JSONObject dataObj = body.getJSONObject("data");
            data.setName(dataObj.optString("title"));
            // "passport" is read as a string and parsed; an absent value leaves the count unset,
            // a non-numeric value makes Integer.parseInt throw NumberFormatException.
            if (dataObj.has("passport")) {
                data.setCount(Integer.parseInt(dataObj.optString("passport")));
            }

            // Items keep the order of the "module" array; a missing or non-array value leaves the
            // items unset rather than setting an empty list.
            JSONArray moduleList = dataObj.optJSONArray("module");
            if (moduleList != null) {
                ArrayList dataList = new ArrayList<>();
                for (int i = 0; i < moduleList.length(); i++) {
                    dataList.add(ParserUtil.parseUserCenterListItem(moduleList.getJSONObject(i)));
                }
                data.setItems(dataList);
            }
        }
        return data;
    }
}
