/*
 * Acts on the pay-token result: rank 0 means its summary is the token for launchPayView, and any
 * other outcome ends this attempt with the SDK released.
 */
package com.tencent.fifteen.publicLib.manager;

import android.support.v4.content.Loader;

import com.tencent.fifteen.murphy.entity.DetailInfo;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.WeixinLoginManager;

class TokenLoadCompleteListener implements Loader.OnLoadCompleteListener  {
    final FifteenPay pay;

    TokenLoadCompleteListener(FifteenPay fifteenPay) {
        pay = fifteenPay;
    }

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        handleTokenResult(loader, (DetailInfo) data);
    }

    public void handleTokenResult(Loader loader, DetailInfo result) {
        if (result != null && result.getRank() == 0) {
            pay.launchPayView(result.getSummary());
        } else {
            // 1021时按登录方式重新获取登录态：2为微信，1为QQ
            if (result != null && result.getRank() == 1021 && LoginManager.getInstance() != null
                    && LoginManager.getInstance().getLoginType() == 2) {
                // LoginRetryListener is added before the refresh so it hears the outcome and
                // restarts the purchase on success.
                WeixinLoginManager.getInstance().addListener(new LoginRetryListener(this));
                WeixinLoginManager.getInstance().refreshToken();
            } else if (result != null && result.getRank() == 1021 && LoginManager.getInstance() != null
                    && LoginManager.getInstance().getLoginType() == 1) {
                // The QQ path only prompts a new login; nothing here restarts the purchase
                // afterward.
                LoginManager.getInstance().login(pay.activity);
            } else {
                if (pay.callback != null) {
                    pay.callback.onPayFailed();
                }
            }
            // Runs after any retry is started, so the WeChat retry must set the SDK up again,
            // which LoginRetryListener does.
            pay.releaseSdk();
        }
    }
}
