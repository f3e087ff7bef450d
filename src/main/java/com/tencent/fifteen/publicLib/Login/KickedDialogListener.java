/*
 * Handles the choice from the kicked-out dialog that LoginManager.showKickedDialog shows. Result 0
 * logs out and clears, then reloads the given loader. With no loader, it finishes the activity
 * unless that activity is a HomeActivity. Result 1 opens LoginActivity and logs out. Other results
 * are ignored.
 */
package com.tencent.fifteen.publicLib.Login;

import android.app.Activity;
import android.content.Intent;

import com.tencent.fifteen.murphy.activity.HomeActivity;
import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.publicLib.dialog.TitleBodyDialog;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class KickedDialogListener implements TitleBodyDialog.DialogResultCallback {
    final LoginManager loginManager;
    private final Activity activity;
    private final BaseDataLoader loader;

    KickedDialogListener(LoginManager loginManager, Activity activity, BaseDataLoader baseDataLoader) {
        this.loginManager = loginManager;
        this.activity = activity;
        this.loader = baseDataLoader;
    }

    @Override
    public void onResult(int n) {
        switch (n) {
            default: {
                return;
            }
            case 0: {
                LoginManager.getInstance().logoutAndClear();
                // When a loader was passed, a forced reload takes the place of closing the screen.
                // The home screen is never finished on this path.
                if (this.loader != null) {
                    this.loader.forceLoad();
                    return;
                }
                if (activity instanceof HomeActivity) {
                    return;
                }
                this.activity.finish();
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
