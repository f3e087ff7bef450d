/*
 * Handles the answer to the prompt shown when Weixin is missing: result 0 sends the user to
 * install it through openWeixinMarket with the captured activity, and any other result does
 * nothing.
 */
package com.tencent.fifteen.publicLib.Login;

import android.app.Activity;

import com.tencent.fifteen.publicLib.dialog.TitleBodyDialog;

class LoginInstallDialogListener implements TitleBodyDialog.DialogResultCallback {

    final WeixinLoginManager manager;

    private final Activity activity;


    LoginInstallDialogListener(WeixinLoginManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }
    
    @Override
    public void onResult(int result) {
        switch (result) {
            case 0:
                manager.openWeixinMarket(activity);
                break;
        }

    }
}
