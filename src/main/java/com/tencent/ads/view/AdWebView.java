/*
 * A WebView for ad pages that fits content to the viewport width and, when asked, turns on
 * JavaScript linked to an AdJsBridge. Callers can then run script strings through javascript: URLs
 * on the UI thread.
 */
package com.tencent.ads.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.tencent.ads.js.AdJsBridge;
import com.tencent.ads.js.AdJsWebChromeClient;

public class AdWebView extends WebView {

    public AdWebView(Context context, boolean useJs, AdJsBridge adJsBridge) {
        super(context);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        // JavaScript is enabled only when both useJs is true and a bridge is given. The bridge
        // gets a reference to this view so it can reach it later.
        if (useJs && adJsBridge != null) {
            getSettings().setJavaScriptEnabled(true);
            setWebChromeClient(new AdJsWebChromeClient(adJsBridge));
            adJsBridge.setWebView(this);
        }
        // removeJavascriptInterface was added in API level 11, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= 11) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    /**
     * 注入JavaScript，需在主线程运行
     */
    public void injectJavaScript(String js) {
        final String url = "javascript:" + js;
        Context context = getContext();
        // If the context is not an Activity, the script is silently dropped. Any error from
        // loadUrl is swallowed. For example, js "f()" becomes "javascript:f()".
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        loadUrl(url);
                    } catch (Throwable t) {
                        // ignore
                    }
                }
            });

        }
    }

}
