/*
 * Fetches a star's vote page as CheerPersonVoteData for the star id given through setStarId.
 * parseResponse stops on a nonzero "code" and passes on the server's "msg". Otherwise it reads the
 * milk count and link, the rank, the current star, the resource, the liked stars and the vote
 * totals from "data".
 */
package com.tencent.fifteen.murphy.loader.cheerModule;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.CheerPersonVoteData;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为偶像投票
 */
public class CheerPersonVoteLoader extends BaseDataLoader {

    private String starId;

    public CheerPersonVoteLoader(Context context, LoaderListener listener) {
        super(context, listener);
    }

    /**
     * Does not call markForceLoad, so a new id only takes effect the next time the loader builds
     * its URL.
     */
    public void setStarId(String starId) {
        this.starId = starId;
    }

    /**
     * A null starId shows up as the text "null" in the query, because String.format prints null
     * that way.
     */
    @Override
    protected String buildUrl() {
        // Gives e.g. "<star info url>?starid=42".
        return String.format("%s?starid=%s", CgiUrls.getStarInfoUrl(), starId);
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        CheerPersonVoteData data = new CheerPersonVoteData();
        JSONObject body = new JSONObject(response);
        if (body.has("code")) {
            int code = body.getInt("code");
            if (code != 0) {
                throw new IllegalLoaderResultException(code, body.optString("msg"));
            }
        }

        if (body != null && body.has("data")) {
            JSONObject dataObj = body.getJSONObject("data");
            //我的牛奶数量
            data.setMyMilkNum(dataObj.optInt("milknum"));
            data.setMilkUrl(dataObj.optString("url"));
            //我的排名
            data.setRank(dataObj.optInt("rank"));
            //目前我的偶像
            JSONArray list = dataObj.optJSONArray("star");
            // Every entry is parsed, but only the first becomes the current star and the rest are
            // dropped.
            if (list != null && list.length() > 0) {
                ArrayList<StarInfo> tempStars = new ArrayList<StarInfo>();
                for (int i = 0; i < list.length(); i++) {
                    tempStars.add(ParserUtil.parseStarInfo(list.getJSONObject(i)));
                }

                if (tempStars.size() > 0) {
                    StarInfo currentStar = tempStars.get(0);
                    data.setStarInfo(currentStar);
                }
            }
            // Called even when "resource" is missing, in which case optJSONObject hands the parser
            // null.
            data.setResourceListItem(ParserUtil.parseResourceListItem(dataObj
                    .optJSONObject("resource")));
            //已喜欢的人
            list = dataObj.optJSONArray("favstarlist");
            // Unlike the current star, every liked star is kept, in reply order; an empty or
            // missing array leaves the list unset.
            if (list != null && list.length() > 0) {
                ArrayList<StarInfo> tempStars = new ArrayList<StarInfo>();
                for (int i = 0; i < list.length(); i++) {
                    tempStars.add(ParserUtil.parseStarInfo(list.getJSONObject(i)));
                }

                data.setMyLikePersons(tempStars);
            }
            // The "total", "thunder" and "add" counts go to the total, thunder and support
            // numbers, and each is 0 when missing.
            JSONObject vs = dataObj.optJSONObject("vs");
            if (vs != null) {
                data.setTotalNum(vs.optInt("total"));
                data.setThunderNum(vs.optInt("thunder"));
                data.setSupportNum(vs.optInt("add"));
            }
        }
        return data;
    }
}
