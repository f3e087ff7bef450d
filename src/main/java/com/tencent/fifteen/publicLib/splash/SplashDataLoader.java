/*
 * Fetches the splash configuration from the splash URL in remote-only mode and turns the JSON
 * reply into a SplashScreenData. The reply's "code" is copied into the duration field and acts as
 * a gate. Only when it is zero are the "splash" items parsed and the raw array text kept for later
 * caching.
 */
package com.tencent.fifteen.publicLib.splash;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.splash.SplashScreenData;
import com.tencent.fifteen.murphy.entity.splash.SplashScreenItemPO;
import com.tencent.fifteen.murphy.loader.community.CommunityJsonParser;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.LogUtil2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashDataLoader extends BaseDataLoader {

    @Override
    public Object parseResponse(String response) throws JSONException {

        return parseSplashData(response);
    }

    public SplashDataLoader(Context context, LoaderListener loaderListener) {
        super(context, loaderListener);
        // Remote-only mode, so every load goes to the network.
        setMode(LoaderMode.MODE_REMOTE_ONLY);
    }

    public SplashScreenData parseSplashData(String jsonString) throws JSONException {
        LogUtil2.debug("SplashDataLoader", "parser:"+jsonString);
        JSONObject jsonObject = new JSONObject(jsonString);

        SplashScreenData data = new SplashScreenData();
        // A missing "code" reads as 0, which the check below treats as success.
        int code = jsonObject.optInt("code");
        data.setDuration(code);

        // Example: {"code":0,"data":{"splash":[...]}} fills both imageUrl and screens, while code
        // 1 returns an object with neither set.
        if (data.getDuration() == 0){
            JSONObject jData = jsonObject.optJSONObject("data");
            JSONArray jsonArray = jData.optJSONArray("splash");
            // The raw array text is kept so SplashManager can save it and parse it again on the
            // next start.
            data.setImageUrl(jsonArray.toString());
            ArrayList<SplashScreenItemPO> itemsList = CommunityJsonParser.parseSplashScreenItems(jData.optJSONArray("splash"));
            if (itemsList != null){
                data.setScreens(itemsList);
            }
        }
        return data;
    }

    @Override
    protected String buildUrl() {
        return CgiUrls.getSplashUrl();
    }
}
