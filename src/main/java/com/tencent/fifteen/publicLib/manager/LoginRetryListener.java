package com.tencent.fifteen.publicLib.manager;

import com.tencent.fifteen.publicLib.Login.WeixinLoginManager;

class LoginRetryListener implements WeixinLoginManager.LoginStateListener {
    final TokenLoadCompleteListener owner;

    LoginRetryListener(TokenLoadCompleteListener tokenLoadCompleteListener) {
        owner = tokenLoadCompleteListener;
    }

    @Override
    public void onStateChanged(boolean isSuccess) {
        // On success the whole purchase restarts with the stored product type and app id, on an
        // SDK set up again (the 1021 path released it). The listener hears one answer only.
        WeixinLoginManager.getInstance().removeListener(this);
        if (isSuccess) {
            owner.pay.initSdk();
            owner.pay.startPurchase(owner.pay.productType, owner.pay.appId);
        } else {
            if (owner.pay.callback != null) {
                owner.pay.callback.onPayFailed();
            }
        }
    }
}
