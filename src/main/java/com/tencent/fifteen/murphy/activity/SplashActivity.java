/*
 * Handles app start and sends the user down one of three paths. A deep link or an intent flagged
 * from_open_activity goes straight to HomeActivity. A first install or an upgrade shows
 * GuidActivity, with background setup run by SplashInitRunnable. Otherwise the splash screen is
 * shown with its login view, while GuidManager makes sure a device id exists. Login results and
 * GUID results both send message 513 to delayHandler. An already signed-in user instead gets a
 * SplashSkipRunnable after three seconds.
 */
package com.tencent.fifteen.murphy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.murphy.heartbeat.HeartbeatManager;
import com.tencent.fifteen.murphy.view.LoginView;
import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.splash.SplashManager;
import com.tencent.fifteen.publicLib.task.TaskExecutor;
import com.tencent.fifteen.stat.MtaReporter;
import com.tencent.fifteen.system.FifteenApplication;

import java.util.Properties;

public class SplashActivity extends ImageFetcherActivity implements
        GuidManager.GuidListener, LoginListener {

    private LoginView loginView;
    /**
     * Set when onCreate finds a cached login; SplashSkipRunnable is then scheduled instead of
     * showing the login panel.
     */
    boolean hasCachedLogin = false;
    boolean isGuest = false;
    private boolean fromOpenActivity = false;
    /**
     * Receives the 513 message and the delayed and posted runnables, which gives login, GUID and
     * timeout events one queue on the main thread.
     */
    final Handler delayHandler = new SplashHandler(this);
    // Kept here: GuidManager holds its listeners weakly.
    private final SplashPushStatusListener pushStatusListener = new SplashPushStatusListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features must be requested before any content is set, so this comes before
            // every setContentView call on the splash path.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getIntent() != null) {
                try {
                    fromOpenActivity = getIntent().
                            getBooleanExtra("from_open_activity", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An explicit from_open_activity extra takes priority. Otherwise a data string
                // starting with "tencentfifteen" counts as a deep link, and it is copied into the
                // "addr_url" extra for openHomeActivity.
                if (!fromOpenActivity) {
                    String sUrl = getIntent().getDataString();
                    if (!TextUtils.isEmpty(sUrl) && sUrl.startsWith("tencentfifteen")) {
                        fromOpenActivity = true;
                        getIntent().putExtra("addr_url", sUrl);
                    } else {
                        fromOpenActivity = false;
                    }
                }
            }
            // The forward and guide paths never call setContentView, so loginView stays null on
            // those paths.
            if (fromOpenActivity) {
                openHomeActivity(this, getIntent());
            } else {
                if (shouldShowGuide()) {
                    startActivity(new Intent(this, GuidActivity.class));
                    finish();
                    // Submitted after finish(); the task runs on TaskExecutor and does not depend
                    // on this activity still being on screen.
                    TaskExecutor.getInstance().execute(new SplashInitRunnable(this));
                } else {
                    setContentView(R.layout.splash_layout);
                    initLoginView();
                    setupTouchListener();
                    showSplashImage();
                    // Uses the strongly held pushStatusListener field; this result path is
                    // separate from onGuidResult.
                    GuidManager.getInstance().ensureGuid(pushStatusListener);
                }
            }
            // Reached on all three paths unless an earlier step throws, so one app-action event is
            // reported per start.
            Properties properties = new Properties();
            properties.put("action_type", "1");
            MtaReporter.reportEventWithProps("bo_app_action", properties);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the passed Context may not be an Activity. The
     * splash then finishes, so Back does not return to it.
     */
    private void openHomeActivity(Context context, Intent intent) {
        String addrUrl = intent.getStringExtra("addr_url");
        Intent newIntent = new Intent();
        newIntent.putExtra("addr_url", addrUrl);
        newIntent.putExtra("from_open_activity", fromOpenActivity);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.setClass(context, HomeActivity.class);
        context.startActivity(newIntent);
        finish();
    }

    // 1 and 2 mark a first install and a first start after an upgrade
    private boolean shouldShowGuide() {
        // checkVersionUpgrade is called once for each comparison; either 1 or 2 sends the user to
        // the guide.
        return FifteenApplication.getInstance().checkVersionUpgrade() == 1 ||
                FifteenApplication.getInstance().checkVersionUpgrade() == 2;
    }

    private View splashLayout;

    @SuppressLint("NewApi")
    private void showSplashImage() {
        // With no cached splash bitmap, the logo stays as the layout defines it.
        Bitmap bmp = SplashManager.getInstance().getSplashBitmap();
        if (bmp != null) {
            // The logo is hidden only after setImageBitmap succeeds, so an OutOfMemoryError there
            // leaves the logo visible.
            try {
                ImageView iv = (ImageView) loginView.findViewById(R.id.iv_splash);
                iv.setImageBitmap(bmp);
                iv.setVisibility(View.VISIBLE);
                loginView.findViewById(R.id.logo_icon).setVisibility(View.GONE);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initLoginView() {
        splashLayout = findViewById(R.id.splash_layout);
        loginView = (LoginView) findViewById(R.id.loginView);
        // A cached login skips the panel: the heartbeat is restarted and SplashSkipRunnable runs
        // after 3 * 1000 = 3000 ms. Only the not-logged-in branch registers this activity as the
        // login listener.
        if (LoginManager.getInstance().isLoggedIn()) {
            HeartbeatManager.getInstance().restart();
            loginView.hideLoginPanel();
            hasCachedLogin = true;
            delayHandler.postDelayed(new SplashSkipRunnable(this), 3 * 1000);
        } else {
            loginView.setLoginLogoutListner(this);
            loginView.showLoginPanel();
        }
    }

    private void setupTouchListener() {
        splashLayout.setOnTouchListener(new SplashTouchListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loginView check skips the guide and deep-link paths, where no layout was set.
        if (!LoginManager.getInstance().isLoggedIn() && loginView != null) {
            loginView.showLoginButtons();
        }
    }

    @Override
    public void onLoginSuccess(LoginType type, boolean isGuest) {
        // Message 513 is also sent by onGuidResult on success, so both events go through the same
        // handler step.
        delayHandler.sendEmptyMessage(513);
        loginView.showLoginButtons();
    }

    @Override
    public void onLoginFailed(LoginType type) {
        // A failed guest login retries by requesting a GUID with this activity as listener, so the
        // outcome arrives in onGuidResult.
        if (type == LoginType.LOGIN_GUEST) {
            GuidManager.getInstance().ensureGuid(this);
        }
        loginView.showLoginPanel();
        loginView.showLoginButtons();
    }

    @Override
    public void onLoginCancelled(LoginType type) {
        loginView.showLoginPanel();
        loginView.showLoginButtons();
    }

    @Override
    public void onLogout(LoginType type) {
    }

    @Override
    public void onGuidResult(boolean success) {
        // Both outcomes are posted to delayHandler, so the follow-up work runs later on the
        // handler's queue, not inside this callback.
        if (success) {
            delayHandler.post(new PushStartRunnable(this));
            delayHandler.sendEmptyMessage(513);
        } else {
            delayHandler.post(new ToastRunnable(this));
        }
    }
}
