/*
 * Only errorCode is checked; a zero code does nothing here, leaving the next step to the complete
 * listener on the same token loader.
 */
package com.tencent.fifteen.publicLib.manager;

import com.tencent.fifteen.murphy.entity.DetailInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

/**
 * Listens for the pay-token request. A failed load releases the SDK; a result goes on in TokenLoadCompleteListener.
 */
class PayTokenLoadListener implements BaseDataLoader.LoaderListener {
    final FifteenPay pay;

    PayTokenLoadListener(FifteenPay fifteenPay) {
        pay = fifteenPay;
    }

    @Override
    public void onLoadBegin(BaseDataLoader loader) {

    }

    public void onPayTokenLoaded(BaseDataLoader loader, DetailInfo entity, int errorCode, int syncResult, String message, boolean success) {
        if (errorCode != 0) {
            pay.releaseSdk();
        }
    }

    @Override
    public void onLoadEnd(BaseDataLoader loader, Object data, int errorCode, int syncResult, String message, boolean success) {
        // Null data casts fine; any non-DetailInfo data would throw ClassCastException.
        onPayTokenLoaded(loader, (DetailInfo) data, errorCode, syncResult, message, success);
    }

    @Override
    public void onInvalidAccount() {
    }
}
