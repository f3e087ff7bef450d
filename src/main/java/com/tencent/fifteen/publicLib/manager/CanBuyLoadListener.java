/*
 * Only errorCode is checked here; a zero code does nothing, so any further step relies on the
 * complete listener registered on the same loader.
 */
package com.tencent.fifteen.publicLib.manager;

import com.tencent.fifteen.murphy.entity.CountSummary;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

/**
 * Listens for the can-buy request. A failed load releases the SDK; a result goes on in CanBuyCompleteListener.
 */
class CanBuyLoadListener implements BaseDataLoader.LoaderListener {
    final FifteenPay pay;

    CanBuyLoadListener(FifteenPay fifteenPay) {
        pay = fifteenPay;
    }

    /**
     * Load start and invalid-account events are ignored.
     */
    @Override
    public void onLoadBegin(BaseDataLoader loader) {

    }

    public void onCanBuyLoaded(BaseDataLoader loader, CountSummary countSummary, int errorCode, int syncResult, String message, boolean success) {
        if (errorCode != 0) {
            pay.releaseSdk();
        }
    }

    @Override
    public void onLoadEnd(BaseDataLoader loader, Object data, int errorCode, int syncResult, String message, boolean success) {
        // Null data casts fine; any non-CountSummary data would throw ClassCastException.
        onCanBuyLoaded(loader, (CountSummary) data, errorCode, syncResult, message, success);
    }

    @Override
    public void onInvalidAccount() {

    }
}
