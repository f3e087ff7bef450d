/*
 * Loader that fetches one page of a star's guard list and parses it into GuardsData, which holds
 * the star id and GuardsListItem entries. setParams supplies star id, page and page size, which
 * fill the milk-guards URL format in that order. A non-zero code raises
 * IllegalLoaderResultException with the server message, and missing data yields a GuardsData with
 * nothing set. Each milker must carry a pic object, since getJSONObject throws when it is absent.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.dailyRank.GuardsData;
import com.tencent.fifteen.murphy.entity.dailyRank.GuardsListItem;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardsLoader extends BaseDataLoader
{

    private String starId;

    private String page;

    private String pageSize;

    @Override
    protected String buildUrl()
    {
        return String.format(CgiUrls.getMilkGuardsUrl(), new Object[] {
            starId, page, pageSize
        });
    }

    public GuardsLoader(Context context, BaseDataLoader.LoaderListener listener)
    {
        super(context, listener);
    }

    /**
     * Must be called before the URL is built. Each call replaces all three values together.
     */
    public void setParams(String starId, String page, String pageSize)
    {
        this.starId = starId;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public Object parseResponse(String response)
        throws JSONException
    {
        GuardsData guardsdata = new GuardsData();
        JSONObject jsonobject = new JSONObject(response);
        if (jsonobject.has("code"))
        {
            // getInt throws JSONException when code is present but not a number.
            int code = jsonobject.getInt("code");
            if (code != 0)
            {
                throw new IllegalLoaderResultException(code, jsonobject.optString("msg"));
            }
        }
        if (jsonobject != null && jsonobject.has("data"))
        {
            JSONObject data = jsonobject.getJSONObject("data");
            guardsdata.setStarid(data.optString("starid"));
            JSONArray milkers = data.optJSONArray("milker");
            if (milkers != null)
            {
                ArrayList list = new ArrayList();
                for (int k = 0; k < milkers.length(); k++)
                {
                    JSONObject milker = milkers.getJSONObject(k);
                    GuardsListItem guardslistitem = new GuardsListItem();
                    guardslistitem.setmilkid(milker.optString("milkid"));
                    guardslistitem.setname(milker.optString("name"));
                    JSONObject pic = milker.getJSONObject("pic");
                    // The entry under 100 is set first as a default, but the loop below overwrites
                    // it. The default survives only when no key parses to a value below 100000.
                    guardslistitem.setpic(pic.optString("100"));
                    Iterator<String> iterator = pic.keys();
                    // With keys 100 and 50, the smallest-key rule ends on the 50 picture whatever
                    // the iteration order. A non-numeric key parses as 0 and beats any positive
                    // size.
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
                            guardslistitem.setpic(pic.optString(key));
                            minSize = i;
                        }
                    }

                    guardslistitem.setmilk(milker.optString("milk"));
                    list.add(guardslistitem);
                }

                guardsdata.setGuardsList(list);
                // Both return statements give the same object; this one only exits early once the
                // list is set.
                return guardsdata;
            }
        }
        return guardsdata;
    }
}
