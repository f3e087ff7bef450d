/*
 * Remote-only loader that asks the can-buy endpoint whether a good can be bought and parses the
 * reply into a CountSummary. setGoodId must be called before loading, because buildUrl appends
 * that id. parseResponse hands the raw text to parseCanBuy.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.CountSummary;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CanBuyLoader extends BaseDataLoader
{

    private Context context;

    private String goodId;

    public CanBuyLoader(Context context, BaseDataLoader.LoaderListener listener)
    {
        super(context, listener);
        this.context = context;
        setMode(com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderMode.MODE_REMOTE_ONLY);
    }

    public void setGoodId(String s)
    {
        goodId = s;
    }

    public CountSummary parseCanBuy(String s)
        throws JSONException
    {
        JSONObject jsonobject = new JSONObject(s);
        CountSummary countsummary = new CountSummary();
        // The response code is kept in total. A non-zero code returns at once, leaving likes,
        // comments and label at their defaults; only a code of 0 copies ret, tipCode and msg from
        // data.
        countsummary.total = jsonobject.optInt("code");
        if (countsummary.total != 0)
        {
            return countsummary;
        } else
        {
            jsonobject = jsonobject.optJSONObject("data");
            countsummary.likes = jsonobject.optInt("ret");
            countsummary.comments = jsonobject.optInt("tipCode");
            countsummary.label = jsonobject.optString("msg");
            return countsummary;
        }
    }

    @Override
    protected String buildUrl()
    {
        // For example, goodId g1 gives canBuyUrl followed by ?good=g1&isJailbreak=0. A null id is
        // appended as the text null.
        return (new StringBuilder(String.valueOf(CgiUrls.canBuyUrl))).append("?good=").append(goodId).append("&isJailbreak=0").toString();
    }

    @Override
    public Object parseResponse(String s)
        throws JSONException
    {
        return parseCanBuy(s);
    }
}
