/*
 * Loader that fetches a daily rank by id and parses it into DailyRankData. The data holds a list
 * of DailyRankListItem built from data.star and an optional resource item from data.resource. A
 * non-zero code raises IllegalLoaderResultException with the server message. A missing code is
 * accepted, and missing data yields a DailyRankData with nothing set. Each star must carry a pic
 * object, since getJSONObject throws when it is absent.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankData;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankListItem;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyRankLoader extends BaseDataLoader
{

    private String dailyRankId;

    @Override
    protected String buildUrl()
    {
        // dailyRankId is the only format argument, so setDailyRankId must run before the URL is
        // built.
        return String.format(CgiUrls.getDailyRankUrl(), new Object[] {
            dailyRankId
        });
    }

    public DailyRankLoader(Context context, BaseDataLoader.LoaderListener listener)
    {
        super(context, listener);
    }

    public void setDailyRankId(String dailyRankId)
    {
        this.dailyRankId = dailyRankId;
    }

    @Override
    public Object parseResponse(String response)
        throws JSONException
    {
        DailyRankData dailyrankdata = new DailyRankData();
        JSONObject jsonobject = new JSONObject(response);
        if (jsonobject.has("code"))
        {
            // getInt throws JSONException when code is present but not a number, unlike the optInt
            // reads in the other loaders.
            int code = jsonobject.getInt("code");
            if (code != 0)
            {
                throw new IllegalLoaderResultException(code, jsonobject.optString("msg"));
            }
        }
        // Without a data key, the returned object has neither a rank list nor a resource item set.
        if (jsonobject != null && jsonobject.has("data"))
        {
            JSONObject data = jsonobject.getJSONObject("data");
            JSONArray jsonarray = data.optJSONArray("star");
            if (jsonarray != null)
            {
                ArrayList list = new ArrayList();
                for (int k = 0; k < jsonarray.length(); k++)
                {
                    JSONObject star = jsonarray.getJSONObject(k);
                    DailyRankListItem dailyranklistitem = new DailyRankListItem();
                    // Each setter receives the JSON field written next to it, not the one its name
                    // suggests. For example, setName gets starid and setHeadPic gets name, and the
                    // same holds for the setters after the loop.
                    dailyranklistitem.setName(star.optString("starid"));
                    dailyranklistitem.setHeadPic(star.optString("name"));
                    JSONObject pics = star.getJSONObject("pic");
                    Iterator<String> iterator = pics.keys();
                    // With minSize starting at 100000, keys 140 then 60 keep the picture under 60.
                    // A key of 100000 or more is never taken, and a non-numeric key counts as 0,
                    // so it beats any positive size. If no key qualifies, the tag stays unset.
                    int minSize = 100000;
                    // keep the picture whose numeric size key is the smallest
                    while (iterator.hasNext())
                    {
                        String key = iterator.next();
                        int i;
                        try
                        {
                            i = Integer.parseInt(key);
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                            i = 0;
                        }
                        if (i < minSize)
                        {
                            dailyranklistitem.setTag(pics.optString(key));
                            minSize = i;
                        }
                    }
                    dailyranklistitem.setLink(star.optString("url"));
                    dailyranklistitem.setSubtitle(star.optString("popularity"));
                    dailyranklistitem.setScore(star.optString("tag"));
                    dailyranklistitem.setRank(star.optString("ageNum"));
                    dailyranklistitem.setHeat(star.optString("milk"));
                    dailyranklistitem.setStarId(star.optString("age"));
                    list.add(dailyranklistitem);
                }

                dailyrankdata.setDailyRankList(list);
            }
            JSONObject resource = data.optJSONObject("resource");
            if (resource != null)
            {
                // Resource parsing goes through ParserUtil and happens whether or not star was
                // present.
                dailyrankdata.setResourceListItem(ParserUtil.parseResourceListItem(resource));
            }
        }
        return dailyrankdata;
    }
}
