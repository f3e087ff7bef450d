/*
 * Runs a FifteenPay purchase behind a transparent layout and closes when the purchase reports
 * back. onCreate reads the midasAppId and goodId jump params. If either is missing, it shows a
 * toast and finishes. Otherwise it creates FifteenPay, registers itself as the callback and starts
 * the purchase with both ids. Success and failure both set RESULT_OK and finish, and onDestroy
 * releases the SDK.
 */
package com.tencent.fifteen.murphy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.publicLib.manager.FifteenPay;
import com.tencent.fifteen.publicLib.manager.PayCallback;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;

public class TransparentActivity extends CommonActivity implements PayCallback {
    private String appId;
    private FifteenPay fifteenPay;
    private String goodId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transparent_layout);
        if (!parseJumpParams(getIntent())) {
            ToastUtil.showToastInternal(this, "", Toast.LENGTH_LONG);
            finish();
        } else {
            fifteenPay = new FifteenPay(this);
            handleBackPress();
        }
    }

    @Override
    protected void onDestroy() {
        // fifteenPay stays null when parameter parsing failed, because onCreate finishes before
        // creating it.
        if (fifteenPay != null) {
            fifteenPay.releaseSdk();
        }
        super.onDestroy();
    }

    @Override
    protected boolean parseJumpParams(Intent intent) {
        boolean success = super.parseJumpParams(intent);
        if (success) {
            appId = (String) getJumpParam("midasAppId");
            goodId = (String) getJumpParam("goodId");
            // Both ids must be non-empty by ImageUtils.isEmpty; a missing one turns the result
            // false even after the base parse succeeded.
            if (ImageUtils.isEmpty(appId) || ImageUtils.isEmpty(goodId)) {
                success = false;
            } else {
                success = true;
            }
        }
        return success;
    }

    /**
     * Registers this activity as the callback before starting the purchase, so the outcome arrives
     * at onPaySuccess or onPayFailed.
     */
    private void handleBackPress() {
        fifteenPay.setCallback(this);
        fifteenPay.startPurchase(goodId, appId);
    }

    @Override
    public void onPaySuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPayFailed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

}
