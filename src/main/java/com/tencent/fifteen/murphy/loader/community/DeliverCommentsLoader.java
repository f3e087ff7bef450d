/*
 * Sends either a reply or a new post for a community thread as a POST request. submit records the
 * mode, the post, its pictures as a JSON string and a client key, then forces a load. buildUrl and
 * buildParamKey therefore read state that submit has already set. Mode 1 selects the comment URL
 * and the reply parameters, and every other value selects the post URL. The reply is parsed into
 * CommunityMetaInfo, and an error comes back as a non-zero status on that object rather than as an
 * exception.
 */
package com.tencent.fifteen.murphy.loader.community;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.SinglePicture;
import com.tencent.fifteen.murphy.entity.community.CommunityMetaInfo;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.loader.PostDataLoader;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖/回复加载器 参数：g_tk, starid, format, content, clientkey, picture
 */
public class DeliverCommentsLoader extends PostDataLoader {

    private int submitMode;
    private PostInfo postInfo;
    private ArrayList pictureList = null;
    private String pictureJson = "";// 图片
    private String clientKey;

    public DeliverCommentsLoader(Context context,
                                 BaseDataLoader.LoaderListener loaderListener) {
        super(context, loaderListener);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
    }

    /**
     * Turns the picture list into a JSON array of objects, each with one url key taken from
     * getImageFrom. Two pictures give [{"url":a},{"url":b}]. A null or empty list gives the empty
     * string. Each element must be a SinglePicture, or the cast throws ClassCastException.
     */
    public String toPictureJson(ArrayList pictures) {
        if (pictures != null && pictures.size() > 0) {
            JSONArray jsonArray = new JSONArray();

            for (Object picture : pictures) {
                SinglePicture singlePicture = (SinglePicture) picture;
                JSONObject pictureJsonObject = new JSONObject();
                try {
                    pictureJsonObject.put("url", singlePicture.getImageFrom());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(pictureJsonObject);
            }

            return jsonArray.toString();
        } else {
            return "";
        }
    }

    /**
     * pi must not be null, because its pictures are read before anything is sent.
     */
    public void submit(int submitMode, PostInfo pi, String clientKey) {
        this.submitMode = submitMode;
        this.postInfo = pi;
        pictureJson = toPictureJson(pi.getPictures());
        this.clientKey = clientKey;
        doSend();
    }

    public void doSend() {
        super.markForceLoad();
    }

    @Override
    protected String buildParamKey(JSONObject extraParams) throws JSONException {
        // The login hash is added in both modes.
        extraParams.put("g_tk", LoginManager.getInstance()
                .getHashCode());
        // Only the reply branch sends targetid and parentid.
        if (submitMode == 1) {
            extraParams.put("starid", postInfo.getId()); // 帖子id

            extraParams.put("format", "json");
            extraParams.put("content", postInfo.getVideoUrl()); // 回复内容
            extraParams.put("targetid", postInfo.getType());// 回复
            extraParams.put("parentid", postInfo.getRootId()); // 楼主id
            extraParams.put("clientkey", clientKey);
            extraParams.put("picture", pictureJson); // 图片


        } else {
            // New posts send "custom" and the picture JSON, which is also logged here.
            extraParams.put("starid", postInfo.getId()); // 帖子id
            extraParams.put("format", "json");
            extraParams.put("custom", postInfo.getContent()); // 主题
            extraParams.put("content", postInfo.getVideoUrl());
            extraParams.put("clientkey", clientKey);
            extraParams.put("picture", pictureJson); // 图片
            Logger.debug("DeliverCommentsLoader", "respondData " + pictureJson);
        }

        // The parameters reach the request through extraParams, which this method fills in place.
        return null;
    }

    @Override
    protected Object parseResponse(JSONObject rawData) {
        return parseComment(rawData);

    }

    @Override
    protected String buildUrl() {
        if (submitMode == 1) {
            return CgiUrls.getPublishCommentUrl();
        } else {
            return CgiUrls.getPublishPostUrl();
        }

    }

    protected CommunityMetaInfo parseComment(final JSONObject rawData) {
        Logger.debug("DeliverCommentsLoader", "respondData " + rawData);
        CommunityMetaInfo entity = new CommunityMetaInfo();
        try {
            entity.setStatus(rawData.optInt("code"));
            // A non-zero code is thrown here and caught just below. The caller therefore still
            // receives the entity, with that status set and the remaining fields unset.
            if (entity.getStatus() != 0) {
                throw new IllegalLoaderResultException(entity
                        .getStatus(), rawData.optString("msg"));
            }
            entity.setTitle(rawData.optString("parent"));// 楼主id
            entity.setUrl(rawData.optString("commentid")); // 评论id

            entity.setImageUrl(rawData.optString("time")); // 时间

            entity.setAuthor(rawData.optString("content")); // 评论内容

            entity.setSummary(rawData.optString("checktype"));// 检查到的发帖类型
            entity.setDate(rawData.optString("userid")); // 用户id
            entity.setExtra(rawData.optString("clientkey"));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

}
