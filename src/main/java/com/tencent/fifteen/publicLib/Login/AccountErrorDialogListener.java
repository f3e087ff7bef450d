/*
 * Handles the choice from the account-error dialog that LoginManager.showAccountErrorDialog shows.
 * Result 0 logs out and clears. Result 1 opens LoginActivity and then logs out and clears. Any
 * other result does nothing.
 */
package com.tencent.fifteen.publicLib.Login;

import android.app.Activity;
import android.content.Intent;

import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.publicLib.dialog.TitleBodyDialog;

class AccountErrorDialogListener implements TitleBodyDialog.DialogResultCallback {
    final LoginManager loginManager;
    private final Activity activity;

    AccountErrorDialogListener(LoginManager loginManager, Activity activity) {
        this.loginManager = loginManager;
        this.activity = activity;
    }

    @Override
    public void onResult(int n) {
        switch (n) {
            default: {
                return;
            }
            case 0: {
                // Both handled cases go through the LoginManager singleton rather than the stored
                // loginManager field.
                LoginManager.getInstance().logoutAndClear();
                return;
            }
            case 1: {
                Intent intent = new Intent(this.activity, LoginActivity.class);
                this.activity.startActivity(intent);
                LoginManager.getInstance().logoutAndClear();
                return;
            }
        }
    }
}
