/*
 * Reports a comment by posting its comment id and target id to the report URL. setIds stores both
 * ids and forces a load at once, so the ids must be supplied through that call. The reply carries
 * only a code, and a non-zero code is thrown out of parseResponse with the server message.
 */
package com.tencent.fifteen.murphy.loader.community;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.community.ReportCallbackPO;
import com.tencent.fifteen.publicLib.Login.loader.PostDataLoader;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportLoader extends PostDataLoader {

    private String commentId;
    private String targetId;

    public ReportLoader(Context context, LoaderListener loaderListener) {
        super(context, loaderListener);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
    }

    public void setIds(String commentId, String targetId) {
        this.commentId = commentId;
        this.targetId = targetId;
        doRequest();
    }

    public void doRequest() {
        super.markForceLoad();
    }

    @Override
    protected String buildParamKey(JSONObject extraParams) throws JSONException {
        extraParams.put("appid", "YOUR_WX_APP_ID");
        extraParams.put("targetid", targetId);
        extraParams.put("commentid", commentId);

        return null;
    }

    @Override
    protected String buildUrl() {
        return CgiUrls.getReportUrl();
    }

    protected ReportCallbackPO parseReport(final JSONObject rawData) {
        ReportCallbackPO po = new ReportCallbackPO();
        int code = rawData.optInt("code");
        po.setCode(code);
        if (code != 0) {
            // This is not caught here, so the exception leaves parseResponse for the base loader
            // to handle.
            throw new IllegalLoaderResultException(code, rawData.optString("msg"));
        }
        return po;
    }

    @Override
    protected Object parseResponse(JSONObject rawData) {
        return parseReport(rawData);
    }

}
