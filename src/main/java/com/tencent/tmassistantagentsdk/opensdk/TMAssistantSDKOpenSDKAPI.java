/*
 * Provides the SDK's public entry points. Initialisation is handed to the AgentSdkManager
 * singleton. startToOpenSDK routes an open-API request in one of two ways: to the downloader app's
 * detail page when YYBDownloaderManager reports isQQDownloadExist, or otherwise to WebAppActivity
 * inside the host app. Both routes rewrite the via entry of the caller's bundle in place, storing
 * it URL-encoded, before handing the bundle on.
 */
package com.tencent.tmassistantagentsdk.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tmassistantagentsdk.common.AgentSdkManager;
import com.tencent.tmassistantagentsdk.activity.WebAppActivity;
import com.tencent.tmassistantagentsdk.business.stat.StatReporter;
import com.tencent.tmassistantagentsdk.opensdk.download.YYBDownloaderManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TMAssistantSDKOpenSDKAPI
{

    public static final String INTENT_PARAM_BUTTONLISTENER = "button_listener";


    /**
     * Only delegates to AgentSdkManager.getInstance().init.
     */
    public static void initOpenSDKAPI(Context context)
    {
        AgentSdkManager.getInstance().init(context);
    }

    /**
     * Returns true when the request went to the downloader app and false when WebAppActivity was
     * started; openApiData is modified in place either way.
     */
    public static boolean startToOpenSDK(Activity activity, Bundle openApiData,
                                         TMAssistantActionListener listener)
    {
        if (YYBDownloaderManager.getInstance().isQQDownloadExist())
        {
            String via = openApiData.getString(TMAssistantSDKConst.PARAM_VIA);
            // A missing via is concatenated as the text "null". Example: package com.example with
            // via abc gives ANDROIDSDK.YYB.GETINFO.com.example.abc.
            String newVia = "ANDROIDSDK.YYB.GETINFO." + activity.getPackageName() + "." + via;
            try
            {
                openApiData.putString(TMAssistantSDKConst.PARAM_VIA,
                        URLEncoder.encode(newVia, "utf-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 is a charset every Java platform must support, and if this branch were
                // reached the bundle would keep the original via rather than newVia.
                e.printStackTrace();
            }

            // The report receives the unencoded newVia, while the bundle now holds the encoded
            // form.
            StatReporter.report("200", newVia,
                    openApiData.getString(TMAssistantSDKConst.PARAM_SNG_APPID), openApiData);

            YYBDownloaderManager.getInstance().jumpToQQDownloaderAppDetail(activity, openApiData);
            return true;
        }
        else
        {
            Intent goWebAppActivity = new Intent(activity, WebAppActivity.class);
            // The listener travels to WebAppActivity through the intent extras under this key.
            openApiData.putSerializable(INTENT_PARAM_BUTTONLISTENER, listener);
            try
            {
                String via = openApiData.getString(TMAssistantSDKConst.PARAM_VIA);
                // Unlike the other branch, no prefix is added here, and a missing or empty via is
                // left as it is.
                if(!TextUtils.isEmpty(via))
                {
                    openApiData.putString(TMAssistantSDKConst.PARAM_VIA,
                            URLEncoder.encode(via,"utf-8"));
                }
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            // The extras are copied after the rewrites, so the activity receives the encoded via
            // and the listener.
            goWebAppActivity.putExtras(openApiData);
            activity.startActivity(goWebAppActivity);
            return false;
        }
    }
}
