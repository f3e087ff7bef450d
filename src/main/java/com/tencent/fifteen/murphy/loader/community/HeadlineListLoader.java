/*
 * Loads a page of headlines for a day, with the day and page keys formatted into the headline URL,
 * so setKeys must run before the load builds it. The reply is flattened into one list. Each
 * element of the headline array is an object of named groups, and every item in every group
 * becomes a HeadlineListItemInfo carrying its group name. A non-zero code is thrown, while later
 * parse failures are printed and return the partly filled HeadlineListInfo.
 */
package com.tencent.fifteen.murphy.loader.community;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.community.HeadlineListInfo;
import com.tencent.fifteen.murphy.entity.community.HeadlineListItemInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadlineListLoader extends BaseDataLoader {

    private String dayKey;
    private String pageKey;

    public HeadlineListLoader(Context context, LoaderListener loaderListener) {
        super(context, loaderListener);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
    }

    public void setKeys(String dayKey, String pageKey) {
        this.dayKey = dayKey;
        this.pageKey = pageKey;
    }

    @Override
    protected String buildUrl() {
        return String.format(CgiUrls.getHeadlineUrl(), dayKey, pageKey);
    }

    public HeadlineListInfo parseHeadlineList(String rawResult)
            throws JSONException {
        JSONObject root = new JSONObject(rawResult);
        // The code is checked only when it is present. A non-numeric code makes getInt throw
        // JSONException to the caller.
        if (root.has("code")) {
            int errorCode = root.getInt("code");
            if (errorCode != 0) {
                throw new IllegalLoaderResultException(errorCode,
                        root.optString("msg"));
            }
        }
        HeadlineListInfo info = new HeadlineListInfo();
        try {
            info.setCode(root.optInt("code"));

            JSONObject data = root.optJSONObject("data");
            // A missing data block throws NullPointerException here. The catch below swallows it,
            // leaving only the code set.
            info.setDay(data.optInt("day"));
            info.setPageSize(data.optInt("ps"));

            JSONArray headlineJsonArray = data.optJSONArray("headline");

            ArrayList<HeadlineListItemInfo> headlineList = new ArrayList<HeadlineListItemInfo>();
            if (headlineJsonArray != null) {
                for (int i = 0; i < headlineJsonArray.length(); i++) {
                    JSONObject headlineObj = headlineJsonArray.getJSONObject(i);
                    // Groups are read in the order that keys() yields. Each key's value must be an
                    // array, or getJSONArray throws and the catch ends parsing with no items and
                    // no cursor set.
                    for (Iterator iterator = headlineObj.keys(); iterator
                            .hasNext(); ) {
                        String key = (String) iterator.next();
                        JSONArray subJson = headlineObj.getJSONArray(key);
                        if (subJson != null) {
                            ArrayList<HeadlineListItemInfo> subList = new ArrayList<HeadlineListItemInfo>();
                            for (int j = 0; j < subJson.length(); j++) {
                                JSONObject headlineListItemJson = subJson
                                        .getJSONObject(j);

                                HeadlineListItemInfo headlineListItemInfo = parseHeadlineItem(headlineListItemJson);
                                headlineListItemInfo.setTitle(key);
                                // Only the first item of each group is marked read. For
                                // {"a":[x,y],"b":[z]} the list becomes x (a, read), y (a, not
                                // read), z (b, read).
                                if (j == 0) {
                                    headlineListItemInfo.setRead(true);
                                } else {
                                    headlineListItemInfo.setRead(false);
                                }
                                subList.add(headlineListItemInfo);
                            }
                            headlineList.addAll(subList);
                        }
                    }
                }
                // The items stay unset when the headline array is missing.
                info.setItems(headlineList);
            }

            info.setCursor(ParserUtil.parseCursor(data.optJSONObject("cursor")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Returns null for a null object. The keys map as read: title goes to content, content to
     * time, upori and up to author and timestamp, and repori and rep to image url and duration.
     */
    private HeadlineListItemInfo parseHeadlineItem(JSONObject headlineListItemJson) {
        HeadlineListItemInfo headlineListItemInfo = null;
        if (headlineListItemJson != null) {
            headlineListItemInfo = new HeadlineListItemInfo();
            headlineListItemInfo.setContent(headlineListItemJson.optString("title"));
            headlineListItemInfo.setTime(headlineListItemJson.optString("content"));

            headlineListItemInfo.setAuthor(headlineListItemJson.optString("upori"));
            headlineListItemInfo.setTimestamp(headlineListItemJson.optLong("up"));

            headlineListItemInfo.setImageUrl(headlineListItemJson.optString("repori"));
            headlineListItemInfo.setDuration(headlineListItemJson.optLong("rep"));

            headlineListItemInfo.setLink(headlineListItemJson.optString("topicid"));
            headlineListItemInfo.setCategory(headlineListItemJson.optString("url"));

            headlineListItemInfo.setUser(ParserUtil.parseCircleUserInfo(
                    headlineListItemJson.optJSONObject("userinfo")));

        }
        return headlineListItemInfo;
    }

    @Override
    public Object parseResponse(String rawData) throws JSONException {
        return parseHeadlineList(rawData);
    }

}
