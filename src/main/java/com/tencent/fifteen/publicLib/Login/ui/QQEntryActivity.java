/*
 * Routes a login request by its "key_mode" extra. "key_sso" starts an external agent activity with
 * the incoming key_params and key_action extras under request code 256. "key_normal" opens
 * QQLoginActivity under request code 257. Each result reaches onActivityResult, which reports a
 * cancel or, for 256, the verification payload to QQLoginManager, then finishes.
 */
package com.tencent.fifteen.publicLib.Login.ui;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.publicLib.Login.QQLoginManager;
import com.tencent.fifteen.publicLib.utils.LogUtil2;

import oicq.wlogin_sdk.tools.ErrMsg;

public class QQEntryActivity extends CommonActivity {
    private static final String TAG = QQEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null intent, or a mode other than the two handled, starts nothing and leaves this
        // activity open.
        if (intent != null) {
            String startMode = intent.getStringExtra("key_mode");
            if ("key_sso".equals(startMode)) {
                handleBackPress();
            } else if ("key_normal".equals(startMode)) {
                launchNormalLogin();
            }
        }
        LogUtil2.log("login", "QQEntryActivity onCreate");
    }

    @Override
    protected void onDestroy() {
        LogUtil2.log("login", "QQEntryActivity onDestroy");
        super.onDestroy();
    }

    private void handleBackPress() {
        try {
            // isLoggingIn is set before the launch so the manager sees a login in progress while
            // the external activity runs. The catch block resets it.
            QQLoginManager.getInstance().isLoggingIn = true;
            Intent intent = new Intent();
            // If no activity matches this explicit component, startActivityForResult throws
            // ActivityNotFoundException. The catch below reports it as a cancel and closes the
            // screen.
            intent.setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
            intent.putExtra("key_params", getIntent().getBundleExtra("key_params"));
            intent.putExtra("key_action", getIntent().getStringExtra("key_action"));
            startActivityForResult(intent, 256);
        } catch (Exception e) {
            e.printStackTrace();
            QQLoginManager.getInstance().isLoggingIn = false;
            QQLoginManager.getInstance().onLoginCancelled();
            finish();
        }
    }

    private void launchNormalLogin() {
        // The in-app form path clears isLoggingIn before opening the screen.
        QQLoginManager.getInstance().isLoggingIn = false;
        startActivityForResult(new Intent(this, QQLoginActivity.class), 257);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil2.log(TAG, "onActivityResult() ==> RequestCode:" + requestCode + ";resultCode:" + resultCode);
        // Result code 0 is RESULT_CANCELED. A missing data Intent is treated the same way for both
        // request codes, so QQLoginManager always hears back before the finish.
        if (resultCode == 0 || data == null) {
            QQLoginManager.getInstance().onLoginCancelled();
            finish();
            return;
        }
        // Only the agent path (256) carries a payload to forward. For 257, QQLoginActivity already
        // reports through QQLoginManager's listener, so this activity just finishes.
        if (256 == requestCode) {
            int ret = data.getExtras().getInt("quicklogin_ret");
            ErrMsg errMsg = (ErrMsg) data.getExtras().getParcelable("ERRMSG");
            String uin = data.getExtras().getString("quicklogin_uin");
            byte[] buff = data.getExtras().getByteArray("quicklogin_buff");
            // errMessage stays null when the result has no ERRMSG parcelable.
            String errMessage = null;
            if (errMsg != null) {
                errMessage = errMsg.getMessage();
            }
            QQLoginManager.getInstance().onPasswordVerifyResult(ret, errMessage, uin, buff);
        }
        finish();
    }
}
