package com.tencent.fifteen.murphy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.controller.player.ShareController;
import com.tencent.fifteen.murphy.entity.community.ShareInfo;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.manager.FifteenPay;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.stat.MtaReporter;

public class CommonWebviewActivity extends CommonActivity implements View.OnClickListener {

    // 父标题组件
    protected TextView backButton;
    protected TextView titleText;
    protected TextView closeButton;
    /**
     * Created on the first purchase link and released in onDestroy.
     */
    public FifteenPay payManager;
    private Context context;
    /**
     * Page title from the jump params; it is also compared with two string resources to choose
     * which stats events to report.
     */
    String title;
    /**
     * Page this screen currently tracks; updateTitle changes it, and the back, close and reload
     * logic compare it with initialUrl.
     */
    private String url = null;
    private String initialUrl = null;
    /**
     * When true, onResume reloads url once and clears the flag.
     */
    public boolean pendingReload = false;
    private CommonTipsView tipView;

    private WebView webView;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.purchase_milk_webview_layout);
        context = this;
        if (parseJumpParams(getIntent())) {
            initWebView();
            tipView.setLoading(true);
            webView.loadUrl(url);
            if (TextUtils.equals(title, getString(R.string.buy_bottle))) {
                MtaReporter.reportEvent("bo_milkbuy_show");
            } else if (TextUtils.equals(title, getString(R.string.unlock_event))) {
                MtaReporter.reportEvent("bo_unlock_show");
            }
        } else {
            finish();
        }


    }

    @Override
    protected boolean parseJumpParams(Intent intent) {
        // If the base class rejects the intent, url stays null and the check below returns false,
        // so onCreate finishes.
        if (super.parseJumpParams(intent)) {
            url = (String) getJumpParam("addr_url");
            title = (String) getJumpParam("h5_title");
            initialUrl = url;
        }
        return !ImageUtils.isEmpty(url);
    }

    private void initWebView() {


        tipView = (CommonTipsView) findViewById(R.id.tip_view);

        // 父布局
        backButton = (TextView) findViewById(R.id.back_btn);
        // Two spaces keep the back button's text slot on the first page; updateTitle switches it
        // to "返回" after navigation.
        backButton.setText("  ");
        titleText = (TextView) findViewById(R.id.webview_title);
        titleText.setText(title);
        closeButton = (TextView) findViewById(R.id.close_btn);
        closeButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);


        webView = (WebView) findViewById(R.id.my_webView);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new CommonWebViewClient());

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //add User Agent
        String ua = webView.getSettings().getUserAgentString();
        // For example, a user agent string ua becomes ua + "; HFWSH /fifteen".
        webView.getSettings().setUserAgentString(ua + "; HFWSH /" + "fifteen");

        // Has to run after parseJumpParams, because the cookies are set against url.
        syncCookies();




        webView.setWebChromeClient(new TitleWebChromeClient(this));

        /***
         * 移除系统隐藏接口searchBoxJavaBridge_
         */
        try {
            // Only runs on API levels 11 to 16; any error from the removal is printed and ignored.
            if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_view:
                webView.loadUrl(url);
                break;
            case R.id.back_btn:
                // Goes back in WebView history only when there is history and the tracked page is
                // not the first one; otherwise it leaves the screen.
                if (webView.canGoBack() && !TextUtils.equals(initialUrl, url)) {
                    webView.goBack();
                } else {
                    onBackPressed();
                    finish();
                }
                break;
            case R.id.close_btn:
                finish();
                break;

        }
    }

    public void syncCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All existing cookies are cleared before the login ones are added.
        cookieManager.removeAllCookie();
        String cookie = LoginManager.getInstance().getRequestCookie();
        if (!TextUtils.isEmpty(cookie)) {
            // Example: "a=1; b=2" splits into "a=1" and " b=2"; each is trimmed and set with
            // path=/ and the fixed domain.
            String[] cookies = cookie.split(";");
            for (int i = 0; i < cookies.length; i++) {
                cookieManager.setCookie(url, (cookies[i].trim()) + ";path=/; domain=" + ".site.example") ;
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        if (pendingReload) {
            webView.loadUrl(url);
            pendingReload = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The pay SDK is released before the WebView is destroyed and before super.onDestroy.
        if (payManager != null) {
            payManager.releaseSdk();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x10 is 16, the request code passed to openPageForResult for pay pages; on return the
        // tracked url reloads whatever the resultCode.
        if (requestCode == 0x10) {
            webView.loadUrl(url);
        }
    }

    public class CommonWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            if (url.startsWith("uto://buyuto?")) {
                // If the user is not logged in, checkLoginState handles it, and the link is still
                // consumed below.
                if (LoginManager.getInstance().checkLoginState(CommonWebviewActivity.this)) {
                    Uri uri = Uri.parse(url);
                    String appId = uri.getQueryParameter("midasAppId");
                    String goodId = uri.getQueryParameter("goodId");
                    // Locked on the activity so the payManager check and the purchase run
                    // together. The first link creates the manager and buys; later links buy only
                    // when isInitialized is false, after initSdk, and are dropped when it is true.
                    synchronized (CommonWebviewActivity.this) {
                        if (payManager == null) {
                            payManager = new FifteenPay(CommonWebviewActivity.this);
                        } else if (payManager.isInitialized()) {
                            return true;
                        } else {
                            payManager.initSdk();
                        }
                        payManager.startPurchase(goodId, appId);
                        // The stats event is chosen by comparing the page title with two string
                        // resources, as in onCreate.
                        if(TextUtils.equals(title,getString(R.string.buy_bottle))){
                            MtaReporter.reportEvent("bo_milkbuy_buy");
                        }else if(TextUtils.equals(title,getString(R.string.unlock_event))){
                            MtaReporter.reportEvent("bo_unlock_buy");
                        }
                    }
                }
                handled = true;
            } else {
                if (url.startsWith("uto://doShare?")) {
                    ShareInfo info = new ShareInfo();
                    Uri uri = Uri.parse(url);
                    String title = uri.getQueryParameter("shareTitle");
                    String subTitle = uri.getQueryParameter("shareSubtitle");
                    String shareUrl = uri.getQueryParameter("shareUrl");
                    String imgUrl = uri.getQueryParameter("shareImgUrl");
                    info.title = title;
                    info.subtitle = subTitle;
                    info.url = shareUrl;
                    info.header = imgUrl;
                    // The share dialog opens only when both the title and the url are present; the
                    // subtitle and image may be null.
                    if(!TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.url)){
                        new ShareController((Activity)context, info).showShareDialog();
                    }
                } else if (url.startsWith("http://page.site.example/pages/")) {
                    // In-app page: a new url loads here and becomes the tracked page; a link to
                    // the tracked url closes the screen if it is the first page, and otherwise
                    // goes back.
                    if (!TextUtils.equals(url, CommonWebviewActivity.this.url)) {
                        webView.loadUrl(url);
                        updateTitle(url);
                    } else if (TextUtils.equals(url, initialUrl)) {
                        finish();
                    } else {
                        webView.goBack();
                    }
                } else {
                    if (url != null && (url.startsWith("http://") || url.startsWith("www."))) {
                        WebView.HitTestResult hr = webView.getHitTestResult();
                        // 非OPPO机型上未知类型的跳转交给WebView自行加载
                        if (hr != null && hr.getType() == WebView.HitTestResult.UNKNOWN_TYPE
                                && !Build.MANUFACTURER.equals("OPPO")) {
                            // handled is still false here, so the WebView loads the link itself.
                            return handled;
                        }
                    }
                    if (url.startsWith("http://pay.site.example/client/h5milk")
                            || url.startsWith("http://pay.site.example/client/member")) {
                        // Pay pages open through JumpManager with request code 16, which
                        // onActivityResult picks up.
                        JumpManager.getInstance().openPageForResult(CommonWebviewActivity.this, url, 16);
                    } else if (url.startsWith("weixin://")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if (!TextUtils.equals(url, CommonWebviewActivity.this.url)
                            && !TextUtils.equals(url, CommonWebviewActivity.this.initialUrl)) {
                        CommonWebviewActivity.this.webView.loadUrl(url);
                        updateTitle(url);
                        return true;
                    } else if (TextUtils.equals(url, CommonWebviewActivity.this.initialUrl)) {
                        CommonWebviewActivity.this.finish();
                    } else {
                        webView.goBack();
                    }
                }
                handled = true;
            }
            return handled;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 加载完了之后才隐藏
            if (!url.startsWith("uto://")) {
                tipView.setLoading(false);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (!failingUrl.startsWith("uto://")) {
                tipView.setLoading(false);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load.
            handler.cancel();
        }
    }

    public void updateTitle(String url) {
        if (!TextUtils.equals(url, initialUrl)) {
            closeButton.setVisibility(View.VISIBLE);
            backButton.setText("返回");
            // The width leaves room for both buttons plus 10dp. Example: long side 1920, close
            // 120, back 80 and 10dp as 30 px give 1920 − 80 − 30 = 1810.
            int width = DeviceInfoUtils.getScreenLongSide() - (closeButton.getWidth() - backButton.getWidth()) * 2 - DeviceInfoUtils.dipToPx(10);
            titleText.setMaxWidth(width);
        } else {
            closeButton.setVisibility(View.GONE);
            backButton.setText("  ");
            // On the first page only the close width counts, twice: with close 120 and 10dp as 30
            // px, 1920 − 240 − 30 = 1650.
            int width = DeviceInfoUtils.getScreenLongSide() - closeButton.getWidth() * 2 - DeviceInfoUtils.dipToPx(10);
            titleText.setMaxWidth(width);

        }
        // Records the new tracked page, which the back, close and reload logic use.
        this.url = url;
    }
}
