package com.tencent.fifteen.murphy.view;

import android.app.Activity;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.utils.ToastUtil;

/**
 * Deferred action for the login view. With guest set it starts a guest login; otherwise it
 * shows the login panel again and the network error toast.
 */
class GuestLoginRunnable implements Runnable {
    private final boolean guest;
    final GuestLoginCallback owner;

    GuestLoginRunnable(GuestLoginCallback owner, boolean guest) {
        this.owner = owner;
        this.guest = guest;
    }

    @Override
    public void run() {
        if (guest) {
            // The view's Context is cast to Activity here, so it must be one whenever guest is true.
            LoginManager.getInstance().login((Activity) owner.view.context, LoginType.LOGIN_GUEST,
                    owner.view.loginListener);
            return;
        }
        owner.view.showLoginPanel();
        ToastUtil.showResToastQuietly(this.owner.view.context, R.string.network_error_tips);
    }
}
