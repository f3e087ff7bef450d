/*
 * Base for Loader-backed HTTP requests: a subclass supplies the URL through buildUrl and turns the
 * body into a result through parseResponse. requestUrl appends device query parameters, builds a
 * Cookie header, cancels any running request and hands the new one to the LoadRequestProcessor,
 * which later calls dispatchSuccessResult or dispatchFailureResult. Those methods read the body's
 * code, run parseResponse and post a SuccessDispatcher or FailureDispatcher to the main looper,
 * which call deliverResult and the LoaderListener. The forceLoad flag decides whether
 * onStartLoading issues a request, and loadTask tracks the one request in flight so it can be
 * cancelled or replaced.
 */
package com.tencent.fifteen.publicLib.dataLoaderBase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.download.ChannelManager;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.WeixinLoginManager;
import com.tencent.fifteen.publicLib.http.RequestHandle;
import com.tencent.fifteen.publicLib.utils.LogUtil2;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;
import com.tencent.omg.stat.a_2;

import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDataLoader extends Loader {
    Context context;
    boolean useCache = true;
    private long timeout;
    /**
     * Set by the dispatchers while a result is delivered on the main looper; only remote results
     * set it to true.
     */
    boolean dispatching = false;
    private String lastUrl = null;
    /**
     * While false, dispatchSuccessResult accepts a result whatever URL it came from; when true, a
     * remote result is used only if its URL equals lastUrl.
     */
    private boolean strictUrlMatch = false;
    private boolean appendCommonParams = true;
    private boolean wrapUrl = true;
    LoaderListener listener;
    /**
     * Defaults to MODE_CACHE_AND_REMOTE and is passed unchanged to the processor.
     */
    private LoaderMode mode;
    private final LoadRequestProcessor factory;
    private Handler mainHandler;
    private String cookie;
    private boolean unusedFlag = false;
    private boolean forceLoad;
    /**
     * Handle of the request in flight, or null; cleared by either dispatch method and replaced,
     * after a cancel, by requestUrl.
     */
    private RequestHandle loadTask;

    public BaseDataLoader(Context context, LoaderListener listener, LoadRequestProcessor factory) {
        super(context);
        this.context = context;
        this.mode = LoaderMode.MODE_CACHE_AND_REMOTE;
        // Results and failures are posted here so listener callbacks run on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.factory = factory;
        this.listener = listener;
    }

    public BaseDataLoader(Context context, LoaderListener listener) {
        // Uses the application's shared processor as the factory.
        this(context, listener, FifteenApplication.getDataLoader());
        this.context = context;
    }

    protected abstract String buildUrl();

    public abstract Object parseResponse(String response) throws JSONException;

    /**
     * Hook that decides how the request is submitted; PostRequestLoader overrides it to send form
     * parameters.
     */
    protected RequestHandle startRequest(LoadRequestProcessor requestFactory, String url, BasicHeader[] headerArgs, LoaderMode mode) {
        return requestFactory.submit(this, url, headerArgs, mode, this.useCache, this.timeout);
    }

    public void setUseCache(boolean use) {
        this.useCache = use;
    }

    public void setAppendCommonParams(boolean append) {
        this.appendCommonParams = append;
    }

    public void setMode(LoaderMode type) {
        this.mode = type;
    }

    @Override
    protected void onStartLoading() {
        // takeForceLoad clears the flag as it reads it, so a request is issued only when forceLoad
        // was marked, for example by stopLoading during a request; otherwise nothing is requested.
        if (takeForceLoad()) {
            requestFromSource();
        } else {
            Logger.e("BaseDataLoader", "onStartLoading called, but request not change!! ");
        }
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        // The running request is not cancelled here; marking forceLoad makes the next
        // onStartLoading request again.
        if (this.loadTask != null) {
            markForceLoad();
        }
    }

    @Override
    protected final void onForceLoad() {
        // Clears the flag first so a later onStartLoading doesn't issue a second request.
        takeForceLoad();
        requestFromSource();
    }

    @Override
    protected void onAbandon() {
        if (this.loadTask != null) {
            // Any result that still arrives after this is dropped, because both dispatch methods
            // check isAbandoned.
            this.loadTask.cancel(false);
            this.loadTask = null;
        }
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * The result always begins with '&', so it can follow an existing query; requestUrl strips
     * that first character when the URL has no '?'.
     */
    public String buildCommonParams() {
        String mac = DeviceInfo.getMac();
        // A null MAC, or one longer than 20 characters, is sent as an empty value.
        if (mac == null || mac.length() > 20) {
            mac = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("&deviceid=");
        sb.append(DeviceInfo.getDeviceId());
        sb.append("&ver=");
        sb.append(DeviceInfo.getVersion());
        sb.append("&g_channel=");
        sb.append(ChannelManager.getChannelId());
        sb.append("&imei=");
        sb.append(DeviceInfo.getImei());
        sb.append("&mac=");
        sb.append(mac);
        sb.append("&mid=");
        sb.append(a_2.e(this.context));
        sb.append("&market_id=");
        sb.append(DeviceInfo.getMarketId());
        sb.append("&pt=8");
        sb.append("&is_auto=0");
        sb.append("&call_from=");
        return sb.toString();
    }

    void requestFromSource() {
        requestUrl(buildUrl());
    }

    void requestUrl(String url) {
        String reqUrl = url;
        // For login type 2 with a cookie that checkCookieValid rejects, nothing is sent now; the
        // LoginCallback retries requestUrl with the same URL once the login state changes
        // successfully.
        if (LoginManager.getInstance().getLoginType() == 2 && !WeixinLoginManager.getInstance().checkCookieValid(new LoginCallback(url, listener))) {
            Log.d("refresh_token", "hasExpireed");
        } else if (TextUtils.isEmpty(reqUrl)) {
            LogUtil2.error("BaseDataLoader", "requestUrl is null");
        } else {
            if (this.appendCommonParams) {
                if (reqUrl.contains("?")) {
                    StringBuilder sb = new StringBuilder(String.valueOf(reqUrl));
                    sb.append(buildCommonParams());
                    reqUrl = sb.toString();
                } else {
                    StringBuilder sb = new StringBuilder(String.valueOf(reqUrl));
                    sb.append("?");
                    sb.append(buildCommonParams().substring(1));
                    reqUrl = sb.toString();
                }
            }
            if (this.wrapUrl) {
                StringBuilder sb = new StringBuilder(String.valueOf(reqUrl));
                sb.append("");
                reqUrl = sb.toString();
            }
            LogUtil2.info("BaseDataLoader", "requestUrl: " + reqUrl);
            BasicHeader[] headerArgs;
            // A cookie set through setCookie replaces the login manager's request cookie as the
            // base; both branches then append the same device fields.
            if (!TextUtils.isEmpty(this.cookie)) {
                StringBuilder sb = new StringBuilder(String.valueOf(this.cookie));
                sb.append(";imei=");
                sb.append(DeviceInfo.getImei());
                sb.append(";mac=");
                sb.append(DeviceInfo.getMac());
                sb.append(";mid=");
                sb.append(a_2.e(this.context));
                sb.append(";market_id=");
                sb.append(DeviceInfo.getMarketId());
                sb.append(";release=");
                // release is 0 when Logger.isDebug() is true, 1 otherwise.
                sb.append(Logger.isDebug() ? 0 : 1);
                sb.append(";call_from=");
                sb.append(";");
                headerArgs = new BasicHeader[]{new BasicHeader("Cookie", sb.toString())};
            } else {
                StringBuilder sb = new StringBuilder(String.valueOf(LoginManager.getInstance().getRequestCookie()));
                sb.append(";imei=");
                sb.append(DeviceInfo.getImei());
                sb.append(";mac=");
                sb.append(DeviceInfo.getMac());
                sb.append(";mid=");
                sb.append(a_2.e(this.context));
                sb.append(";market_id=");
                sb.append(DeviceInfo.getMarketId());
                sb.append(";release=");
                sb.append(Logger.isDebug() ? 0 : 1);
                sb.append(";call_from=");
                sb.append(";");
                headerArgs = new BasicHeader[]{new BasicHeader("Cookie", sb.toString())};
            }
            // Only one request is kept in flight: the previous one is cancelled before loadTask is
            // replaced.
            if (this.loadTask != null) {
                this.loadTask.cancel(false);
            }
            this.loadTask = startRequest(this.factory, reqUrl, headerArgs, this.mode);
            // lastUrl holds the final URL with common parameters, which is what the strictUrlMatch
            // check compares against.
            this.lastUrl = reqUrl;
            if (this.listener != null) {
                this.listener.onLoadBegin(this);
            }
        }
    }

    /**
     * Returns true only when the final error is 0; false when the loader was abandoned or reading,
     * parsing or validating the body failed.
     */
    final boolean dispatchSuccessResult(String url, boolean fromCache, String data) {
        int error;
        int serverErr = 0;
        String errMsg = null;
        if (isAbandoned()) {
            LogUtil2.warn("BaseDataLoader", "loadReq success, but it has cancel");
            return false;
        }
        this.loadTask = null;
        LogUtil2.info("BaseDataLoader", "dispatchSuccessResult: " + url + ", " + data);
        LogUtil2.info("BaseDataLoader", "dispatchSuccessResult, datalen= " + data.length());
        try {
            // A body without a code field, or one that isn't a JSON object, yields -11101; that
            // value stands only if parseResponse gives no usable result.
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("code")) {
                error = jsonObject.getInt("code");
            } else {
                error = -11101;
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = -11101;
        }
        try {
            Object result = parseResponse(data);
            // A non-null result is posted and resets error to 0, so a non-zero code is overridden
            // whenever parseResponse succeeds; for example {"code":5} with a parsed result returns
            // true. A null result leaves error as read, so code 0 with a null result returns true
            // without posting anything.
            boolean urlMatched = (fromCache || url.equals(this.lastUrl) || !this.strictUrlMatch) && result != null;
            if (urlMatched) {
                this.mainHandler.post(new SuccessDispatcher(this, fromCache, result));
                error = 0;
            }
        } catch (JSONException e) {
            // Removes the cached copy for this URL so a body that failed to parse is not served
            // again from the cache.
            FileCache.getInstance().remove(url);
            LogUtil2.exception("BaseDataLoader", e);
            errMsg = e.toString();
            error = -11102;
        } catch (IllegalLoaderResultException e) {
            LogUtil2.exception("BaseDataLoader", e);
            errMsg = e.toString();
            // error keeps the value read from "code", or takes the server error when that was 0.
            serverErr = e.getServerErr();
            if (error == 0) {
                error = serverErr;
            }
        }
        // Failures read from cache are not reported; a remote failure goes to
        // dispatchFailureResult. Example: code 0 plus IllegalLoaderResultException(300, ...) gives
        // error 300 and serverErr 300.
        if (error != 0 && !fromCache) {
            dispatchFailureResult(url, fromCache, error, serverErr, errMsg);
        }
        if (error == 0) {
            return true;
        }
        return false;
    }

    /**
     * Posts a FailureDispatcher only when a listener exists, since FailureDispatcher calls the
     * listener without a null check.
     */
    final void dispatchFailureResult(String url, boolean fromCache, int error, int serverErr, String errorMessage) {
        LogUtil2.error("BaseDataLoader", "dispatchFailureResult, error= " + error + "," + url);
        if (isAbandoned()) {
            LogUtil2.warn("BaseDataLoader", "loadReq error, but it has cancel");
            return;
        }
        this.loadTask = null;
        if (this.listener != null) {
            this.mainHandler.post(new FailureDispatcher(this, fromCache, serverErr, error, url, errorMessage));
        }
    }

    /**
     * Reads and clears forceLoad in one step; callers act on the returned old value.
     */
    protected boolean takeForceLoad() {
        boolean oldValue = this.forceLoad;
        this.forceLoad = false;
        return oldValue;
    }

    protected void markForceLoad() {
        this.forceLoad = true;
    }

    @Override
    public void reset() {
        // Clearing first stops a request marked before the reset from running on the next start.
        this.forceLoad = false;
        super.reset();
    }

    /**
     * Callbacks driven by the dispatchers; onLoadEnd gets a null result on failure and error 0 on
     * success.
     */
    public interface LoaderListener {
        void onInvalidAccount();

        void onLoadBegin(BaseDataLoader dataLoader);

        void onLoadEnd(BaseDataLoader dataLoader, Object result, int error, int serverErr, String errorMessage, boolean fromCache);
    }

    /**
     * Thrown from parseResponse to report a server-side failure; its serverErr becomes the
     * loader's error when the body's code was 0, and ErrorCodes.toErrorCode maps it to that same
     * value.
     */
    public static class IllegalLoaderResultException extends RuntimeException {
        private static final long serialVersionUID = 6471530038893589057L;
        int mServerErr;

        public IllegalLoaderResultException(int serverErr, String retMsg) {
            // The message has the form retCode=<serverErr>;retMsg=<retMsg>, e.g.
            // retCode=30;retMsg=bad.
            super(new StringBuilder("retCode=").append(serverErr).append(";retMsg=").append(retMsg).toString());
            this.mServerErr = serverErr;
        }

        public int getServerErr() {
            return this.mServerErr;
        }
    }

    public enum LoaderMode {
        MODE_CACHE_AND_REMOTE,
        MODE_CACHE_ONLY,
        MODE_REMOTE_ONLY
    }

    /**
     * Passed to checkCookieValid when the cookie is rejected; it keeps the original URL, so
     * requestUrl rebuilds every parameter on retry.
     */
    public class LoginCallback implements WeixinLoginManager.LoginStateListener {
        private String url;
        private LoaderListener listener;

        public LoginCallback(String url, LoaderListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onStateChanged(boolean success) {
            if (success) {
                requestUrl(this.url);
            } else {
                // An Activity context gets the logout dialog; any other context falls back to a
                // logout without dialog using the application context.
                if (context != null && (context instanceof Activity)) {
                    WeixinLoginManager.getInstance().logoutWithDialog((Activity) context, null);
                } else {
                    WeixinLoginManager.getInstance().logout(FifteenApplication.getAppContext(), null);
                }
                if (this.listener != null) {
                    // Reports the failure with error 30, serverErr 0 and no result.
                    this.listener.onLoadEnd(BaseDataLoader.this, null, 30, 0, null, false);
                }
            }
            // Unregisters in both branches so the callback acts only once.
            WeixinLoginManager.getInstance().removeListener(this);
        }
    }
}
