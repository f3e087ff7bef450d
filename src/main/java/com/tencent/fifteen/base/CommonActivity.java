/*
 * Base activity that the app's screens extend. Each instance registers with FifteenApplication
 * under a sequence number when created and unregisters when destroyed. setContentView wraps every
 * layout in a shared frame that holds a quick-entrance area for DlnaQuickTips. A static flag
 * shared by all instances tracks whether the app is in the foreground, so onResume and onStop
 * notify ForeBackgroundManager only on real transitions. It also reports enter and leave events to
 * MtaReporter, handles a double back press to exit on the home, splash and guide screens, and
 * passes login broadcasts to overridable hooks once a subclass calls registerLoginReceiver.
 */
package com.tencent.fifteen.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.GuidActivity;
import com.tencent.fifteen.murphy.activity.HomeActivity;
import com.tencent.fifteen.murphy.activity.SplashActivity;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.dlna.DlnaQuickTips;
import com.tencent.fifteen.publicLib.dlna.DlnaRegistry;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.stat.MtaReporter;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.system.ForeBackgroundManager;
import com.tencent.fifteen.util.Logger;

import java.util.Map;
import java.util.Properties;

public class CommonActivity extends FragmentActivity {

    /**
     * Sequence id from FifteenApplication; onCreate registers this activity under it and onDestroy
     * removes it by the same key.
     */
    private int instanceId = 0;
    private ForeBackgroundManager networkMonitor;
    /**
     * Static, so every CommonActivity shares it. It becomes true on the first onResume after a
     * background period, and onStop clears it only when the whole app has left the foreground.
     */
    private static boolean appInForeground = false;
    protected Map jumpParams;
    /**
     * Used once: when set, the next switch from background to foreground in onResume shows a toast
     * and clears the flag.
     */
    protected boolean showOperatorTips = false;

    private LoginStatusReceiver loginReceiver;

    /**
     * Hook that LoginStatusReceiver calls on a logout broadcast; empty here.
     */
    protected void onLogoutSuccess() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceId = FifteenApplication.nextSequence();
        networkMonitor = ForeBackgroundManager.getInstance();
        FifteenApplication.registerActivity(instanceId, this);

        FifteenApplication.getMurphyHelper().applyTheme(this);

        // Runs in onCreate so the transition applies to this activity's launch; subclasses can
        // override applyEnterAnimation.
        applyEnterAnimation();
    }

    protected RelativeLayout quickEntranceView;

    @Override
    public final void setContentView(final int layoutResID) {
        final View root = LayoutInflater.from(this).inflate(R.layout.ona_activity_base_content, null);
        final ViewStub stub = (ViewStub) root.findViewById(R.id.customPanel);
        // The given layout replaces the customPanel stub inside the base frame before the
        // quick-entrance view is looked up.
        stub.setLayoutResource(layoutResID);
        stub.inflate();

        quickEntranceView = (RelativeLayout) root.findViewById(R.id.dlna_quick_entrance);
        DlnaQuickTips.getInstance().attachTo(quickEntranceView);
        super.setContentView(root);
    }

    public void updateQuickEntrance() {
        // This checks the requested orientation, not the current one, so the tips show unless
        // landscape was explicitly requested.
        if (quickEntranceView != null && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            DlnaQuickTips.getInstance().showFor(quickEntranceView);
        }
    }

    public void hideQuickEntrance() {
        if (quickEntranceView != null) {
            quickEntranceView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the extra exists and is a non-null Map. If the extra holds another
     * type, the cast throws and is logged, and jumpParams keeps its earlier value. A null extra
     * sets jumpParams to null.
     */
    protected boolean parseJumpParams(Intent intent) {
        if (intent != null && intent.hasExtra("key_intent_jump_param")) {
            try {
                jumpParams = (Map) intent.getSerializableExtra("key_intent_jump_param");
                if (jumpParams != null) {
                    return true;
                }
            } catch (ClassCastException e) {
                Logger.e("CommonActivity", e);
            }

        }
        return false;
    }

    protected Object getJumpParam(String key) {
        // Returns null when no params were parsed, when the key is absent, or when the key maps to
        // null.
        return jumpParams != null && jumpParams.containsKey(key) ? jumpParams.get(key) : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Non-null only if registerLoginReceiver was called.
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        }
        FifteenApplication.unregisterActivity(instanceId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MtaReporter.reportLeave(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MtaReporter.reportEnter(this);

        // Moving between this app's own activities leaves the flag true, so the foreground notice
        // fires once per return from the background.
        if (!appInForeground) {
            appInForeground = true;

            // 切换到前台
            networkMonitor.notifyForeground();

            if (showOperatorTips) {
                showOperatorTips = false;
                ToastUtil.showToastInternal(this, "\u60a8\u6b63\u5728\u4f7f\u7528\u8fd0\u8425\u5546\u7f51\u7edc", 5000);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (appInForeground) {
            // onStop also runs when another of this app's activities opens. The flag is cleared
            // and the background notice sent only when the app as a whole is no longer in the
            // foreground.
            if (!ForeBackgroundManager.isAppOnForeground(this)) {
                appInForeground = false;

                networkMonitor.notifyBackground();
            }
        }
    }

    @Override
    public void finish() {
        // Exceptions from the platform finish are printed and swallowed, so the exit animation
        // still runs.
        try {
            super.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        applyExitAnimation();
    }

    protected void applyEnterAnimation() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void applyExitAnimation() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Package-private so that ExitTipResetTask can clear it; it is true during the window after a
     * first back press.
     */
    boolean exitPending = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back is intercepted only on HomeActivity, SplashActivity and GuidActivity, including
        // their subclasses; other keys and other activities get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && (this instanceof HomeActivity || this instanceof SplashActivity || this instanceof GuidActivity)) {
            handleBackPress();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void handleBackPress() {
        // A first press shows the exit hint and opens a 2000 ms window, and a second press inside
        // that window exits. For example, presses 1.5 s apart exit the app, while presses 3 s
        // apart show the hint twice.
        if (!exitPending) {
            exitPending = true;
            DeviceInfoUtils.showToastRes(this, R.string.exit_app_tips);

            // The handler is created on the thread that handles the key event, so the reset task
            // runs on that thread's looper.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new ExitTipResetTask(this), 2000);
        } else {
            Properties props = new Properties();
            props.put("action_type", "3");
            MtaReporter.reportEventWithProps("bo_app_action", props);

            // close db
            DlnaRegistry.closeDb();
            // Closes the registry database, then finishes every registered activity and this one
            // before System.exit(0) ends the process.
            FifteenApplication.finishAllActivities();
            try {
                this.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            System.exit(0);
        }
    }

    /**
     * Code 300 shows the kicked dialog, code 30 shows the account error dialog, and any other code
     * shows a network error toast.
     */
    protected void handleLoginError(int code) {
        if (code == 300) {
            LoginManager.getInstance().showKickedDialog((Activity) this, null);
        } else if (code == 30) {
            LoginManager.getInstance().showAccountErrorDialog((Activity) this, null);
        } else {
            ToastUtil.showResToastQuietly(this, R.string.network_error_tips);
        }
    }

    // 显示登录错误信息
    protected void showLoginErrorTips(int code, CommonTipsView tipView) {
        // Uses the same code mapping as handleLoginError but writes the message to the given tip
        // view, which must not be null.
        if (code == 300) {
            tipView.showError(R.string.account_has_been_kicked_tips);
        } else if (code == 30) {
            tipView.showError(R.string.account_error_tips);
        } else {
            tipView.showError(R.string.network_error_tips);
        }
    }

    /**
     * Subclasses must call this to receive onLoginSuccess and onLogoutSuccess; onDestroy
     * unregisters the receiver held in loginReceiver.
     */
    protected void registerLoginReceiver() {
        // register broadcast
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.utopia.WX_LOGIN_SUCCESS_ACTION");
        intentFilter.addAction("com.tencent.utopia.QQ_LOGIN_SUCCESS_ACTION");
        intentFilter.addAction("com.tencent.utopia.WX_LOGOUT_SUCCESS_ACTION");
        intentFilter.addAction("com.tencent.utopia.QQ_LOGOUT_SUCCESS_ACTION");
        loginReceiver = new LoginStatusReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, intentFilter);
    }

    protected void onLoginSuccess() {
        // subclasses can override
    }

    /**
     * Maps the WX and QQ login actions to onLoginSuccess and the two logout actions to
     * onLogoutSuccess; it ignores any other action.
     */
    private class LoginStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.tencent.utopia.WX_LOGIN_SUCCESS_ACTION")
                    || intent.getAction().equals("com.tencent.utopia.QQ_LOGIN_SUCCESS_ACTION")) {

                onLoginSuccess();
            } else if (intent.getAction().equals("com.tencent.utopia.WX_LOGOUT_SUCCESS_ACTION")
                    || intent.getAction().equals("com.tencent.utopia.QQ_LOGOUT_SUCCESS_ACTION")) {

                onLogoutSuccess();
            }
        }
    }

}
