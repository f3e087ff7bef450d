/*
 * Loader that fetches a milk number and parses it into a ValueHolder. buildUrl takes the base
 * server from the fifteen.server system property, falls back to a default host, and appends
 * /client/milk/num. parseMilkNum throws IllegalLoaderResultException on a non-zero code and sets
 * the value only when data contains milknum.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.murphy.entity.ValueHolder;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMilkNumLoader extends BaseDataLoader
{

    public GetMilkNumLoader(Context context, BaseDataLoader.LoaderListener listener)
    {
        super(context, listener);
    }

    @Override
    protected String buildUrl()
    {
        return System.getProperty("fifteen.server", "http://milk.example") + "/client/milk/num";
    }

    public ValueHolder parseMilkNum(String response)
        throws JSONException
    {
        JSONObject jsonobject = new JSONObject(response);
        ValueHolder valueholder = new ValueHolder();
        if (jsonobject.has("code"))
        {
            int code = jsonobject.optInt("code");
            if (code != 0)
            {
                throw new IllegalLoaderResultException(code, response);
            }
            if (jsonobject.has("data"))
            {
                JSONObject data = jsonobject.optJSONObject("data");
                if (data.has("milknum"))
                {
                    valueholder.setValue(data.optInt("milknum"));
                }
            }
        }
        return valueholder;
    }

    @Override
    public Object parseResponse(String response)
        throws JSONException
    {
        return parseMilkNum(response);
    }
}
