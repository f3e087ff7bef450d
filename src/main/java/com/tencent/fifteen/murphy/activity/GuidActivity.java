package com.tencent.fifteen.murphy.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.murphy.heartbeat.HeartbeatManager;
import com.tencent.fifteen.murphy.view.LoginView;
import com.tencent.fifteen.push.oma.OmaPushManager;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.system.FifteenApplication;

/**
 * First-run guide, opened by SplashActivity on a fresh install or the first start after an
 * upgrade. It hosts the login panel, gets the guid and starts push as the splash does, and opens
 * HomeActivity once a login succeeds.
 */
public class GuidActivity extends CommonActivity implements GuidManager.GuidListener {

    private LoginView loginView;
    // Kept in fields: GuidManager and LoginView hold their listeners weakly or only by reference.
    private final GuidLoginListener loginListener = new GuidLoginListener(this);
    private final PushStatusListener pushStatusListener = new PushStatusListener();
    final LoginProgress loginProgress = new LoginProgress();
    private boolean homeOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        loginView = (LoginView) findViewById(R.id.loginView);
        if (LoginManager.getInstance().isLoggedIn()) {
            HeartbeatManager.getInstance().restart();
            loginView.hideLoginPanel();
        } else {
            loginView.setLoginLogoutListner(loginListener);
            loginView.showLoginPanel();
        }
        GuidManager.getInstance().ensureGuid(pushStatusListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LoginManager.getInstance().isLoggedIn()) {
            onLoginSucceeded();
        }
    }

    void onLoginSucceeded() {
        // Home opens once, however many login callbacks arrive.
        if (!homeOpened) {
            homeOpened = true;
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    /**
     * Reached after a failed guest login asked for the guid again: with the guid the guest is
     * logged in.
     */
    @Override
    public void onGuidResult(boolean success) {
        if (success) {
            OmaPushManager.start();
            onLoginSucceeded();
        } else {
            DeviceInfoUtils.showToast(FifteenApplication.getInstance(), "登录失败请重试");
        }
    }

    /**
     * The login panel's progress: hide() takes the spinner away, reset() gives the buttons back.
     */
    class LoginProgress {
        void hide() {
            loginView.showLoginPanel();
        }

        void reset() {
            loginView.showLoginButtons();
        }
    }

    private class PushStatusListener implements GuidManager.GuidListener {
        @Override
        public void onGuidResult(boolean success) {
            if (success) {
                OmaPushManager.start();
            }
        }
    }
}
