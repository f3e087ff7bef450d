/*
 * Loader that fetches one page of an episode list by cursor and parses it into EpisodeListInfo.
 * setEpisodeParams stores the CursorQuery and marks the loader for a forced load. It must be
 * called before buildUrl, which dereferences the query. parseEpisodeList throws
 * IllegalLoaderResultException for a non-zero code and returns null if the videolist array fails
 * to parse.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.EpisodeListInfo;
import com.tencent.fifteen.murphy.entity.detail.CursorQuery;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeLoader extends BaseDataLoader
{

    private CursorQuery cursorQuery;

    public EpisodeLoader(Context context, BaseDataLoader.LoaderListener listener)
    {
        super(context, listener);
    }

    public EpisodeListInfo parseEpisodeList(String response)
        throws JSONException
    {
        ArrayList episodes = null;
        JSONObject jsonobject = new JSONObject(response);
        EpisodeListInfo episodelistinfo = new EpisodeListInfo();
        if (jsonobject.has("code"))
        {
            int code = jsonobject.optInt("code");
            if (code != 0)
            {
                throw new IllegalLoaderResultException(code, response);
            }
            if (jsonobject.has("data"))
            {
                JSONObject data = jsonobject.getJSONObject("data");
                // Each field is filled only when its key is present. The setter names do not match
                // the keys: cid goes to setListName, cur to setMoreUrl and title to setCoverUrl.
                if (data.has("cid"))
                {
                    episodelistinfo.setListName(data.optString("cid"));
                }
                if (data.has("cur"))
                {
                    episodelistinfo.setMoreUrl(data.optString("cur"));
                }
                if (data.has("hasnext"))
                {
                    episodelistinfo.setHasMore(data.optBoolean("hasnext"));
                }
                if (data.has("title"))
                {
                    episodelistinfo.setCoverUrl(data.optString("title"));
                }
                if (data.has("videolist"))
                {
                    try
                    {
                        // The list name, set from cid just above, is passed to the episode parser,
                        // so this step must follow the cid step. Without cid, that argument is
                        // whatever getListName returns by default.
                        episodes = ParserUtil.parseEpisodeList(data.getJSONArray("videolist"), episodelistinfo.getListName(), null);
                    }
                    catch (JSONException jsonexception)
                    {
                        jsonexception.printStackTrace();
                        return null;
                    }
                }
                // This line is reached even without a videolist key, in which case episodes is set
                // to null.
                episodelistinfo.setEpisodes(episodes);
            }
        }
        return episodelistinfo;
    }

    @Override
    protected String buildUrl()
    {
        String url = CgiUrls.getVideoListUrl();
        // The cursor's query string is appended only when the query has a cid; otherwise the bare
        // video-list URL is requested.
        if (cursorQuery.hasCid())
        {
            url = (new StringBuilder(String.valueOf(url))).append(cursorQuery.toQueryString()).toString();
        }
        return url;
    }

    @Override
    public Object parseResponse(String response)
        throws JSONException
    {
        return parseEpisodeList(response);
    }

    public void setEpisodeParams(CursorQuery cursorquery)
    {
        cursorQuery = cursorquery;
        markForceLoad();
    }
}
