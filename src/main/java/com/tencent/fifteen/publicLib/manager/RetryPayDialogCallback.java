/*
 * Handles the OK and cancel dialog shown when the can-buy result asks for confirmation.
 */
package com.tencent.fifteen.publicLib.manager;

import com.tencent.fifteen.publicLib.dialog.TitleBodyDialog;

class RetryPayDialogCallback implements TitleBodyDialog.DialogResultCallback {
    final CanBuyCompleteListener owner;

    RetryPayDialogCallback(CanBuyCompleteListener canBuyCompleteListener) {
        owner = canBuyCompleteListener;
    }

    @Override
    public void onResult(int result) {
        // 0为确认
        if (result == 0) {
            // On OK the flow resumes as the no-prompt branch does, requesting a token for the
            // stored product type; any other result ends it.
            owner.pay.tokenLoader.setGoodInfo(owner.pay.productType);
            owner.pay.tokenLoader.forceLoad();
        } else {
            owner.pay.releaseSdk();
        }
    }
}
