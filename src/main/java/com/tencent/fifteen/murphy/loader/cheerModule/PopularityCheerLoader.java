/*
 * Loads the milk-season cheer page as PopularityCheerPageData from a fixed URL. parseResponse
 * stops on a nonzero "code" and passes on the server's "msg". Otherwise it copies scalar fields
 * from "data" into the page object and builds two lists: stars for the top list and milk givers
 * for the bottom list.
 */
package com.tencent.fifteen.murphy.loader.cheerModule;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.cheerModule.PopularityCheerPageData;
import com.tencent.fifteen.murphy.entity.cheerModule.MilkRefuelingDarenItem;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人气喜欢
 */
public class PopularityCheerLoader extends BaseDataLoader {

    public PopularityCheerLoader(Context context, LoaderListener listener) {
        super(context, listener);
    }

    @Override
    protected String buildUrl() {
        return CgiUrls.getMilkSeasonUrl();
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        PopularityCheerPageData data = new PopularityCheerPageData();
        JSONObject body = new JSONObject(response);
        if (body.has("code")) {
            int code = body.getInt("code");
            if (code != 0) {
                throw new IllegalLoaderResultException(code, body.optString("msg"));
            }
        }

        if (body != null && body.has("data")) {
            JSONObject dataObj = body.getJSONObject("data");
            // Keys go to setters with other names, for example "title" to ownerId, "master_tips"
            // to avatarUrl and "milkurl" to subtitle. Missing strings become "" and missing
            // numbers 0.
            data.setOwnerId(dataObj.optString("title"));
            data.setNickname(dataObj.optString("master_title"));
            data.setAvatarUrl(dataObj.optString("master_tips"));
            data.setContent(dataObj.optString("winner_prize"));
            data.setExtra(dataObj.optString("winner_tips"));
            data.setTitle(dataObj.optString("tips"));
            data.setSubtitle(dataObj.optString("milkurl"));
            data.setCount(dataObj.optInt("milknum"));
            data.setMessage(dataObj.optString("season_user_consume"));

            // "curtime" is stored as the start time, "begintime" as the end time and "endtime" as
            // the update time.
            data.setStartTime(dataObj.optLong("curtime"));
            data.setEndTime(dataObj.optLong("begintime"));
            data.setUpdateTime(dataObj.optLong("endtime"));

            JSONArray list = dataObj.optJSONArray("star");
            // An empty array still sets an empty top list; only a missing or non-array value
            // leaves it unset.
            if (list != null) {
                ArrayList<StarInfo> tempStars = new ArrayList<StarInfo>();
                for (int i = 0; i < list.length(); i++) {
                    tempStars.add(ParserUtil.parseStarInfo(list.getJSONObject(i)));
                }

                data.setTopList(tempStars);
            }

            list = dataObj.optJSONArray("milker");
            // As with the stars, an empty "milker" array gives an empty bottom list, and the
            // entries keep the order of the reply.
            if (list != null) {
                ArrayList tempMilkers = new ArrayList();
                for (int i = 0; i < list.length(); i++) {
                    MilkRefuelingDarenItem milker = ParserUtil.parseMilkDarenInfo(list.getJSONObject(i));
                    milker.setIndex(i); // rank in the list: rings for 0 to 2
                    tempMilkers.add(milker);
                }

                data.setBottomList(tempMilkers);
            }
        }
        return data;
    }
}
