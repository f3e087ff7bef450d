/*
 * POST loader that submits advice text to the advice endpoint and reports the server's code
 * through a CommunityCountInfo. buildParamKey puts the advice and a g_tk value from LoginManager's
 * hash code into the request JSON, so setAdvice should be called before loading.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.community.CommunityCountInfo;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.loader.PostDataLoader;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackLoader extends PostDataLoader
{

    private String advice;

    public FeedbackLoader(Context context, BaseDataLoader.LoaderListener listener)
    {
        super(context, listener);
    }

    public void setAdvice(String advice)
    {
        this.advice = advice;
    }

    @Override
    protected String buildParamKey(JSONObject jsonobject)
        throws JSONException
    {
        jsonobject.put("advice", advice);
        jsonobject.put("g_tk", LoginManager.getInstance().getHashCode());
        return null;
    }

    @Override
    protected String buildUrl()
    {
        return CgiUrls.getAdviceUrl();
    }

    protected CommunityCountInfo parseFeedback(JSONObject jsonobject)
    {
        CommunityCountInfo communitycountinfo = new CommunityCountInfo();
        if (jsonobject != null)
        {
            // Here the count field holds the code from the response. A null object gives -1
            // instead, which a response code of -1 would also produce.
            communitycountinfo.setCount(jsonobject.optInt("code"));
        } else
        {
            communitycountinfo.setCount(-1);
        }
        return communitycountinfo;
    }

    @Override
    protected Object parseResponse(JSONObject jsonobject)
    {
        return parseFeedback(jsonobject);
    }
}
