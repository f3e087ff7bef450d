/*
 * Sends an up-vote for a comment as a POST request carrying the star, comment and target ids plus
 * the login hash. setIds stores the ids and forces a load straight away. The reply is parsed into
 * UpCallbackPO. A non-zero code is thrown with the server message; otherwise the comment id and
 * the new up count are read.
 */
package com.tencent.fifteen.murphy.loader.community;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.community.UpCallbackPO;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.loader.PostDataLoader;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class UpClickLoader extends PostDataLoader {

    private String commentId;
    private String targetId;
    private String starId;

    public UpClickLoader(Context context, LoaderListener loaderListener) {
        super(context, loaderListener);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
    }

    public void setIds(String starId, String commentId, String targetId) {
        this.starId = starId;
        this.commentId = commentId;
        this.targetId = targetId;
        doRequest();
    }

    public void doRequest() {
        super.markForceLoad();
    }

    @Override
    protected String buildUrl() {
        return CgiUrls.getUpCommentUrl();
    }

    @Override
    protected String buildParamKey(JSONObject extraParams) throws JSONException {
        // The parameters reach the request by filling extraParams in place, and the method returns
        // null.
        extraParams.put("format", "json");
        extraParams.put("starid", starId);
        extraParams.put("targetid", targetId);
        extraParams.put("commentid", commentId);
        extraParams.put("g_tk", LoginManager.getInstance().getHashCode());
        return null;
    }

    @Override
    protected Object parseResponse(JSONObject rawData) {
        return parseUpResult(rawData);
    }

    protected UpCallbackPO parseUpResult(final JSONObject rawData) {

        UpCallbackPO po = new UpCallbackPO();
        po.setCode(rawData.optInt("code"));
        if (po.getCode() != 0) {
            // This is thrown without a catch, so it leaves parseResponse for the base loader.
            throw new IllegalLoaderResultException(po.getCode(), rawData.optString("msg"));
        }
        if (po.getCode() == 0) {
            po.setCommentId(rawData.optString("commentid"));
            po.setUp(rawData.optInt("up"));
        }
        return po;
    }

}
