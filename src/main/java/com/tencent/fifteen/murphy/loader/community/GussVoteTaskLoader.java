/*
 * Loads one guess-vote task by formatting its task and subject ids into the vote info URL, so
 * setTaskIds must be called before the load runs. The reply's code is kept as the task id, and a
 * non-zero code is thrown to the caller. A data block, when present, is filled in by
 * CommunityJsonParser.parseGuessVoteTask.
 */
package com.tencent.fifteen.murphy.loader.community;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class GussVoteTaskLoader extends BaseDataLoader {
    private String taskId;
    private String subjectId;

    public GussVoteTaskLoader(Context context,
                              BaseDataLoader.LoaderListener loaderListener) {
        super(context, loaderListener);
    }

    public void setTaskIds(String taskId, String subjectId) {
        this.subjectId = subjectId;
        this.taskId = taskId;
    }

    public GuessVoteTaskInfo parseGuessVoteTask(String result) throws JSONException {
        // Unparsable text throws JSONException here, outside the try.
        JSONObject root = new JSONObject(result);
        GuessVoteTaskInfo guessVoteTaskInfo = new GuessVoteTaskInfo();

        try {
            // The response code is kept in the taskId field. A non-zero code is thrown and passed
            // on to the caller.
            guessVoteTaskInfo.setTaskId(root.optInt("code"));
            if (guessVoteTaskInfo.getTaskId() != 0) {
                throw new IllegalLoaderResultException(
                        guessVoteTaskInfo.getTaskId(), root.optString("msg"));
            }

            JSONObject dataJsonObj = root.optJSONObject("data");
            if (dataJsonObj != null) {
                CommunityJsonParser.parseGuessVoteTask(dataJsonObj, guessVoteTaskInfo);
            }

        } catch (IllegalLoaderResultException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guessVoteTaskInfo;
    }

    @Override
    protected String buildUrl() {
        return String.format(CgiUrls.getVoteInfoUrl(), taskId, subjectId);
    }

    @Override
    public Object parseResponse(String rawData) throws JSONException {
        return parseGuessVoteTask(rawData);
    }
}
