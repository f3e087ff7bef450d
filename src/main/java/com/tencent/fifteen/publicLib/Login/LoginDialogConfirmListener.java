/*
 * Handles the button choice from a title/body dialog: a result of 0 starts a fresh login through
 * the shared WeixinLoginManager with login type 1, reusing the activity and callback captured at
 * construction, and any other result does nothing.
 */
package com.tencent.fifteen.publicLib.Login;

import android.app.Activity;

import com.tencent.fifteen.publicLib.dialog.TitleBodyDialog;

class LoginDialogConfirmListener implements TitleBodyDialog.DialogResultCallback {

    final WeixinLoginManager manager;

    private final Activity activity;

    private final LoginListener callback;

    LoginDialogConfirmListener(WeixinLoginManager manager, Activity activity,
            LoginListener callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(int result) {
        switch (result) {
            case 0:
                manager.login(activity, 1, callback);
                break;
        }
    }
}
