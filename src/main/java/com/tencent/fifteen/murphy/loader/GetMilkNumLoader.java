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

    public ValueHolder parseMilkNum(String s)
        throws JSONException
    {
        JSONObject jsonobject = new JSONObject(s);
        ValueHolder valueholder = new ValueHolder();
        // without "code" or "milknum" the holder keeps its default value; a nonzero code throws
        // with the raw response
        if (jsonobject.has("code"))
        {
            int i = jsonobject.optInt("code");
            if (i != 0)
            {
                throw new IllegalLoaderResultException(i, s);
            }
            if (jsonobject.has("data"))
            {
                JSONObject jsonobject1 = jsonobject.optJSONObject("data");
                if (jsonobject1.has("milknum"))
                {
                    valueholder.setValue(jsonobject1.optInt("milknum"));
                }
            }
        }
        return valueholder;
    }

    @Override
    public Object parseResponse(String s)
        throws JSONException
    {
        return parseMilkNum(s);
    }
}
