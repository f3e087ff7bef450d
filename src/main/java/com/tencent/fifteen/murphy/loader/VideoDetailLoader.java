/*
 * Loads a video's detail page into a VideoDetail. setQuery stores the VideoQuery and forces the
 * next load. It has to be called before a load, because buildUrl calls query.hasVid() on it and
 * appends the query string only when a vid is present. parseDetail checks the reply's "code" and
 * passes the "data" object to parseDetailData. That method reads each optional section only when
 * its key exists and leaves the rest unset.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.community.ShareInfo;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.entity.detail.VideoDetail;
import com.tencent.fifteen.murphy.entity.detail.VideoQuery;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailLoader extends BaseDataLoader {

    private VideoQuery query;

    public VideoDetailLoader(Context context, LoaderListener listener) {
        super(context, listener);
    }

    public void setQuery(VideoQuery query) {
        this.query = query;
        markForceLoad();
    }

    @Override
    protected String buildUrl() {
        String url = CgiUrls.getVideoUrl();
        if (query.hasVid()) {
            url += query.toQueryString();
        }
        return url;
    }


    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseDetail(response);
    }

    public VideoDetail parseDetail(String response) throws JSONException {
        VideoDetail detail = null;
        JSONObject body = new JSONObject(response);
        // "data" is read only inside this check, so a reply with no "code" key returns null even
        // when it has "data".
        if (body.has("code")) {
            // optInt turns a non-numeric code into 0, which is treated as success.
            int code = body.optInt("code");
            if (code != 0) {
                throw new IllegalLoaderResultException(code, response);
            }
            if (body.has("data")) {
                JSONObject data = body.getJSONObject("data");
                detail = parseDetailData(data);
            }
        }
        return detail;
    }

    private VideoDetail parseDetailData(JSONObject data) throws JSONException {
        VideoDetail detail = null;
        if (data != null) {
            detail = new VideoDetail();
            String cid = null;
            // cid stays null when absent; it is used only by the episode parser.
            if (data.has("cid")) {
                cid = data.optString("cid");
            }

            // "current" is parsed first because each line parser receives detail.getEpisode();
            // moving it later would pass null.
            if (data.has("current")) {
                detail.setEpisode(ParserUtil.parseEpisodeInfo(
                        data.getJSONObject("current"), cid));
            }

            // Three sections share one parser and the current episode: "othervideolist" fills the
            // cover, "daylist" the poster and "tvlist" the thumbnail.
            if (data.has("othervideolist")) {
                JSONObject other = data.getJSONObject("othervideolist");
                detail.setCover(ParserUtil.parseCoverInfo(other, detail.getEpisode()));
            }

            if (data.has("daylist")) {
                JSONObject dayList = data.getJSONObject("daylist");
                detail.setPoster(ParserUtil.parseCoverInfo(dayList, detail.getEpisode()));
            }
            if (data.has("tvlist")) {
                detail.setThumbnail(ParserUtil.parseCoverInfo(data.getJSONObject("tvlist"), detail.getEpisode()));
            }
            if (data.has("star")) {
                // getJSONArray throws JSONException when "star" is not an array, and that ends the
                // whole detail parse.
                ArrayList<StarInfo> stars = parseStars(data.getJSONArray("star"));
                detail.setRelated(stars);
            }

            if (data.has("control")) {
                detail.setMilkBottle(ParserUtil.parsePlayerMilkBottleInfo(data
                        .optJSONObject("control")));
            }

            if (data.has("shareinfo")) {
                JSONObject shareInfo = data.getJSONObject("shareinfo");
                ShareInfo info = parseShareInfo(shareInfo);
                detail.setShare(info);
            }
            if (data.has("curtime")) {
                // Long.valueOf parses the string form, so "1500" becomes 1500L and a non-numeric
                // "curtime" throws NumberFormatException.
                detail.setUpdateTime(Long.valueOf(data.optString("curtime")));
            }

            if (data.has("danmu")) {
                // Only the value 1 marks it finished; 0, 2 or a non-numeric value give false.
                detail.setFinished(data.optInt("danmu") == 1);
            }

        }
        return detail;
    }

    private ArrayList<StarInfo> parseStars(JSONArray array) throws JSONException {
        // Returns null only for a null array; an empty array gives an empty list.
        ArrayList<StarInfo> list = null;
        if (array != null) {
            list = new ArrayList<StarInfo>();
            for (int i = 0; i < array.length(); i++) {
                StarInfo star = ParserUtil.parseStarInfo(array.getJSONObject(i));

                list.add(star);
            }
        }

        return list;
    }

    private ShareInfo parseShareInfo(JSONObject data) {
        // Each field falls back to an empty string through optString when its key is missing.
        ShareInfo info = null;
        if (data != null) {
            info = new ShareInfo();
            info.setPic(data.optString("pic"));
            info.setTitle(data.optString("title"));
            info.setSubtitle(data.optString("subtitle"));
            info.setUrl(data.optString("url"));
        }
        return info;
    }
}
