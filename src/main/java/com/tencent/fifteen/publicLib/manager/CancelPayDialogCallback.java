/*
 * Ends the purchase for the single-button dialog: whatever result arrives, the shared FifteenPay
 * releases its payment SDK.
 */
package com.tencent.fifteen.publicLib.manager;

import com.tencent.fifteen.publicLib.dialog.TitleBodyDialog;

class CancelPayDialogCallback implements TitleBodyDialog.DialogResultCallback {
    final CanBuyCompleteListener owner;

    CancelPayDialogCallback(CanBuyCompleteListener canBuyCompleteListener) {
        owner = canBuyCompleteListener;
    }

    @Override
    public void onResult(int result) {
        owner.pay.releaseSdk();
    }
}
