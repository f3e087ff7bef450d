/*
 * POST loader that sends the value set through setDanmu to the set-danmu endpoint. buildParamKey
 * writes that value into the request JSON under the danmu key and returns null. parseResponse
 * passes the reply to parseDanmuStatus, whose result is null as written here.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.community.UpCallbackPO;
import com.tencent.fifteen.publicLib.Login.loader.PostDataLoader;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class DanmuStatusLoader extends PostDataLoader
{

    /**
     * Holds 0 until setDanmu is called, and 0 is then what gets sent.
     */
    private int danmu;

    public DanmuStatusLoader(Context context, BaseDataLoader.LoaderListener listener)
    {
        super(context, listener);
    }

    public void setDanmu(int danmu)
    {
        this.danmu = danmu;
    }

    @Override
    protected String buildParamKey(JSONObject jsonobject)
        throws JSONException
    {
        jsonobject.put("danmu", danmu);
        return null;
    }

    @Override
    protected String buildUrl()
    {
        return CgiUrls.getSetDanmuUrl();
    }

    // the return code is read but no result object is built
    protected UpCallbackPO parseDanmuStatus(JSONObject jsonobject)
    {
        jsonobject.optInt("retCode");
        return null;
    }

    @Override
    protected Object parseResponse(JSONObject jsonobject)
    {
        return parseDanmuStatus(jsonobject);
    }
}
