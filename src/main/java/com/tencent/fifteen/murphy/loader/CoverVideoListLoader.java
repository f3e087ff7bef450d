/*
 * Loader that fetches covers from the default video-list URL and turns each list entry into a
 * CoverInfo holding its cid and title. buildUrl adds a utpvid parameter only when videoId is
 * non-empty. parseResponse delegates to parseVideoList, which throws IllegalLoaderResultException
 * for a non-zero code.
 */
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
     * Passes a null context and listener to the base loader. The constructor is protected, so only
     * subclasses or this package can create instances.
     */
    protected CoverVideoListLoader()
    {
        super(null, null);
    }

    public List parseVideoList(String response)
        throws JSONException
    {
        // The result stays null when code, data or list is absent, so callers can get null rather
        // than an empty list. An empty list array yields an empty list.
        ArrayList covers = null;
        JSONObject jsonobject = new JSONObject(response);
        if (jsonobject.has("code"))
        {
            int code = jsonobject.optInt("code");
            if (code != 0)
            {
                throw new IllegalLoaderResultException(code, response);
            }
            JSONObject data = jsonobject.optJSONObject("data");
            if (data != null)
            {
                JSONArray items = data.optJSONArray("list");
                if (items != null)
                {
                    covers = new ArrayList();
                    for (int j = 0; j < items.length(); j++)
                    {
                        CoverInfo coverinfo = new CoverInfo();
                        JSONObject item = items.getJSONObject(j);
                        coverinfo.setCid(item.optString("cid"));
                        coverinfo.setTitle(item.optString("title"));
                        covers.add(coverinfo);
                    }
                    return covers;
                }
            }
        }
        return covers;
    }

    @Override
    protected String buildUrl()
    {
        String url = CgiUrls.getDefaultVideoListUrl();
        if (!EmptyChecks.isEmptyString(videoId))
        {
            // For videoId v1, the result is the default URL followed by &utpvid=v1.
            url = (new StringBuilder(String.valueOf(url))).append("&utpvid=").append(videoId).toString();
        }
        return url;
    }

    @Override
    public Object parseResponse(String response)
        throws JSONException
    {
        return parseVideoList(response);
    }
}
