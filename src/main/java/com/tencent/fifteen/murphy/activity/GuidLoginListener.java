/*
 * Receives login outcomes for a GuidActivity and keeps its loginProgress indicator in step with
 * them. Every callback hides the indicator, failure and cancel also reset it, and only success
 * notifies the activity.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginType;

class GuidLoginListener implements LoginListener {

    final GuidActivity activity;

    GuidLoginListener(GuidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(LoginType loginType, boolean isNew) {
        // Success notifies the activity before hiding the indicator, and unlike failure and cancel
        // it does not reset it.
        activity.onLoginSucceeded();
        activity.loginProgress.hide();
    }

    @Override
    public void onLoginFailed(LoginType loginType) {
        // Only a failed guest login falls back to GuidManager.ensureGuid with the activity; other
        // login types just reset the indicator.
        if (loginType == LoginType.LOGIN_GUEST) {
            GuidManager.getInstance().ensureGuid(activity);
        }
        activity.loginProgress.reset();
        activity.loginProgress.hide();
    }

    @Override
    public void onLoginCancelled(LoginType loginType) {
        activity.loginProgress.reset();
        activity.loginProgress.hide();
    }

    @Override
    public void onLogout(LoginType loginType) {
        activity.loginProgress.hide();
    }
}
