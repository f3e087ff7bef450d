/*
 * Remote-only loader that requests a payment token for a good and packs the reply into a
 * DetailInfo. buildUrl formats the pay-token URL with the good info from setGoodInfo and the
 * current login type from LoginManager. parsePayToken stores the response code in rank and reads
 * the data fields only when that code is 0.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.DetailInfo;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPayTokenLoader extends BaseDataLoader
{

    private String goodInfo;

    public GetPayTokenLoader(Context context, BaseDataLoader.LoaderListener listener)
    {
        super(context, listener);
        setMode(com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderMode.MODE_REMOTE_ONLY);
    }

    public void setGoodInfo(String s)
    {
        goodInfo = s;
    }

    public DetailInfo parsePayToken(String s)
        throws JSONException
    {
        JSONObject jsonobject = new JSONObject(s);
        DetailInfo detailinfo = new DetailInfo();
        detailinfo.setRank(jsonobject.optInt("code"));
        if (detailinfo.getRank() == 0)
        {
            new JSONObject();
            JSONObject data = jsonobject.optJSONObject("data");
            detailinfo.setCover(data.optString("attach"));
            detailinfo.setUrl(data.optString("curtime"));
            detailinfo.setTitle(data.optString("token"));
            detailinfo.setSummary(data.optString("url_params"));
            detailinfo.setTag(data.optString("good_name"));
            detailinfo.setWidth(data.optInt("original_price"));
            detailinfo.setHeight(data.optInt("now_price"));
            detailinfo.setColor(data.optString("good_info"));
            detailinfo.setDuration(data.optInt("tipCode"));
            detailinfo.setAuthor(data.optString("tipMsg"));
        }
        return detailinfo;
    }

    @Override
    protected String buildUrl()
    {
        return String.format(CgiUrls.getCpayTokenUrl(), new Object[] {
            goodInfo, Integer.valueOf(LoginManager.getInstance().getLoginType())
        });
    }

    @Override
    public Object parseResponse(String s)
        throws JSONException
    {
        return parsePayToken(s);
    }
}
