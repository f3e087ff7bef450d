/*
 * Casts a vote on an event by posting the event, vote and subject ids, the chosen options, the
 * device id and the login hash to the vote URL. setIds only stores these values and does not start
 * a load by itself. The reply is parsed into GuessVoteTaskInfo, with the server code kept as its
 * task id. Any data block is filled in by CommunityJsonParser.parseGuessVoteTask.
 */
package com.tencent.fifteen.murphy.loader.community;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.loader.PostDataLoader;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteEventLoader extends PostDataLoader {
    private String eventId;
    private String voteId;
    private String subjectId;
    private String options;

    public VoteEventLoader(Context context, LoaderListener loaderListener) {
        super(context, loaderListener);
    }

    public void setIds(String eventId, String voteId, String subjectId, String options) {
        this.eventId = eventId;
        this.voteId = voteId;
        this.subjectId = subjectId;
        this.options = options;
    }

    @Override
    protected String buildParamKey(JSONObject extraParams) throws JSONException {
        extraParams.put("eventid", eventId);
        extraParams.put("voteid", voteId);
        extraParams.put("subjectid", subjectId);
        extraParams.put("options", options);
        extraParams.put("deviceid", DeviceInfo.getGuid());
        extraParams.put("g_tk", LoginManager.getInstance().getHashCode());
        return null;
    }

    @Override
    protected Object parseResponse(JSONObject rawData) {
        return parseVoteResult(rawData);
    }

    /**
     * Returns null on any failure, a non-zero code included, because the throw below is caught by
     * this method's own catch.
     */
    protected GuessVoteTaskInfo parseVoteResult(final JSONObject rawData) {
        try {
            GuessVoteTaskInfo guessVoteTaskInfo = new GuessVoteTaskInfo();
            if (rawData != null) {
                guessVoteTaskInfo.setTaskId(rawData.optInt("code"));
                if (guessVoteTaskInfo.getTaskId() != 0) {
                    throw new IllegalLoaderResultException(
                            guessVoteTaskInfo.getTaskId(), rawData.optString("msg"));
                }
                JSONObject dataObject = rawData.optJSONObject("data");
                if (dataObject != null) {
                    CommunityJsonParser.parseGuessVoteTask(dataObject, guessVoteTaskInfo);
                }
            } else {
                // A null reply gives a result whose task id is -1, not a null result.
                guessVoteTaskInfo.setTaskId(-1);
            }

            return guessVoteTaskInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected String buildUrl() {
        return CgiUrls.getDoVoteUrl();
    }
}
