package com.tencent.fifteen.publicLib.manager;

import com.tencent.fifteen.publicLib.Login.WeixinLoginManager;

class LoginRetryListener implements WeixinLoginManager.LoginStateListener {
    final TokenLoadCompleteListener owner;

    LoginRetryListener(TokenLoadCompleteListener tokenLoadCompleteListener) {
        owner = tokenLoadCompleteListener;
    }

    @Override
    public void onStateChanged(boolean isSuccess) {
        // On success the whole purchase restarts with the stored product type and app id. The
        // listener is removed only on failure.
        if (isSuccess) {
            owner.pay.startPurchase(owner.pay.productType, owner.pay.appId);
        } else {
            WeixinLoginManager.getInstance().removeListener(this);
            if (owner.pay.callback != null) {
                owner.pay.callback.onPayFailed();
            }
        }
    }
}
