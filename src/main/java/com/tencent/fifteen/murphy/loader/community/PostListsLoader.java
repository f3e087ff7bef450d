/*
 * Loads the post list of one channel, with the channel id formatted into the list URL, so
 * setChannelId must run before the load. The reply's pinned posts, ordinary posts, cursor and
 * paging fields are read into one CirclePostList. Any failure, a non-zero server code included,
 * yields a fresh empty CirclePostList, so parsing never throws to the caller.
 */
package com.tencent.fifteen.murphy.loader.community;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.CirclePostList;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主贴列表加载器
 */
public class PostListsLoader extends BaseDataLoader {

    private String channelId;

    public PostListsLoader(Context context, LoaderListener loaderListener) {
        super(context, loaderListener);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    protected String buildUrl() {
        return String.format(CgiUrls.getPostListUrl(), channelId);
    }

    public CirclePostList parsePostList(String rawResult) {
        CirclePostList list = new CirclePostList();
        try {
            JSONObject root = new JSONObject(rawResult);

            // The server code is kept through setTotal.
            list.setTotal(root.optInt("code"));
            if (list.getTotal() != 0) {
                throw new IllegalLoaderResultException(list.getTotal(), root.optString("msg"));
            }
            if (list.getTotal() == 0) {

                JSONObject data = root.optJSONObject("data");

                JSONArray topListObj = data.optJSONArray("toplist");
                // 置顶贴
                if (topListObj != null) {
                    ArrayList<PostInfo> topList = new ArrayList<PostInfo>();
                    for (int i = 0; i < topListObj.length(); i++) {
                        topList.add(ParserUtil.parsePost(topListObj.getJSONObject(i)));
                    }
                    // Pinned posts are stored through setUsers, and the ordinary posts below are
                    // stored through setPosts.
                    list.setUsers(topList);
                }

                JSONArray postListObj = data.optJSONArray("postlist");
                // 非置顶
                if (postListObj != null) {
                    ArrayList<PostInfo> postList = new ArrayList<PostInfo>();
                    for (int i = 0; i < postListObj.length(); i++) {
                        postList.add(ParserUtil.parsePost(postListObj.getJSONObject(i)));
                    }
                    list.setPosts(postList);
                }

                list.setCursor(ParserUtil.parseCursor(data.optJSONObject("cursor")));
                // curtime becomes the last id, and user_blacklist becomes the finished flag.
                list.setLastId(data.optString("curtime"));
                list.setFinished(data.optBoolean("user_blacklist"));
                list.setTimestamp(data.optLong("user_post_stop_time"));

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Replacing the list drops anything already parsed, so a failure in a later entry
            // loses the whole page.
            list = new CirclePostList();
        }
        return list;
    }

    @Override
    public Object parseResponse(String rawData) {
        return parsePostList(rawData);
    }
}
