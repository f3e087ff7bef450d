/*
 * Loads a main post with a page of its comments. setQuery stores the owner, topic, cursor, count,
 * list mode and extra parameter, then forces a load, and buildUrl picks one of three URL templates
 * by mode. parsePostDetail reads the main post, then reads each comment and marks it against the
 * main post. It also adds the share info, cursor and header fields. Any failure, a non-zero server
 * code included, yields null instead of a result.
 */
package com.tencent.fifteen.murphy.loader.community;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.ThemeDetailListPO;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.ParserUtil;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主楼列表加载器
 *
 */
public class PostDetailListLoader extends BaseDataLoader {

    private String ownerId;
    private String topicId;
    /**
     * pageIndex and pageSize are only initialised, so every request asks for page 1 with size 20.
     * count starts at 2 until setQuery replaces it.
     */
    private int pageIndex = 1;
    private int count = 2;
    private int pageSize = 20;

    /**
     * These constants are static but not final, and buildUrl compares listMode against their
     * current values.
     */
    public static int MODE_HOT = 1;
    public static int MODE_LATEST = 2;
    public static int MODE_FILTERED = 3;
    private int listMode;
    private String extraParam;
    private String cursor;

    public PostDetailListLoader(Context context, LoaderListener loaderListener) {
        super(context, loaderListener);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
    }

    public void setQuery(String ownerId, String topicId, String cursor, int count,
                         int listMode, String extraParam) {
        this.ownerId = ownerId;
        this.topicId = topicId;
        this.count = count;
        this.cursor = cursor;
        this.listMode = listMode;
        this.extraParam = extraParam;
        doRequest();
    }

    public void doRequest() {
        super.markForceLoad();
    }

    /**
     * Returns true when either id is empty or the two differ. ("", "x") gives true, and ("a", "a")
     * gives false.
     */
    private boolean isChanged(String oldIdx, String newIdx) {
        if (ImageUtils.isEmpty(oldIdx) || ImageUtils.isEmpty(newIdx)) {
            return true;
        }
        return !oldIdx.equals(newIdx);
    }

    /**
     * The strict counterpart of isChanged. It returns false when either id is empty and otherwise
     * true only for equal ids, so ("", "") gives false.
     */
    private boolean areEqual(String oldIdx, String newIdx) {
        if (ImageUtils.isEmpty(oldIdx) || ImageUtils.isEmpty(newIdx)) {
            return false;
        }
        return (oldIdx.equals(newIdx) ? true : false);
    }

    public ThemeDetailListPO parsePostDetail(String rawResult) {
        ThemeDetailListPO po = new ThemeDetailListPO();
        try {
            JSONObject root = new JSONObject(rawResult);
            // A missing code defaults to -1, so a reply without one is treated as an error.
            int code = root.optInt("code", -1);

            po.setPosition(code);
            if (po.getPosition() != 0) {
                // This is thrown inside the try and caught below, so a server error also ends as a
                // null result.
                throw new IllegalLoaderResultException(po.getPosition(), root.optString("msg"));
            }
            if (code == 0) {

                JSONObject data = root.optJSONObject("data");

                JSONObject postInfo = data.optJSONObject("postinfo");
                po.setPostInfo(ParserUtil.parsePost(postInfo));

                JSONArray commentJsonArray = data.optJSONArray("comment");

                if (commentJsonArray != null) {
                    ArrayList<PostInfo> commentList = new ArrayList<PostInfo>();
                    for (int i = 0; i < commentJsonArray.length(); i++) {
                        PostInfo postInfoParse = ParserUtil.parsePost(commentJsonArray.getJSONObject(i));
                        // Each comment's id is overwritten with the owner id passed to setQuery.
                        postInfoParse.setId(this.ownerId);
                        // The favorited flag is set when the main post's root id and the comment's
                        // parent post root id differ or either is empty. It is false when either
                        // post is missing.
                        postInfoParse.setFavorited(po.getPostInfo() != null && postInfoParse.getParentPost() != null ? isChanged(po.getPostInfo().getRootId(), postInfoParse.getParentPost().getRootId()) : false);
                        // The liked flag marks comments by the main post's author. It is false
                        // when the main post or either author is missing.
                        postInfoParse.setLiked(po.getPostInfo() != null && po.getPostInfo().getAuthor() != null && postInfoParse.getAuthor() != null ? areEqual(po.getPostInfo().getAuthor().getUserId(), postInfoParse.getAuthor().getUserId()) : false);
                        commentList.add(postInfoParse);
                    }
                    po.setPostList(commentList);
                }

                po.setShareInfo(CommunityJsonParser.parseShareInfo(data.optJSONObject("shareinfo")));
                po.setCursor(ParserUtil.parseCursor(data.optJSONObject("cursor")));
                po.setTitle(data.optString("header"));
                po.setContent(data.optString("title"));
                po.setHasMore(data.optBoolean("user_blacklist"));
                po.setTimestamp(data.optLong("user_post_stop_time"));
            }

        } catch (Exception e) {
            // Any exception, including one from a missing data block, discards the partial result
            // and returns null.
            e.printStackTrace();
            po = null;
        }

        return po;
    }

    @Override
    public Object parseResponse(String rawData) {
        return parsePostDetail(rawData);
    }

    @Override
    protected String buildUrl() {
        String url = "";
        if (listMode == MODE_LATEST) {
            url = String.format(CgiUrls.getPostRepliesByLzUrl(), ownerId, topicId, pageIndex,
                    pageSize, count, cursor);
        } else if (listMode == MODE_HOT) {
            url = String.format(CgiUrls.getPostRepliesUrl(), ownerId, topicId, pageIndex,
                    pageSize, count, cursor);
        } else {
            // Every other mode, including MODE_FILTERED and an unset mode of 0, uses the context
            // URL. That URL adds extraParam and asks for a fixed size of 5 instead of pageSize.
            url = String.format(CgiUrls.getPostContextUrl(), ownerId, topicId, extraParam,
                    pageIndex, 5, count, cursor);
        }
        Logger.debug("fancircle-----", url);
        return url;
    }
}
