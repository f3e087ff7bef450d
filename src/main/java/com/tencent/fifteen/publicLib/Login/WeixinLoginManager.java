/*
 * Runs Weixin login through a lazily created singleton. It checks the activity and the Weixin
 * install, and returns early when stored video-circle credentials already exist. Otherwise it
 * clears the account and sends an authorization request through the Weixin SDK. Account state
 * lives in AccountPrefs, which the cookie builder, expiry check and token refresh all read, while
 * LoginLoadListener and LoginHttpHandler write token results back to it and to tokenInfo. An
 * expired token found by checkCookieValid triggers a refresh whose outcome reaches weakly held
 * LoginStateListeners. The class also shows the re-login and install dialogs and opens the market
 * or a browser.
 */
package com.tencent.fifteen.publicLib.Login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.fifteen.R;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.Login.account.WxAuthToken;
import com.tencent.fifteen.publicLib.Login.loader.WXAccessTokenLoader;
import com.tencent.fifteen.publicLib.Login.loader.WXLogoutLoader;
import com.tencent.fifteen.publicLib.Login.loader.WxTokenResponse;
import com.tencent.fifteen.publicLib.dialog.DialogHelper;
import com.tencent.fifteen.publicLib.http.HttpClient2;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.LogUtil2;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WeixinLoginManager {
    /**
     * Overwritten by each login attempt that gets past the early returns, and by each logout.
     */
    public LoginListener   callback;
	public int            loginType;
	private IWXAPI        wxApi;
	private static WeixinLoginManager instance;
	private static final String TAG = WeixinLoginManager.class.getSimpleName();
    /**
     * Built from the application context during field initialisation, so the application must
     * already be available when getInstance first runs.
     */
    private Handler mainHandler = new Handler(FifteenApplication.getAppContext().getMainLooper());
    /**
     * Raw list of WeakReference<LoginStateListener>. A listener that is no longer referenced
     * elsewhere stops getting callbacks without being unregistered.
     */
    ArrayList listeners = new ArrayList();

    /**
     * Static and created lazily by refreshToken, so one client serves every refresh.
     */
    private static HttpClient2 httpClient = null;

	/**
	 * Latest token response, set by LoginLoadListener after authorization and by LoginHttpHandler
	 * after a refresh.
	 */
	WxTokenResponse tokenInfo;
	
	/**
	 * If createWXAPI throws an Error, it is printed and wxApi stays null. In that case
	 * isWeixinInstalled reports false and no auth request is ever sent.
	 */
	private WeixinLoginManager() {
        try {
            wxApi = WXAPIFactory.createWXAPI(FifteenApplication.getInstance(),
                    "YOUR_WEIXIN_APP_ID");
            wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        } catch (Error error) {
            error.printStackTrace();
        }
	}
	
	public static WeixinLoginManager getInstance() {
        if (instance == null) {
            instance = new WeixinLoginManager();
        }
        return instance;
	}
	
	/**
	 * Passes forceWeixinLogin as false, so any stored credentials end the call early with a
	 * success callback.
	 */
	public void login(Activity activity, int loginType, LoginListener callback) {
        loginWithOptions(activity, loginType, false, callback);
	}
	public void loginWithOptions(Activity activity, int loginType, boolean forceWeixinLogin,
			LoginListener callback) {
        if (!isActivityValid(activity)) {
            return;
        }

        // The install check comes before the credential shortcut, so even a logged-in user without
        // Weixin gets the install dialog.
        if (!isWeixinInstalled()){
            showInstallDialog(activity);
            return;
        }

        // With force false, the first clause is always true, so credentials plus a callback report
        // success without contacting Weixin. With force true and an empty stored scope, the
        // shortcut is skipped and a fresh authorization runs. With force true and a non-empty
        // scope, it behaves like false. A null callback always skips the shortcut.
        if (!(forceWeixinLogin && TextUtils.isEmpty(AccountPrefs.getWxScope())) && hasValidCredentials() && callback != null){
            callback.onLoginSuccess(LoginType.LOGIN_TYPE_WEIXIN, true);
            return;
        }

        this.callback = callback;
        this.loginType = loginType;
        // The account is wiped before the request is sent, so a cancelled or failed authorization
        // leaves no stored login behind.
        AccountPrefs.clearAccount();

        // When wxApi is null, nothing is sent and this method never calls the callback.
        if (wxApi != null) {
            try {
                SendAuth.Req request = new SendAuth.Req();
                request.c = "snsapi_userinfo, snsapi_timeline, snsapi_friend";
                request.d = "none";
                request.b = "YOUR_WEIXIN_APP_ID";
                wxApi.sendReq(request);
            } catch (Error error) {
                error.printStackTrace();
            }
        }
	}

	/**
	 * The cookie for the remote logout is built before the account is cleared below. This order
	 * matters because buildCookie returns null once the credentials are gone.
	 */
	public void logout(Context context, LoginListener callback) {
		this.callback = callback;

		if (context != null) {
            WXLogoutLoader requestLoader = new WXLogoutLoader(context, null);
            requestLoader.registerListener(2, null);
            requestLoader.setCookie(buildCookie());
            requestLoader.forceLoad();
		}

		AccountPrefs.clearAccount();

		// The callback is told synchronously, whether or not the remote logout loader has
		// finished.
		if (this.callback != null) {
			this.callback.onLogout(LoginType.LOGIN_TYPE_WEIXIN);
		}
    }

	/**
	 * Only checks that the stored user id and session are non-empty; token age is judged
	 * separately by isCookieValid.
	 */
	public boolean hasValidCredentials() {
        return !TextUtils.isEmpty(AccountPrefs.getVideoCircelUserId())
                && !TextUtils.isEmpty(AccountPrefs.getVideoCircelUserSession());
	}

	/**
	 * Returns null without credentials. Otherwise it builds semicolon-terminated name=value pairs
	 * such as openid=O;access_token=A;vuid=U;sessionKey=S;terminal=android;devid=D; Values are
	 * appended as stored, so a null openid or token appears as the text null.
	 */
	public String buildCookie(){
		if (!this.hasValidCredentials())
			return null;

		String userId = AccountPrefs.getVideoCircelUserId();
		String userSession = AccountPrefs.getVideoCircelUserSession();

        final StringBuffer cookie = new StringBuffer();
        cookie.append("openid");
        cookie.append('=');
        cookie.append(AccountPrefs.getWxOpenid());
        cookie.append(';');
        cookie.append("access_token");
        cookie.append('=');
        cookie.append(AccountPrefs.getWxAccessToken());
        cookie.append(';');
        cookie.append("vuid");
        cookie.append('=');
        cookie.append(userId);
        cookie.append(';');
        cookie.append("sessionKey");
        cookie.append('=');
        cookie.append(userSession);
        cookie.append(';');
        cookie.append("terminal");
        cookie.append('=');
        cookie.append("android");
        cookie.append(';');
        cookie.append("devid");
        cookie.append('=');
        cookie.append(DeviceInfo.getDeviceId());
        cookie.append(';');
        return cookie.toString();
	}

    /**
     * Snapshots the Weixin fields from AccountPrefs. Note that the expires time set here is the
     * moment of the last token save, not the expiry instant.
     */
    public WxAuthToken buildLoginInfo() {
        final WxAuthToken loginInfo = new WxAuthToken();
        loginInfo.setNickname(AccountPrefs.getWeixinUserNickname());
        loginInfo.setHeadUrl(AccountPrefs.getWeixinUserHeadUrl());
        loginInfo.setOpenId(AccountPrefs.getWxOpenid());
        loginInfo.setAccessToken(AccountPrefs.getWxAccessToken());
        loginInfo.setRefreshToken(AccountPrefs.getWxRefreshToken());
        loginInfo.setScope(AccountPrefs.getWxScope());
        loginInfo.setExpiresTime(AccountPrefs.getWxTokenRefreshTime());
        return loginInfo;
    }

    /**
     * Valid while the time since the last token save is under expires_in seconds minus one minute.
     * With expires_in 7200 the limit is 7200*1000-60000 = 7,140,000 ms, so a token saved that long
     * ago or longer counts as expired. An empty access token also counts as expired.
     */
    public boolean isCookieValid() {
        boolean isCookieValid = true;
        final WxAuthToken user = buildLoginInfo();
        final long now = System.currentTimeMillis();

	if(user != null) {
	    Log.d("refresh_token", "isCookieValid "+(now - user.getExpiresTime())+"    expire time  "+AccountPrefs.getWxTokenExpiresIn() +"   result "+(AccountPrefs.getWxTokenExpiresIn()*1000-60000)+ "   wxUserCountis" + !TextUtils.isEmpty(user.getAccessToken()));
	} else {
            Log.d("refresh_token", "isCookieValid "+user.getExpiresTime()+"    now is "+now + "  kk'");
	}

        // 提前一分钟视为过期
        if (null == user || TextUtils.isEmpty(user.getAccessToken()) ||
                (now - user.getExpiresTime()) >= (AccountPrefs.getWxTokenExpiresIn() * 1000 - 60000)) {
            isCookieValid = false;
        } else {
            Log.d("refresh_token", "VALID ");
        }

        return isCookieValid;
    }

    /**
     * Gets true after a refresh stored a new access token and false after the refresh request
     * failed.
     */
    public static interface LoginStateListener {
        public void onStateChanged(boolean success);
    }

    /**
     * Compares by identity against the live referents, so calling checkCookieValid repeatedly with
     * one listener adds it only once.
     */
    public void addListener(LoginStateListener loginstateListener) {
        for (Object item : listeners) {
            if (((WeakReference<?>) item).get() == loginstateListener) {
                return;
            }
        }
        listeners.add(new WeakReference<LoginStateListener>(loginstateListener));
    }

    /**
     * Iterates backwards so each removal does not shift indices still to be visited. Passing null
     * also drops entries whose listener has been collected.
     */
    public void removeListener(LoginStateListener loginstateListener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (((WeakReference<?>) listeners.get(i)).get() == loginstateListener) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Returns true when the user is not logged in through Weixin or the token is still fresh.
     * Otherwise it registers the listener, starts a refresh and returns false, and the listener
     * hears the outcome later. If refreshToken returns early for lack of credentials, the listener
     * stays registered but is never called.
     */
    public boolean checkCookieValid(LoginStateListener loginstateListener) {
        Log.d("refresh_token", "checkCookieValid");
        if(LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN)) {
            if(!getInstance().isCookieValid()) {
                addListener(loginstateListener);
                getInstance().refreshToken();
                Log.d("refresh_token", "real expired");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 拼接刷新Token的请求地址
     */
    private String buildRefreshUrl(String refreshToken){
        // Yields the API host followed by
        // /sns/oauth2/refresh_token?appid=…&grant_type=refresh_token&refresh_token=R, with R
        // appended as stored and not URL-encoded.
        StringBuffer sb = new StringBuffer();
        sb.append(WXAccessTokenLoader.getApiHost()).append("/sns/oauth2/refresh_token?");
        sb.append("appid=").append("YOUR_WEIXIN_APP_ID");
        sb.append("&grant_type=refresh_token");
        sb.append("&refresh_token=").append(refreshToken);
        return sb.toString();
    }
    
    /**
     * Does nothing without stored credentials. Each call creates a new LoginHttpHandler bound to
     * this manager.
     */
    public void refreshToken(){
        if (!hasValidCredentials()){
            return ;
        }

        if (httpClient == null){
            httpClient = new HttpClient2();
        }

        httpClient.get(buildRefreshUrl(AccountPrefs.getWxRefreshToken()), null, new LoginHttpHandler(this));
    }

    private Loader.OnLoadCompleteListener loadListener = new LoginLoadListener(this);


	/**
	 * Falls back to the top activity when the given one is null or finishing, and returns false
	 * only when neither is available.
	 */
	private boolean isActivityValid(Activity activity) {
        Activity activityToCheck = (activity == null || activity.isFinishing())
                ? FifteenApplication.getTopActivity() : activity;
        return (activityToCheck != null);
	}
	
	/**
	 * Returns true when wxApi is non-null and wxApi.b() returns true, and false when wxApi is null
	 * or b() returns false. An Error thrown by that call is printed and leaves the result true.
	 */
	private boolean isWeixinInstalled() {
        boolean isInstalled = true;
        try {
            if (wxApi != null && wxApi.b()) {
                return isInstalled;
            }
            isInstalled = false;
        } catch (Error error) {
            error.printStackTrace();
        }
        return isInstalled;
	}
	
	/**
	 * Logs out first and always, then offers a re-login dialog whose confirm result starts login
	 * type 1 through LoginDialogConfirmListener. With no usable activity, the logout still happens
	 * but no dialog appears.
	 */
	public void logoutWithDialog(Activity activity, LoginListener callback) {
        logout(activity, callback);
        if (!isActivityValid(activity)) {
            return;
        }
        if (activity == null) activity = FifteenApplication.getTopActivity();
        String title = activity.getString(R.string.login_tip);
        String note = activity.getString(R.string.video_circle_login_state_expire);
        String ok = activity.getString(R.string.again_login);
        String cancel = activity.getString(R.string.cancel);
        DialogHelper.showTitleBodyDialog(activity, title, note, ok, cancel, new LoginDialogConfirmListener(this, activity, callback));
	}
	
	/**
	 * The install button leads to openWeixinMarket through LoginInstallDialogListener, while the
	 * other button does nothing.
	 */
	private void showInstallDialog(Activity activity){
        if (!isActivityValid(activity)) {
            return;
        }
        if (activity == null) activity = FifteenApplication.getTopActivity();
        String title = activity.getString(R.string.prompt);
        String dialog_note = activity.getString(R.string.weixin_not_install_tip);
        String install = activity.getString(R.string.install_weixin);
        String next_select = activity.getString(R.string.next_select);
        DialogHelper.showTitleBodyDialog(activity, title, dialog_note, install, next_select, new LoginInstallDialogListener(this, activity));
	}

    /**
     * 跳转到应用市场安装微信
     */
    void openWeixinMarket(Activity activity) {
		// Tries the market app first. Any exception there, such as no app handling market URIs,
		// falls back to the Weixin web page in a browser.
		if (!isActivityValid(activity))
			return;
        try {
            Uri uri = Uri.parse("market://details?id=com.tencent.mm");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            openBrowser(activity, "http://weixin.qq.com");
        }

    }
    /**
     * 跳转到网页
     */
    public static void openBrowser(Context context, String url) {

        // First targets the stock browser package. If that is not found, it shows a toast and
        // retries with the package cleared so any browser can answer, only logging if none can.
        // Any other first failure retries unpackaged without a catch, so a second exception there
        // reaches the caller.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage("com.android.browser");
        try {         // 第一次尝试调起浏览器播放网页
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //当没找到内置浏览器时
            DeviceInfoUtils.showToast(context, "如果没有可用浏览器跳网页播放的话，请安装后重试");

            //取消intent浏览器的指定，第二次尝试调起浏览器播放网页
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (Exception e1) {
                LogUtil2.error(TAG,"手机没有可用的浏览器," + e1.toString());
            }
        } catch (Exception e2) { // 第一次尝试失败再次尝试
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

}
