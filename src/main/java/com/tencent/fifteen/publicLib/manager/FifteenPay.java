/*
 * Runs one in-app purchase as a chain of asynchronous steps around a payment SDK. startPurchase
 * records the product type and app id and fires the can-buy loader; its listeners may fire the
 * token loader, whose listeners call launchPayView, and the SDK reports the outcome through
 * PayGameServiceCallBack. The helper listener classes reach back into the package-private fields,
 * and every ending path calls releaseSdk, while the login retry calls initSdk again before
 * restarting.
 */
package com.tencent.fifteen.publicLib.manager;

import android.app.Activity;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.pay.a_2;
import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.loader.CanBuyLoader;
import com.tencent.fifteen.murphy.loader.GetPayTokenLoader;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.QQLoginManager;
import com.tencent.fifteen.publicLib.Login.WeixinLoginManager;
import com.tencent.fifteen.publicLib.Login.account.QqAccount;
import com.tencent.fifteen.publicLib.Login.account.WxAuthToken;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.stat.MtaReporter;

/**
 * 支付的流程控制管理器
 */
public class FifteenPay implements IAPPayGameServiceCallBack {
    Activity activity;
    GetPayTokenLoader tokenLoader;
    PayCallback callback;
    public String productType;
    public String appId = "1450001745";
    /**
     * Guards initSdk so setup and delegate registration run once until releaseSdk clears it.
     */
    private boolean initialized = false;
    /**
     * Field initializers run before the constructor body, so these listeners exist when
     * initLoaders registers them.
     */
    private BaseDataLoader.LoaderListener tokenListener = new PayTokenLoadListener(this);
    private BaseDataLoader.LoaderListener canBuyListener = new CanBuyLoadListener(this);
    Loader.OnLoadCompleteListener canBuyCompleteListener = new CanBuyCompleteListener(this);
    private CanBuyLoader canBuyLoader;

    private Loader.OnLoadCompleteListener tokenCompleteListener = new TokenLoadCompleteListener(this);

    public FifteenPay(Activity activity) {
        this.activity = activity;
        initLoaders();
        initSdk();
    }

    public void initSdk() {
        if (!initialized) {
            synchronized (this) {
                initialized = true;
            }

            a_2.a(activity); // 设置Context
            a_2.a(true); // 设置是否打印日志
            a_2.b("release"); // 设置平台

            APPayGameService.SetDelegate(this);
        }
    }

    public void releaseSdk() {
        synchronized (this) {
            initialized = false;
        }
        a_2.b();
        APPayGameService.release();
    }

    public boolean isInitialized() {
        return initialized;
    }

    void launchPayView(String token) {
        // The app id from the last startPurchase goes to the SDK before the view opens.
        a_2.a(appId);

        // The four credential strings and pf are filled by login type below: type 1 sends the QQ
        // number and skey under uin and skey, any other type sends the WeChat open id and access
        // token.
        String openId;
        String access_token;
        String platform_key_openid;
        String platform_key_token;

        String pf;
        String pfKey = "pfKey";

        // 1为QQ登录，否则为微信登录
        if (LoginManager.getInstance().getLoginType() == 1) {
            QqAccount account = QQLoginManager.getInstance().getAccount();

            openId = account.getQq();
            access_token = account.getSkey();

            platform_key_openid = "uin";
            platform_key_token = "skey";

            pf = "qq_m_qq-2014-android-fifteen";
        } else {
            WxAuthToken authToken = WeixinLoginManager.getInstance().buildLoginInfo();

            openId = authToken.getOpenId();
            access_token = authToken.getAccessToken();

            platform_key_openid = "hy_gameid";
            platform_key_token = "wc_actoken";

            pf = "wechat_qq-2001-android-fifteen";
        }

        try {
            // The loaded token and app icon go to the SDK's save-goods view; an exception here is
            // printed and not rethrown.
            APPayGameService.LaunchSaveGoodsView(openId, access_token, platform_key_openid, platform_key_token, null, pf, pfKey, token, R.drawable.icon_app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLoaders() {
        tokenLoader = new GetPayTokenLoader(activity, tokenListener);
        // Both loaders register with listener id 0; the complete listeners carry the flow on after
        // each load.
        tokenLoader.registerListener(0, tokenCompleteListener);

        canBuyLoader = new CanBuyLoader(activity, canBuyListener);
        canBuyLoader.registerListener(0, canBuyCompleteListener);
    }

    public void startPurchase(String purchaseType, String appId) {
        // Overwrites the default app id; both values are kept for the token request and a login
        // retry.
        this.appId = appId;
        this.productType = purchaseType;
        canBuyLoader.setGoodId(purchaseType);
        canBuyLoader.forceLoad();
    }

    @Override
    public void PayGameNeedLogin() {
        DeviceInfoUtils.showToast(activity, "need login");
    }

    @Override
    public void PayGameServiceCallBack(APPayResponseInfo info) {
        // Code 0 reports success, plus an analytics event for product type "8"; -1 and 3 show a
        // toast and report failure; any other code calls neither callback.
        if (info.resultCode == 0) {
            if (callback != null) {
                callback.onPaySuccess();
            }

            if (TextUtils.equals(productType, "8")) {
                MtaReporter.reportEvent("bo_milkbuy_buy_success");
            }
        } else {
            if (-1 == info.resultCode || 3 == info.resultCode) {
                DeviceInfoUtils.showToast(activity, "购买失败");

                if (callback != null) {
                    callback.onPayFailed();
                }
            }
        }

        // Released on every result code, including those that call no callback.
        releaseSdk();
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }
}
