/*
 * Shows the login choices (LOGIN_TYPE_QQ and LOGIN_TYPE_WEIXIN) to a user who is not logged in as
 * a non-guest, and closes itself once such a login exists. A button tap passes the chosen
 * LoginType to LoginManager with a shared callback and swaps the buttons for a progress view.
 * onResume then either closes the screen or restores the buttons. A static, synchronized registry
 * of LoginStateListener objects sits alongside for code that reacts to login state changes.
 */
package com.tencent.fifteen.murphy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends CommonActivity implements View.OnClickListener {

    /**
     * The layout must be set before initViews, or its findViewById calls return null.
     * initListeners must come after initViews because it attaches listeners to the fields
     * initViews fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acount_bind_layout);
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Runs on first show and each time the screen returns, for example after a login flow. A
     * non-guest login closes the screen; any other state resets it from the progress view back to
     * the login buttons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!LoginManager.getInstance().isLoggedInNonGuest()) {
            progressBar.setVisibility(View.GONE);
            bindCenterView.setVisibility(View.VISIBLE);
        } else {
            closeActivity();
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.setting_title_bar);
        titleBar.showCompleteWithTitle(R.string.account_bind_title);
        qqLoginButton = (Button) findViewById(R.id.qq_login);
        wxLoginButton = (Button) findViewById(R.id.wx_login);
        bindCenterView = findViewById(R.id.acount_bind_center);
        progressBar = findViewById(R.id.progress_bar);
    }

    /**
     * The title bar's back action goes to LoginButtonClickListener, which receives this activity;
     * both login buttons route to onClick below.
     */
    private void initListeners() {
        titleBar.setBackClickListener(new LoginButtonClickListener(this));
        qqLoginButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
    }

    /**
     * Single exit point for this screen: the resume check and the listener classes that take this
     * activity.
     */
    final void closeActivity() {
        finish();
    }

    private Button qqLoginButton;
    private Button wxLoginButton;
    private TitleBar titleBar;
    View bindCenterView;
    View progressBar; // 加载动画

    /**
     * Both branches keep the same order: start the login for the chosen type with the shared
     * loginCallback, then hide the buttons and show the progress view. Clicks from any other view
     * id match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq_login:
                LoginType loginType = LoginType.LOGIN_TYPE_QQ;
                // The screen shows its progress view until loginCallback closes it on success or
                // brings the buttons back on failure.
                LoginManager.getInstance().login(this, loginType, loginCallback);
                bindCenterView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case R.id.wx_login:
                // This is the loginType declared in the QQ case; a switch body is one scope in
                // Java, so it is reassigned here rather than redeclared.
                loginType = LoginType.LOGIN_TYPE_WEIXIN;
                LoginManager.getInstance().login(this, loginType, loginCallback);
                bindCenterView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }


    Handler handler = new Handler();
    /**
     * Built once per activity instance with a reference to this activity, and passed to every
     * login call made from onClick.
     */
    LoginListener loginCallback = new LoginActivityListener(this);

    // 登录状态切换的监听者，可能有很多处需要响应登录状态的切换。
    static List<LoginStateListener> listeners = new ArrayList<LoginStateListener>();

    /**
     * Adds a listener at most once, since contains compares with equals. A null or empty list is
     * replaced with a fresh ArrayList before the check.
     */
    public static synchronized void addListener(LoginStateListener listener) {
        if (listeners == null || listeners.size() == 0)
            listeners = new ArrayList<LoginStateListener>();
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Does not shrink the list: the first equal entry is overwritten with null, so the size and
     * every other listener's index stay the same, and later readers of listeners can meet null
     * entries.
     */
    public static synchronized void removeListener(LoginStateListener listener) {
        if (listeners == null || listeners.size() == 0)
            return;
        int index = listeners.indexOf(listener);
        if (index > -1) {
            listeners.set(index, null);
        }
    }

    /**
     * Callbacks for login state changes; success and error name the LoginType involved, logout
     * carries none.
     */
    public interface LoginStateListener {
        public void onLoginSuccess(LoginType loginType);
        public void onLoginError(LoginType loginType);
        public void onLogout();
    }

}
