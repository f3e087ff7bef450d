package com.tencent.fifteen.murphy.loader;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.CoverInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverVideoListLoader extends BaseDataLoader
{

    private String videoId;

    /**
     * built with null context and listener
     */
    protected CoverVideoListLoader()
    {
        super(null, null);
    }

    /**
     * returns null when "code", "data" or "list" is absent, an empty list for an empty array, and
     * throws with the raw response on a nonzero code
     */
    public List parseVideoList(String s)
        throws JSONException
    {
        ArrayList arraylist = null;
        JSONObject jsonobject = new JSONObject(s);
        if (jsonobject.has("code"))
        {
            int i = jsonobject.optInt("code");
            if (i != 0)
            {
                throw new IllegalLoaderResultException(i, s);
            }
            JSONObject data = jsonobject.optJSONObject("data");
            if (data != null)
            {
                JSONArray jsonarray = data.optJSONArray("list");
                if (jsonarray != null)
                {
                    arraylist = new ArrayList();
                    for (int j = 0; j < jsonarray.length(); j++)
                    {
                        CoverInfo coverinfo = new CoverInfo();
                        // an element that is not an object throws JSONException and aborts the
                        // whole parse
                        JSONObject item = jsonarray.getJSONObject(j);
                        coverinfo.setCid(item.optString("cid"));
                        coverinfo.setTitle(item.optString("title"));
                        arraylist.add(coverinfo);
                    }
                    return arraylist;
                }
            }
        }
        return arraylist;
    }

    @Override
    protected String buildUrl()
    {
        String s = CgiUrls.getDefaultVideoListUrl();
        // example: videoId "v1" appends "&utpvid=v1" to the default URL; an empty id leaves it
        // unchanged
        if (!EmptyChecks.isEmptyString(videoId))
        {
            s = (new StringBuilder(String.valueOf(s))).append("&utpvid=").append(videoId).toString();
        }
        return s;
    }

    @Override
    public Object parseResponse(String s)
        throws JSONException
    {
        return parseVideoList(s);
    }
}
