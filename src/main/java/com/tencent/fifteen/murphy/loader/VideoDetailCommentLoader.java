/*
 * Fetches one topic's post and its page of comments as a PostList, always from the network,
 * because the constructor turns off the cache and sets remote-only mode. Callers set the topic and
 * an optional cursor through reloadWith, which also forces the next load. buildUrl reads those
 * fields and returns null when no topic id is set. parseResponse hands the reply to parseComment,
 * which fills in the main post, the comments, the next cursor and the server time.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.detail.PostList;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailCommentLoader extends BaseDataLoader {
    private String topicId;
    private String cursor;

    /**
     * Both values are stored before markForceLoad, so the forced load builds its URL from the new
     * topic and cursor.
     */
    public void reloadWith(String topicId, String cursor) {
        this.cursor = cursor;
        this.topicId = topicId;
        markForceLoad();
    }

    public VideoDetailCommentLoader(Context context, LoaderListener listener) {
        super(context, listener);
        setUseCache(false);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
    }

    @Override
    protected String buildUrl() {
        // Parameters are appended straight to the base URL and no "?" is added here. For topic "7"
        // and cursor "abc" the result is base + "topicid=7&cursor=abc". The cursor is only added
        // when a topic id is present.
        String url = CgiUrls.getTopicUrl();
        if (!ImageUtils.isEmpty(topicId)) {
            url += "topicid=" + topicId;
            if (!ImageUtils.isEmpty(cursor)) {
                url += "&cursor=" + cursor;
            }
            return url;
        }
        return null;
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        return parseComment(response);
    }

    public PostList parseComment(String response) throws JSONException {
        // Stays null when the reply has no "data" object, so a successful reply can still give the
        // caller null.
        PostList list = null;
        JSONObject body = new JSONObject(response);
        // A non-JSON response throws out of this method. Inside the try, a nonzero code is passed
        // on as is, and a later failure is logged and rethrown as a JSONException.
        try {
            if (body.has("code")) {
                int code = body.getInt("code");
                if (code != 0) {
                    throw new IllegalLoaderResultException(code, response);
                }
            }

            JSONObject data = body.optJSONObject("data");
            if (data != null) {
                list = new PostList();
                // optInt gives 0 when "limit" is missing or not numeric.
                list.setCount(Integer.valueOf(data.optInt("limit")));

                PostInfo mainPost = ParserUtil.parsePost(data
                        .optJSONObject("postinfo"));
                list.setPost(mainPost);

                JSONArray comments = data.optJSONArray("comment");
                if (comments != null) {
                    ArrayList<PostInfo> posts = new ArrayList<PostInfo>();
                    for (int i = 0; i < comments.length(); i++) {
                        PostInfo post = ParserUtil.parsePost(comments
                                .getJSONObject(i));

                        // A comment is flagged when it has a parent post and the main post exists,
                        // and the two root ids differ or either one is empty. A comment with no
                        // parent is never flagged.
                        boolean isDiff = post != null
                                && post.getParentPost() != null
                                && list != null && list.getPost() != null
                                && isDifferent(list.getPost().getRootId(),
                                        post.getParentPost().getRootId());
                        post.setFavorited(isDiff);
                        // Every comment gets the topic id held by this loader, not an id taken
                        // from the reply.
                        post.setId(topicId);
                        posts.add(post);
                    }
                    list.setPosts(posts);
                }

                list.setCursor(ParserUtil.parseCursor(data
                        .optJSONObject("cursor")));

                list.setTimestamp(data.optLong("curtime"));
            }
        } catch (IllegalLoaderResultException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.toString());
        }
        return list;
    }

    private boolean isDifferent(String s, String t) {
        return ImageUtils.isEmpty(s) || ImageUtils.isEmpty(t)
                || !TextUtils.equals(s, t);
    }
}
