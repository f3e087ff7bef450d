/*
 * Decides from the can-buy result whether the purchase goes on to the pay-token request, asks the
 * user first, or ends by releasing the SDK through the shared FifteenPay. A null result or a
 * nonzero total always ends the flow; with total 0 the comments value picks the branch.
 */
package com.tencent.fifteen.publicLib.manager;

import android.support.v4.content.Loader;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.CountSummary;
import com.tencent.fifteen.publicLib.dialog.DialogHelper;

class CanBuyCompleteListener implements Loader.OnLoadCompleteListener {
    final FifteenPay pay;

    CanBuyCompleteListener(FifteenPay fifteenPay) {
        pay = fifteenPay;
    }

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        handleCanBuyResult(loader, (CountSummary) data);
    }

    public void handleCanBuyResult(Loader loader, CountSummary result) {
        if (result != null && result.total == 0) {
            if (result.comments == 0) {
                // 可以购买
                pay.tokenLoader.setGoodInfo(pay.productType);
                // forceLoad starts the token request, whose result arrives in
                // TokenLoadCompleteListener.
                pay.tokenLoader.forceLoad();
            } else if (result.comments == 1) {
                // 确认后继续购买，取消后直接结束
                RetryPayDialogCallback callback = new RetryPayDialogCallback(this);

                // The label sent with the result is the dialog body; RetryPayDialogCallback
                // resumes on OK and releases otherwise.
                DialogHelper.showTitleBodyDialog(pay.activity
                        , pay.activity.getString(R.string.prompt)
                        , result.label
                        , pay.activity.getString(R.string.dialog_ok)
                        , pay.activity.getString(R.string.share_dialog_cancel)
                        , callback);
            } else if (result.comments == 2) {
                // 点击确认后结束
                CancelPayDialogCallback callback = new CancelPayDialogCallback(this);

                // A null cancel text leaves only OK, and its callback releases the SDK on any
                // result.
                DialogHelper.showTitleBodyDialog(pay.activity
                        , pay.activity.getString(R.string.prompt)
                        , result.label
                        , pay.activity.getString(R.string.dialog_ok)
                        , null
                        , callback);
            } else {
                pay.releaseSdk();
            }
        } else {
            pay.releaseSdk();
        }
    }
}
