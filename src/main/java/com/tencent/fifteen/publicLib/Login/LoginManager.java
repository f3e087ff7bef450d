/*
 * Singleton entry point for signing in and out with QQ, WeChat or as a guest. doLogin and the
 * logout methods forward to QQLoginManager or WeixinLoginManager, always passing the one
 * LoginStateCallback. That callback relays results to whatever LoginListener was last stored in
 * the listener field. The login type is not stored: each call recomputes it by probing QQ, then
 * WeChat, then guest. The cookie and hash-code getters build request credentials from the same
 * probes.
 */
package com.tencent.fifteen.publicLib.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.fifteen.R;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.dialog.DialogHelper;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.LogUtil2;
import com.tencent.fifteen.publicLib.utils.OmgIdManager;

public class LoginManager {

    static final String TAG = LoginManager.class.getSimpleName();
    private static LoginManager instance;
    /**
     * The one callback handed to every platform login and logout call. It forwards each event to
     * the listener field and drives loginStateOperator.
     */
    private LoginListener callback = new LoginStateCallback(this);
    QQLoginManager qqLoginManager = QQLoginManager.getInstance();
    WeixinLoginManager wxLoginManager = WeixinLoginManager.getInstance();
    LoginStateOperator loginStateOperator = new LoginStateOperator();
    /**
     * Activity of the latest doLogin. LoginStateCallback passes it when it logs out the other
     * platform after a fresh login.
     */
    Activity currentActivity;
    /**
     * The caller's listener for the current operation. doLogin, logout(Activity, LoginListener)
     * and showLoginStateOverDialog set it. LoginStateCallback clears it after a failure, a cancel
     * or a re-login success.
     */
    LoginListener listener;
    private Activity activity;
    private UserInfo userInfo;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }



    /**
     * Signs in again with the current login type (LoginType ordinals match getLoginType codes).
     */
    public void login(Activity activity) {
        doLogin(activity, LoginType.values()[getLoginType()], 1, null);
    }

    public void login(Activity activity, LoginType loginType, LoginListener loginListener) {
        doLogin(activity, loginType, 1, loginListener);
    }

    /**
     * The int argument goes unchanged to the platform manager and appears in the final log as
     * RequestOrientation. A type other than the three handled here starts nothing and calls
     * nothing back.
     */
    public void doLogin(Activity activity, LoginType loginType, int i, LoginListener loginListener) {
        LogUtil2.info(TAG, "doLogin() LoginType:" + loginType + ";listener:" + loginListener);
        currentActivity = activity;
        listener = loginListener;
        this.activity = activity;
        if (LoginType.LOGIN_TYPE_WEIXIN == loginType) {
            this.wxLoginManager.login(activity, i, this.callback);
        } else if (LoginType.LOGIN_TYPE_QQ == loginType) {
            this.qqLoginManager.login(activity, i, true, this.callback);
        }else if(LoginType.LOGIN_GUEST == loginType){
            // A guest login makes no remote call. It succeeds at once as a re-login when a device
            // id exists, which also clears the listener, and fails otherwise.
            if(!ImageUtils.isEmpty(DeviceInfo.getDeviceId())){
                callback.onLoginSuccess(loginType,true);
            }else
                callback.onLoginFailed(loginType);
        }
        LogUtil2.info(TAG, "doLogin() end LoginType:" + loginType + ";RequestOrientation:" + i);
    }

    public void logout(Activity activity) {
        LogUtil2.debug(TAG, "logout getLoginType():" + getLoginType());
        // The codes follow getLoginType: 2 is WeChat and 1 is QQ. A guest (3) or logged-out (0)
        // state starts no logout. Logging out of QQ also empties the stored binding.
        if (2 == getLoginType()) {
            getInstance().wxLoginManager.logout(activity, getInstance().callback);
        } else if (1 == getLoginType()) {
            AccountPrefs.setWxBindQq("");
            getInstance().qqLoginManager.logout(activity, getInstance().callback);
        }
    }

    /**
     * Same as logout(Activity), and the given listener also hears the logout.
     */
    public void logout(Activity activity, LoginListener loginListener) {
        LogUtil2.debug(TAG, "logout a getLoginType():" + getLoginType());
        this.listener = loginListener;
        if (2 == getLoginType()) {
            getInstance().wxLoginManager.logout(activity, getInstance().callback);
        } else if (1 == getLoginType()) {
            AccountPrefs.setWxBindQq("");
            getInstance().qqLoginManager.logout(activity, getInstance().callback);
        }
    }

    /**
     * Logs out of the named type without checking that it is the current one, and keeps the stored
     * listener as it is.
     */
    public void logoutOf(Activity activity, LoginType loginType) {
        LogUtil2.info(TAG, "logout() ==> LoginType:" + loginType);
        if (LoginType.LOGIN_TYPE_WEIXIN == loginType) {
            getInstance().wxLoginManager.logout(activity, getInstance().callback);
        } else if (LoginType.LOGIN_TYPE_QQ == loginType) {
            AccountPrefs.setWxBindQq("");
            getInstance().qqLoginManager.logout(activity, getInstance().callback);
        }
    }

    /**
     * QQ and WeChat count as logged in only when a device id is present and the platform manager
     * reports credentials. A guest counts only when GuidManager has a guid. Any other type is
     * false.
     */
    public boolean isLoggedIn(LoginType loginType) {
        if (DeviceInfoUtils.isDebuggable()) {
            LogUtil2.info(TAG, "isLogined() ==> ModelType:;LoginType:" + loginType);
        }
        boolean z = false;
        if (LoginType.LOGIN_TYPE_WEIXIN == loginType && !TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            z = getInstance().wxLoginManager.hasValidCredentials();
        } else if (LoginType.LOGIN_TYPE_QQ == loginType && !TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
            z = getInstance().qqLoginManager.isLoggedIn();
        } else if(LoginType.LOGIN_GUEST ==loginType){
            z = GuidManager.getInstance().hasGuid();
        }
        LogUtil2.info(TAG, "isLogined() ==> " + z);
        return z;
    }

    /**
     * True for QQ, WeChat and guest alike, since getLoginType gives 0 only when all three probes
     * are false.
     */
    public boolean isLoggedIn() {
        return getLoginType() != 0;
    }

    public boolean isLoggedInNonGuest(){
        return getLoginType() != 0&&getLoginType() != 3;
    }

    /**
     * Reuses one UserInfo object and refreshes it from AccountPrefs on each call. A caller holding
     * an earlier result therefore sees the new values too.
     */
    public UserInfo getUserInfo() {
        if (this.userInfo == null) {
            this.userInfo = new UserInfo();
        }
        this.userInfo.setHeadUrl(AccountPrefs.getWeixinUserHeadUrl());
        this.userInfo.setNickname(AccountPrefs.getWeixinUserNickname());
        return this.userInfo;
    }

    /**
     * QQ is probed first, so if QQ and WeChat both hold credentials the result is 1. The codes are
     * 1 for QQ, 2 for WeChat, 3 for guest and 0 for none.
     */
    public int getLoginType() {
        LogUtil2.info(TAG, "getLoginType");
        return isLoggedIn(LoginType.LOGIN_TYPE_QQ) ? 1 : isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN) ? 2 : isLoggedIn(LoginType.LOGIN_GUEST)?3:0;
    }

    /**
     * WeChat is checked before QQ here, the reverse of getLoginType. Every other state, guest and
     * logged out included, gets the device-id cookie.
     */
    public String getRequestCookie() {
        LogUtil2.info(TAG, "getRequestCookie");
        String buildCookie = "";
        if (isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN)) {
            buildCookie = getInstance().wxLoginManager.buildCookie();
        } else if (isLoggedIn(LoginType.LOGIN_TYPE_QQ)) {
            buildCookie = getInstance().qqLoginManager.getFullCookie();
        }else{
            // The device id fills both fields. For example, an id of abc gives
            // devid=abc;guid=abc;.
            buildCookie = "devid=" + DeviceInfo.getDeviceId()+";guid=" + DeviceInfo.getDeviceId()+";";
        }
        return buildCookie;
    }

    /**
     * Uses the same WeChat-first order as getRequestCookie, and returns an empty string when no
     * type is logged in.
     */
    public String getHashCode() {
        LogUtil2.info(TAG, "getHashCode");
        if (getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN)) {
            return getHashCode(LoginType.LOGIN_TYPE_WEIXIN);
        }
        if (getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ)) {
            return getHashCode(LoginType.LOGIN_TYPE_QQ);
        }
        if (getInstance().isLoggedIn(LoginType.LOGIN_GUEST)) {
            return getHashCode(LoginType.LOGIN_GUEST);
        }
        return "";
    }

    /**
     * Hashes the QQ skey, the WeChat access token or the device id. Any other type gives an empty
     * string.
     */
    public String getHashCode(LoginType loginType) {
        if (DeviceInfoUtils.isDebuggable()) {
            LogUtil2.info(TAG, "getHashCode() ==> LoginType:" + loginType);
        }
        String valueOf = "";
        if (loginType == LoginType.LOGIN_TYPE_QQ) {
            valueOf = String.valueOf(hashString(getInstance().qqLoginManager.getAccount().getSkey()));
        } else if (loginType == LoginType.LOGIN_TYPE_WEIXIN) {
            valueOf = String.valueOf(hashString(AccountPrefs.getWxAccessToken()));
        }else if(loginType == LoginType.LOGIN_GUEST){
            valueOf = String.valueOf(hashString(DeviceInfo.getDeviceId()));
        }
        LogUtil2.info(TAG, "getHashCode() ==> HashCode:" + valueOf);
        return valueOf;
    }

    /**
     * A times-33 hash seeded with 2013. Each char is added after the running value is multiplied
     * by 33, and int overflow wraps. The sign bit is masked off at the end, so the result is never
     * negative. For "a": 2013 * 33 = 66429, and adding 97 gives 66526. Null or empty input returns
     * 0.
     */
    public static int hashString(String str) {
        int i = 0;
        if (!TextUtils.isEmpty(str)) {
            char[] chars = str.toCharArray();
            int length = str.length();
            int hash = 2013;
            while (i < length) {
                int times33 = hash + (hash << 5);
                hash = times33 + chars[i];
                i++;
            }
            i = Integer.MAX_VALUE & hash;
        }
        return i;
    }

    /**
     * True when BindAccountCallback has saved a binding that no QQ logout has since emptied.
     */
    public static boolean hasBoundAccount() {
        return !TextUtils.isEmpty(AccountPrefs.getWxBindQq());
    }

    public static String getLoginAccount() {
        String uin = getInstance().qqLoginManager.getUin();
        return TextUtils.isEmpty(uin) ? getInstance().qqLoginManager.getUin() : uin;
    }

    /**
     * Passes a null activity to logout(Activity). The id properties are reset right after the logout is
     * started.
     */
    public void logoutAndClear() {
        getInstance().logout(null);
        OmgIdManager.getInstance().resetProperties();
    }

    /**
     * Always goes through WeixinLoginManager.logoutWithDialog, whatever the current login type.
     * The given listener is stored to receive the result.
     */
    public static void showLoginStateOverDialog(Activity activity, LoginListener loginListener) {
        LogUtil2.info(TAG, "showLoginStateOverDlg() ==> ModelType:");
        getInstance().listener = loginListener;
        getInstance().wxLoginManager.logoutWithDialog(activity, getInstance().callback);
    }

    /**
     * Guest sessions do not count here. When neither QQ nor WeChat is logged in, LoginActivity is
     * started from the given context and false is returned.
     */
    public boolean checkLoginState(Context context) {
        LogUtil2.info(TAG, "checkLoginState");
        boolean z = getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ) || getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN);
        if (!z) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return z;
    }

    public void showKickedDialog(Activity activity, BaseDataLoader baseDataLoader) {
        // The result is handled by KickedDialogListener, which logs out and may reload the given
        // loader.
        DialogHelper.showTitleBodyDialog(activity, null, activity.getString(R.string.account_has_been_kicked_tips), activity.getString(R.string.cancel), activity.getString(R.string.again_login), new KickedDialogListener(this, activity, baseDataLoader));
    }

    public void showAccountErrorDialog(Activity activity, BaseDataLoader baseDataLoader) {
        DialogHelper.showTitleBodyDialog(activity, null, activity.getString(R.string.account_error_tips), activity.getString(R.string.cancel), activity.getString(R.string.again_login), new AccountErrorDialogListener(this, activity));
    }
}
