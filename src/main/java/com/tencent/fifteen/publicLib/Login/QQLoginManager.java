/*
 * Runs account login through the wlogin SDK as a lazily created singleton. login either reports an
 * existing session, tries a silent login with the saved uin, or opens QQEntryActivity in SSO or
 * normal mode. SDK results come back through wtloginListener, and parseUserSigInfo copies the
 * returned tickets into the shared QqAccount, saves it to AccountPrefs and may post a ReloginTask.
 * Callers hear the outcome through the replaceable loginListener field, while postUserAccount and
 * postLogout pass account data to loaders. Cookie strings are built from the saved uin and the
 * account keys only while isLoggedIn holds.
 */
package com.tencent.fifteen.publicLib.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.Login.account.QqAccount;
import com.tencent.fifteen.publicLib.Login.loader.PostUserAccountLoader;
import com.tencent.fifteen.publicLib.Login.loader.postLogoutLoader;
import com.tencent.fifteen.publicLib.Login.ui.QQEntryActivity;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.LogUtil2;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.RSACrypt;
import oicq.wlogin_sdk.tools.util;

public class QQLoginManager implements BaseDataLoader.LoaderListener {

    /**
     * Checked exception for login errors, with or without a message.
     */
    public static class LoginException extends Exception {
        private static final long serialVersionUID = 1L;

        public LoginException() {

        }

        public LoginException (String s) {
            super(s);
        }
    }


    /**
     * Receives the steps of an interactive login: the outcome of a verification-picture refresh,
     * and final success or failure with the SDK error code and message.
     */
    public interface LoginStateListener {
        void onRefreshPictureSuccess(String uin);
        void onLoginFailed(String uin, int errorCode, String errorMsg);
        void onLoginSuccess(QqAccount account);
        void onRefreshPictureFailed(String uin, int ssoCode, String errorMsg);
    }

    /**
     * Plain WtloginHelper subclass built on the application context held by the manager.
     */
    class SdkHelper extends WtloginHelper {
        public SdkHelper(Context context) {
            super(context);
        }
    }


    final static String TAG = QQLoginManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept in a static field from then on.
     */
    private static QQLoginManager instance;
    private static Context appContext;
    private SdkHelper sdkHelper;
    /**
     * Overwritten by login, and by logout when a listener is given, so only the latest caller's
     * listener gets callbacks.
     */
    public LoginListener loginListener;
    public LoginStateListener loginStateListener;
    private RSACrypt rsaCrypt;
    private byte[] pubKey;
    /**
     * Passed with every GetSt ticket request made in this class. The field is public, so a change
     * affects all later requests.
     */
    public int loginFlags = 266944;
    /**
     * Shared by doLogin, refreshVerifyCode and checkVerifyCode, so the picture-verification steps
     * work on the same object that doLogin passed to the SDK.
     */
    public WUserSigInfo userSigInfo = new WUserSigInfo();
    public boolean isLoggingIn = false;
    /**
     * Loaded from AccountPrefs at construction. parseUserSigInfo fills it, and postUserAccount,
     * logout and the cookie builders read it.
     */
    QqAccount account;

    private WtloginListener wtloginListener = new QqWtloginListener(this);

    private BaseDataLoader.LoaderListener loaderListener = new AccountBindProgressListener(this);

    /**
     * Completion callbacks registered on the loaders under id 0 (account post) and id 1 (logout).
     */
    private Loader.OnLoadCompleteListener postAccountListener = new BindAccountCallback(this);

    private Loader.OnLoadCompleteListener logoutListener = new UnbindAccountCallback(this);


    /**
     * Private, so instances come only from getInstance. It holds the application context, not an
     * activity.
     */
    private QQLoginManager() {
        QQLoginManager.appContext = FifteenApplication.getInstance();

        // SDK logging is turned on only in debuggable builds.
        if (DeviceInfoUtils.isDebuggable()) {
            util.LOG_LEVEL = 1;
            util.LOGCAT_OUT = true;
        }

        sdkHelper = new SdkHelper(appContext);
        // wtloginListener is registered here, at construction, so SDK results from any later
        // request reach QqWtloginListener.
        sdkHelper.SetListener(wtloginListener);
        sdkHelper.SetImgType(4);

        rsaCrypt = new RSACrypt(appContext);
        account = AccountPrefs.getAccount();

        // Registers the same app id values that every SDK request below uses.
        util.set_cp_pubkey(appContext,  1600000034L,  1L);
    }


    /**
     * Synchronized so that two threads calling for the first time cannot build two managers.
     */
    public static synchronized QQLoginManager getInstance() {
        if (instance == null) {
            instance = new QQLoginManager();
        }

        return instance;
    }

    /**
     * Stores loginListener first so every later callback reaches it. Without SSO it only runs
     * autoLogin and gives no immediate callback. With SSO and an existing login it reports success
     * at once. Otherwise it opens the entry activity, and that also happens when the user is
     * logged in but loginListener is null.
     */
    public void login(Activity ownerActivity, int loginFlag, boolean isEnableSSO, LoginListener loginListener) {
        this.loginListener = loginListener;

        if (!isEnableSSO) {
            autoLogin();
        } else if (isLoggedIn() && loginListener != null) {
            loginListener.onLoginSuccess(LoginType.LOGIN_TYPE_QQ, true);
        } else {

            Intent intent = new Intent(ownerActivity, QQEntryActivity.class);

            // SSO mode generates a fresh RSA key pair and sends the public key in the bundle. The
            // same rsaCrypt later decrypts fastLoginBuf in onPasswordVerifyResult, so the key pair
            // must not be regenerated in between.
            if (canUseSsoLogin()) {
                try {
                    rsaCrypt.GenRSAKey();
                    pubKey = rsaCrypt.get_pub_key();

                    Bundle bundle = new Bundle();
                    bundle.putLong("", 1L);
                    bundle.putLong("dstAppid", 1600000034L);
                    bundle.putLong("subDstAppid", 1L);
                    bundle.putByteArray("dstAppVer", "1".getBytes());
                    bundle.putByteArray("publickey", pubKey);
                    intent.putExtra("key_params", bundle);
                    intent.putExtra("key_action", "action_quick_login");
                    intent.putExtra("key_mode", "key_sso");
                } catch (Exception e) {
                    // Any failure while building the SSO parameters falls back to normal mode
                    // instead of aborting the login.
                    LogUtil2.error(TAG, "SSOLogin() ==>" + e.getMessage());
                    intent.putExtra("key_mode", "key_normal");
                }
            } else {
                intent.putExtra("key_mode", "key_normal");
            }

            // login returns as soon as the activity is started, before the outcome is known.
            ownerActivity.startActivity(intent);
        }

    }

    /**
     * Silent login with the saved uin. Without a saved uin it only logs. If the SDK says a
     * password is needed, it still requests tickets when a stored A1 exists and otherwise only
     * logs. If no password is needed, it makes a passwordless ticket request.
     */
    public void autoLogin() {
        String uin = getUin();
        if (TextUtils.isEmpty(uin)) {
            LogUtil2.info(TAG, "not save uin");
        } else {
            WUserSigInfo sigInfo = new WUserSigInfo();
            sigInfo._reserveData = new byte[1];
            sigInfo._reserveData[0] = 1;

            if (sdkHelper.IsNeedLoginWithPasswd(uin, 1600000034L)) {
                if (sdkHelper.IsUserHaveA1(uin, 1600000034L)) {
                    sdkHelper.GetStWithPasswd(uin, 1600000034L, 1L, loginFlags, "", sigInfo);
                } else {
                    LogUtil2.info(TAG, "need password to auto login");
                }
            } else {
                sdkHelper.GetStWithoutPasswd(uin, 1600000034L, 1600000034L, 1L, loginFlags, sigInfo);

            }
        }
    }

    /**
     * Broadcasts the local success intent, then notifies loginListener if one is set.
     */
    public void onLoginSuccess(boolean isFirstLogin) {
        LogUtil2.info("login", "QQLoginMamager onLoginSuccess isAlreadyLogin:" + isFirstLogin);
        sendLoginSuccessBroadcast(appContext, false);
        if (loginListener != null) {
            loginListener.onLoginSuccess(LoginType.LOGIN_TYPE_QQ, true);
        }
    }

    public void onLoginFailed(String uin) {
        if (loginListener != null) {
            loginListener.onLoginFailed(LoginType.LOGIN_TYPE_QQ);
        }
    }

    public void onLoginCancelled() {
        if (loginListener != null) {
            loginListener.onLoginCancelled(LoginType.LOGIN_TYPE_QQ);
        }

    }

    /**
     * A nonzero verifyResult counts as failure. Zero decrypts fastLoginBuf with the key pair from
     * login, puts it in a fresh WUserSigInfo and requests tickets for userAccount.
     */
    public void onPasswordVerifyResult(int verifyResult, String uin, String userAccount, byte[] fastLoginBuf) {

        if (verifyResult != 0) {
            onLoginFailed(uin);
        } else {
            WUserSigInfo userSigInfo = new WUserSigInfo();
            userSigInfo._fastLoginBuf = rsaCrypt.DecryptData(null, fastLoginBuf);
            sdkHelper.GetStWithPasswd(userAccount, 1600000034L, 1L, loginFlags, "", userSigInfo);
        }
    }

    /**
     * The order matters. postLogout reads the cookie first, and getCookieString depends on
     * isLoggedIn, which needs the SDK data that ClearUserLoginData then removes. If the order were
     * reversed, the cookie would come out empty. When an activity is given, onLogout is not called
     * here; without one, it fires at the end.
     */
    public void logout(Activity activity, LoginListener loginListener) {
        if (loginListener != null) {
            this.loginListener = loginListener;
        }

        if (activity != null) {
            postLogout(activity);
        }

        // Only the SDK's stored login data for the account's number is cleared. The account field
        // itself stays set.
        if (null != sdkHelper && null != account) {
            sdkHelper.ClearUserLoginData(
                    account.getQq(),
                    1600000034L
            );
        }

        if (activity == null && null != this.loginListener) {
            this.loginListener.onLogout(LoginType.LOGIN_TYPE_QQ);
        }
    }

    public QqAccount getAccount() {
        return account;
    }

    /**
     * Returns an empty result when not logged in. Any exception also returns an empty result, such
     * as a saved uin that does not parse as a long or a null account from AccountPrefs. Otherwise
     * it joins the lskey, skey and luin parts from the account re-read from AccountPrefs.
     */
    public String getCookieString() {
        boolean loggedIn = isLoggedIn();
        String result = "";
        if (!loggedIn) {
            return result;
        } else {
            try {
                long uin = Long.parseLong(getUin());
                String skey = "";
                String g_tk = skey + String.format("", new Object[] { Long.valueOf(uin) });
                QqAccount acc = AccountPrefs.getAccount();
                StringBuffer sb = new StringBuffer();
                sb.append("lskey=").append(acc.getLsKey()).append(";skey=").append(acc.getSkey())
                        .append(";luin=").append(g_tk).append("").append(g_tk).append(";");
                result = sb.toString();
                return result;
            } catch (Exception e) {
                LogUtil2.error("QQUserAccount", "uin is empty");
                return result;
            }
        }
    }

    /**
     * Like getCookieString, but it prefers the in-memory account when that has an skey and
     * otherwise falls back to AccountPrefs. It also adds vuid, device id and terminal fields.
     */
    public String getFullCookie() {
        QqAccount acc;
        boolean loggedIn = isLoggedIn();
        String result = "";
        if (!loggedIn) {
            return result;
        } else {
            try {
                long uin = Long.parseLong(getUin());
                String skey = "";
                String g_tk = skey + String.format("", new Object[] { Long.valueOf(uin) });

                if (this.account != null && !TextUtils.isEmpty(account.getSkey())) {
                    acc = this.account;
                } else {
                    acc = AccountPrefs.getAccount();
                }

                StringBuffer sb = new StringBuffer();
                sb.append("").append(acc.getQq()).append(";skey=")
                        .append(acc.getSkey()).append(";lskey=").append(acc.getLsKey())
                        .append(";luin=").append(g_tk).append("")
                        .append(g_tk).append(";vuid=").append(AccountPrefs.getQqVuid())
                        .append(";devid=")
                        .append(DeviceInfo.getDeviceId())
                        .append(";terminal=")
                        .append("android")
                        .append(";");
                result = sb.toString();
                return result;
            } catch (Exception e) {
                LogUtil2.error("QQUserAccount", "uin is empty");
                return result;
            }
        }
    }

    /**
     * Logged in means the SDK holds an A1 for the saved uin. The keys on account are not checked.
     */
    public boolean isLoggedIn() {
        return sdkHelper.IsUserHaveA1(getUin(), 1600000034L);
    }

    /**
     * Checks only stored data: a saved uin plus a non-empty skey and lskey on account, which is
     * reloaded from AccountPrefs when null.
     */
    public boolean hasValidSession(){
        if (account == null) {
            account = AccountPrefs.getAccount();
        }
        return !TextUtils.isEmpty(getUin())
                && !TextUtils.isEmpty(account.getSkey())
                && !TextUtils.isEmpty(account.getLsKey());
    }

    public String getUin() {
        return AccountPrefs.getSavedQq();
    }


    /**
     * SSO needs three things: the client package is installed, its AgentActivity resolves, and the
     * SDK's CheckMayFastLogin agrees. A missing package makes getPackageInfo throw, and the catch
     * turns that into false.
     */
    private boolean canUseSsoLogin() {
        boolean retValue = false;

        try {
            PackageInfo qqInfo = appContext.getPackageManager().getPackageInfo("com.tencent.mobileqq", 1);
            if (qqInfo == null) {
                LogUtil2.info(TAG, "isSSOLogin() ==> qqInfo is null!");
            } else {
                Intent intent = new Intent();
                intent.setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
                if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                    LogUtil2.info(TAG, "isSSOLogin() ==> support sso login");
                    retValue = true;
                }
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "isSSOLogin() ==> not support sso login");
        }

        return !retValue ? false : (util.CheckMayFastLogin(appContext) ? true : false);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app get it. The flag goes
     * in the is_auto_login extra.
     */
    private void sendLoginSuccessBroadcast(Context context, boolean bFirstLogin) {
        LogUtil2.info(TAG, "sendLoginSuccessBroadcast()");
        Intent intent = new Intent();
        intent.setAction("com.tencent.utopia.QQ_LOGIN_SUCCESS_ACTION");
        intent.putExtra("is_auto_login", bFirstLogin);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Interactive login. It asks the SDK whether a password is needed and then sends either pwd or
     * a passwordless request. Both use the shared userSigInfo, which the verification-picture
     * methods below reuse.
     */
    public void doLogin(String uin, String pwd) {
        LogUtil2.debug(TAG, "doQQLoginActivity() ==> uin:" + uin);
        if (sdkHelper.IsNeedLoginWithPasswd(uin, 1600000034L)) {
            sdkHelper.GetStWithPasswd(uin, 1600000034L, 1L, loginFlags, pwd, userSigInfo);
        } else {
            sdkHelper.GetStWithoutPasswd(uin, 1600000034L, 1600000034L, 1L, loginFlags, userSigInfo);
        }
    }


    public void refreshVerifyCode(String uin){
        sdkHelper.RefreshPictureData(uin, userSigInfo);
    }


    /**
     * code is turned into bytes with the platform default charset.
     */
    public void checkVerifyCode(String uin, String code) {
        LogUtil2.debug(TAG, "checkVerifyCode()");
        sdkHelper.CheckPictureAndGetSt(uin, code.getBytes(), userSigInfo);
    }

    /**
     * Returns null when the SDK has no picture for uin, when decodeByteArray cannot decode the
     * bytes, or when decoding runs out of memory.
     */
    public Bitmap getVerifyPicture(String uin){
        Bitmap bitmap = null;
        byte[] pic = sdkHelper.GetPictureData(uin);
        if (pic != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            }
        }

        return bitmap;
    }


    /**
     * Copies the SDK tickets into account, which must be non-null. Each ticket type that is
     * present sets one key, and a missing one leaves the earlier value in place. Nickname and head
     * URL then come from GetBasicUserInfo, and everything is saved to AccountPrefs before the
     * ReloginTask is posted for a call with bHaveLogined false.
     */
    final void parseUserSigInfo(String uin, WUserSigInfo self, boolean bHaveLogined) {
        account.setQq(uin);

        Ticket ticket = WtloginHelper.GetUserSigInfoTicket(self, 512);
        if (ticket != null) {
            // Ticket bytes become a String using the platform default charset, as with the other
            // keys below.
            account.setLsKey(new String(ticket._sig));
        }

        ticket = WtloginHelper.GetUserSigInfoTicket(self, 4096);
        if (ticket != null) {
            account.setSkey(new String(ticket._sig));
        }

        ticket = WtloginHelper.GetUserSigInfoTicket(self, 1048576);
        if (ticket != null) {
            account.setExtra(new String(ticket._sig));
        }

        ticket = WtloginHelper.GetUserSigInfoTicket(self, 128);
        if (ticket != null) {
            account.setStKey(new String(ticket._sig));
        }

        WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
        sdkHelper.GetBasicUserInfo(uin, simpleInfo);
        account.setNickname(new String(simpleInfo._nick));
        account.setHeadUrl(new String(simpleInfo._img_url));


        AccountPrefs.saveAccount(account);
        AccountPrefs.setWeixinUserHeadUrl(account.getHeadUrl());
        AccountPrefs.setWeixinUserNickname(account.getNickname());

        if (!bHaveLogined) {
            Log.d(TAG, "parserUserSigInfo a");
            // Posted to the main handler, so the task runs on the main thread and not inside this
            // call.
            FifteenApplication.getInstance().getMainHandler().post(new ReloginTask(this));
        } else {
            Log.d(TAG, "parserUserSigInfo b");
        }
    }

    /**
     * Builds a new loader on each call, with progress sent to loaderListener and completion to
     * postAccountListener. It is filled from account, so parseUserSigInfo must have set the keys
     * first. forceLoad starts the load.
     */
    final void postUserAccount() {
        PostUserAccountLoader postLoader = new PostUserAccountLoader(FifteenApplication.getInstance(), loaderListener);
        postLoader.registerListener(0, postAccountListener);

        postLoader.setLoginParams(account.getQq(),
                account.getSkey(),
                account.getLsKey(),
                account.getHeadUrl(),
                account.getNickname());

        postLoader.forceLoad();
    }

    /**
     * The cookie is read when this method is called, not when the loader runs. No LoaderListener
     * is given to this loader.
     */
    public void postLogout(Context context) {
        postLogoutLoader postLogoutLoader = new postLogoutLoader(context, null);
        postLogoutLoader.registerListener(1, logoutListener);
        postLogoutLoader.setCookie(getCookieString());
        postLogoutLoader.forceLoad();
    }

    @Override
    public void onLoadEnd(BaseDataLoader baseDataLoader, Object o, int i, int i1, String s, boolean b) {
        Logger.log("------","serverErr is" + i1 + " error is" +i);
    }

    @Override
    public void onLoadBegin(BaseDataLoader baseDataLoader) {

    }

    @Override
    public void onInvalidAccount() {

    }
}
