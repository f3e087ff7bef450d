/*
 * Fetches the community main channel from one fixed URL and turns the JSON reply into a single
 * CommunityListData. The base loader takes the address from buildUrl and hands the raw text to
 * parseResponse, which delegates to parseCommunityList. Parsing checks the top-level code first.
 * It then reads the data block's scalar fields, a milk bottle entry, an optional topic, optional
 * star and event arrays and an optional headline, all into the same result object. Parse failures
 * leave the method as exceptions, never as a partly filled result.
 */
package com.tencent.fifteen.murphy.loader.community;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.MilkBottleInfo;
import com.tencent.fifteen.murphy.entity.community.CommunityListData;
import com.tencent.fifteen.murphy.entity.community.HeadlineInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区主频道加载器
 *
 */
public class CommunityListLoader extends BaseDataLoader {

    public CommunityListLoader(Context context, LoaderListener loaderListener) {
        super(context, loaderListener);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
    }

    @Override
    protected String buildUrl() {
        return CgiUrls.getCommUrl();
    }

    /**
     * Parses the community main channel response. A non-zero code reaches the caller with its
     * server code, and a missing or malformed data block as a JSONException.
     */
    public CommunityListData parseCommunityList(String result)
            throws JSONException {
        // Malformed text fails here, before the try, and the constructor's JSONException goes
        // straight to the caller.
        JSONObject root = new JSONObject(result);
        CommunityListData communityListData = new CommunityListData();
        try {
            // The server code is kept through setCount. A missing code reads as 0 and is treated
            // as success.
            communityListData.setCount(root.optInt("code"));
            if (communityListData.getCount() != 0) {
                // This is thrown inside the try and passed on to the caller below.
                throw new IllegalLoaderResultException(
                        communityListData.getCount(), root.optString("msg"));
            }
            // This is reached only when the code is 0, so the branch always runs once the check
            // above has passed.
            if (communityListData.getCount() == 0) {
                //解析pageinfo
                JSONObject pageInfoJsoObject = root.optJSONObject("data");

                communityListData.setCover(pageInfoJsoObject.optString("money"));
                communityListData.setStatus(pageInfoJsoObject.optInt("passport"));
                communityListData.setTag(pageInfoJsoObject.optString("freetime"));
                communityListData.setAuthor(pageInfoJsoObject.optString("memberurl"));
                communityListData.setLevel(pageInfoJsoObject.optInt("refresh"));
                communityListData.setPageSize(pageInfoJsoObject.optInt("wtype"));
                communityListData.setTitle(pageInfoJsoObject.optString("headpic"));
                communityListData.setReplyCount(pageInfoJsoObject.optInt("visitornum"));
                communityListData.setDescription(pageInfoJsoObject.optString("day"));
                communityListData.setViewCount(pageInfoJsoObject.optInt("temp"));
                communityListData.setFooter(pageInfoJsoObject.optString("date"));

                // The bottle entry is created and attached whenever the data block exists, even
                // when milkbpic, milkpic, milknum and url are all absent.
                MilkBottleInfo milkBottleInfo = new MilkBottleInfo();

                milkBottleInfo.setLinkUrl(ParserUtil.parsePicUrlForWidth(pageInfoJsoObject.optJSONObject("milkbpic"), 1.0));
                milkBottleInfo.setImageUrl(ParserUtil.parsePicUrlForWidth(pageInfoJsoObject.optJSONObject("milkpic"), 1.0));
                milkBottleInfo.setBottleCount(pageInfoJsoObject.optInt("milknum"));
                milkBottleInfo.setJumpUrl(pageInfoJsoObject.optString("url"));
                communityListData.setBottleInfo(milkBottleInfo);

                // Topic, star, event and headline are optional. When a key is missing its setter
                // is skipped, and the field keeps whatever value CommunityListData starts with.
                JSONObject topicObject = pageInfoJsoObject.optJSONObject("topic");
                if (topicObject != null) {
                    communityListData.setNote(topicObject.optString("topicid"));
                    communityListData.setShareUrl(topicObject.optString("starid"));
                }

                JSONArray starJsonArray = pageInfoJsoObject.optJSONArray("star");
                if (starJsonArray != null) {
                    ArrayList postInfos = new ArrayList();
                    for (int i = 0; i < starJsonArray.length(); i++) {
                        // getJSONObject throws when an element is not an object. The catch then
                        // passes the failure on to the caller.
                        postInfos.add(ParserUtil.parseStarInfo(starJsonArray.getJSONObject(i)));
                    }
                    communityListData.setPosts(postInfos);
                }

                // Event entries are parsed by index like the stars and are stored through
                // setRatings.
                JSONArray eventJsonArray = pageInfoJsoObject.optJSONArray("event");
                if (eventJsonArray != null) {
                    ArrayList postInfos = new ArrayList();
                    for (int i = 0; i < eventJsonArray.length(); i++) {
                        postInfos.add(ParserUtil.parseEventInfo(eventJsonArray.getJSONObject(i)));
                    }
                    communityListData.setRatings(postInfos);
                }

                // The headline fields map as they are read here: date goes to summary and content
                // goes to url.
                JSONObject headlineObject = pageInfoJsoObject.optJSONObject("headline");
                if (headlineObject != null) {
                    HeadlineInfo headlineInfo = new HeadlineInfo();
                    headlineInfo.setTitle(headlineObject.optString("title"));
                    headlineInfo.setSummary(headlineObject.optString("date"));
                    headlineInfo.setCount(headlineObject.optInt("count"));
                    headlineInfo.setJumpUrl(headlineObject.optString("url"));
                    headlineInfo.setUrl(headlineObject.optString("content"));
                    communityListData.setHeadline(headlineInfo);
                }
            }
        } catch (JSONException | IllegalLoaderResultException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }

        return communityListData;
    }


    @Override
    public Object parseResponse(String rawData) throws JSONException {
        return parseCommunityList(rawData);
    }

}
