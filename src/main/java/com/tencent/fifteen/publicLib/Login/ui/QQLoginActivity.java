/*
 * Account-and-password login screen with an optional captcha step. A click on login validates the
 * fields, checks the network, locks the button, and asks GuidManager for a guid.
 * VerifyResultCallback then calls QQLoginManager.doLogin or checkVerifyCode depending on
 * verifyCodeShown. Outcomes return through LoginResultListener, which onCreate installs as the
 * manager's loginStateListener and onDestroy removes only while it is still this screen's.
 * Package-level helper listeners and runnables read and write this class's package-private fields
 * directly.
 */
package com.tencent.fifteen.publicLib.Login.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.publicLib.Login.QQLoginManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.Login.account.QqAccount;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.LogUtil2;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.system.FifteenApplication;

public class QQLoginActivity extends CommonActivity implements View.OnClickListener {

    static final String TAG = QQLoginActivity.class.getSimpleName();
    /**
     * Set to this in onCreate. Helpers use it for toasts and strings.
     */
    Context activityContext;
    EditText qqNumberInput;
    ImageView passwordClearButton;
    EditText passwordInput;
    private ImageView verifyCodeImage;
    ImageView userInfoClearButton;
    private EditText verifyCodeInput;
    private View verifyCodeContainer;
    private ImageView verifyCodeDivider;
    /**
     * Decides two things: whether validation demands a captcha, and which QQLoginManager call
     * VerifyResultCallback makes.
     */
    boolean verifyCodeShown;
    /**
     * While true, the next account edit blanks the password. Any password edit clears the flag.
     */
    boolean passwordAutoFilled;
    private ProgressBar loginProgressBar;
    private TextView loginLabel;
    private View loginButton;
    private Button titleReturnButton;
    /**
     * Built when the activity is constructed, so runnables posted to it run on that thread's
     * looper.
     */
    Handler loginHandler = new LoginHandler(this);
    /**
     * account, password and verifyCode are trimmed snapshots taken by validateInputs and read
     * later by VerifyResultCallback.
     */
    String account;
    String password;
    String verifyCode;
    // GuidManager holds its listeners weakly; the screen keeps the one waiting for the guid.
    private VerifyResultCallback verifyResultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before handleBackPress, because findViewById returns null without
        // it.
        setContentView(R.layout.activity_login);

        activityContext = this;
        // Views must be looked up before bindListeners attaches handlers to them.
        handleBackPress();
        bindListeners();
        initLoginManager();
        LogUtil2.log("login", "QQLoginActivity onCreate");
    }

    @Override
    protected void onDestroy() {
        LogUtil2.log("login", "QQLoginActivity onDestroy");
        // The listener is cleared only if it belongs to this instance, so a newer login screen's
        // registration is not dropped.
        QQLoginManager.LoginStateListener listener = QQLoginManager.getInstance().loginStateListener;
        if (listener instanceof LoginResultListener && ((LoginResultListener) listener).activity == this) {
            QQLoginManager.getInstance().loginStateListener = null;
        }
        super.onDestroy();
    }

    /**
     * Binds every view, sets the title, puts the button in its idle state and restores the saved
     * account and password text.
     */
    private void handleBackPress() {
        TextView title = (TextView) findViewById(R.id.titlebar_name);
        title.setText(getString(R.string.account_login));
        this.titleReturnButton = (Button) findViewById(R.id.titlebar_return);

        this.qqNumberInput = (EditText) findViewById(R.id.QQ_number);
        this.passwordInput = (EditText) findViewById(R.id.QQ_password);
        this.verifyCodeImage = (ImageView) findViewById(R.id.verify_code_img);
        this.verifyCodeInput = (EditText) findViewById(R.id.verify_code);

        this.userInfoClearButton = (ImageView) findViewById(R.id.userinfo_clear);
        this.passwordClearButton = (ImageView) findViewById(R.id.userpwd_clear);
        this.loginButton = findViewById(R.id.login_btn);
        this.loginLabel = (TextView) findViewById(R.id.login_txt);
        this.loginProgressBar = (ProgressBar) findViewById(R.id.login_progressbar);
        this.verifyCodeDivider = (ImageView) findViewById(R.id.verify_code_line);
        this.verifyCodeContainer = findViewById(R.id.inputVerifyCode);

        resetLoginButton();
        // These setText calls come before bindListeners, so neither text watcher fires for the
        // restored values.
        this.qqNumberInput.setText(AccountPrefs.getUserInputAccount());
        this.passwordInput.setText(AccountPrefs.getUserInputPwd());
    }

    private void bindListeners() {
        this.titleReturnButton.setOnClickListener(this);
        this.passwordClearButton.setOnClickListener(this);
        this.userInfoClearButton.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        this.verifyCodeImage.setOnClickListener(this);

        // 密码输入框改变监听
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

        // 账号输入框改变监听
        qqNumberInput.setOnFocusChangeListener(new AccountFocusListener(this));
        qqNumberInput.addTextChangedListener(new AccountTextWatcher(this));
    }

    private void initLoginManager() {
        this.verifyCodeShown = false;
        this.passwordAutoFilled = false;
        // Each new screen replaces any listener registered earlier.
        QQLoginManager.getInstance().loginStateListener = new LoginResultListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_return:
                // Back saves the untrimmed typed text so the next screen can refill both fields.
                AccountPrefs.setUserInputAccount(this.qqNumberInput.getText().toString());
                AccountPrefs.setUserInputPwd(this.passwordInput.getText().toString());
                finish();
                break;

            case R.id.login_btn:
                attemptLogin();
                break;

            case R.id.userpwd_clear:
                this.passwordInput.getEditableText().clear();
                break;

            case R.id.userinfo_clear:
                this.qqNumberInput.getEditableText().clear();
                break;

            case R.id.verify_code_img:
                // Refreshes for the last validated account, which is null if no login has been
                // attempted yet.
                QQLoginManager.getInstance().refreshVerifyCode(this.account);
                break;
        }
    }

    private void attemptLogin() {
        if (validateInputs()) {
            if (!NetworkStatus.isNetworkAvailable()) {
                DeviceInfoUtils.showToast(this.activityContext, getString(R.string.network_error_tips));
            } else {
                showLoggingIn();
                // A new callback is made for each attempt and held in the field, because
                // GuidManager keeps its listeners weakly.
                verifyResultCallback = new VerifyResultCallback(this);
                GuidManager.getInstance().ensureGuid(verifyResultCallback);
            }
        }
    }

    private boolean validateInputs() {
        // Checks run in a fixed order: account, then password, then the captcha only while it is
        // shown. The first empty one shows its toast and returns false, and fields are stored only
        // when every check passes. Emptiness is tested before trimming, so "  " passes the check
        // and is stored as "".
        boolean inputValid = false;

        if (TextUtils.isEmpty(this.qqNumberInput.getText())) {
            DeviceInfoUtils.showToast(this.activityContext, getString(R.string.input_qq_tips));
        } else if (TextUtils.isEmpty(this.passwordInput.getText())) {
            DeviceInfoUtils.showToast(this.activityContext, getString(R.string.input_pwd_tips));
        } else if (this.verifyCodeShown && TextUtils.isEmpty(this.verifyCodeInput.getText())) {
            DeviceInfoUtils.showToast(this.activityContext, getString(R.string.input_verify_code_tips));
        } else {
            this.account = this.qqNumberInput.getText().toString().trim();
            this.password = this.passwordInput.getText().toString().trim();
            // The captcha text is read even when the row is hidden. VerifyResultCallback then
            // ignores it because verifyCodeShown is false.
            this.verifyCode = this.verifyCodeInput.getText().toString().trim();
            inputValid = true;
        }
        return inputValid;
    }

    private void showLoggingIn() {
        // Disabling the button blocks repeat attempts while the guid and login calls are pending.
        this.loginButton.setEnabled(false);
        this.loginLabel.setText(R.string.logging_in);
        this.loginProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Package-private so the runnables can restore the idle state after success or failure.
     */
    final void resetLoginButton() {
        this.loginButton.setEnabled(true);
        this.loginLabel.setText(R.string.login);
        this.loginProgressBar.setVisibility(View.GONE);
    }

    /**
     * Clears any old captcha text and re-enables the button so the captcha can be submitted. It
     * locks the account and password inputs so the captcha stays tied to the same account.
     */
    private void showVerifyCodeInput() {
        this.verifyCodeShown = true;
        this.verifyCodeContainer.setVisibility(View.VISIBLE);
        this.verifyCodeDivider.setVisibility(View.VISIBLE);
        this.verifyCodeInput.setText("");
        resetLoginButton();
        disableInputs();
        this.verifyCodeInput.requestFocus();
    }

    final void hideVerifyCodeInput() {
        this.verifyCodeShown = false;
        this.verifyCodeContainer.setVisibility(View.GONE);
        this.verifyCodeDivider.setVisibility(View.GONE);
        // Unlocks the account and password inputs that showVerifyCodeInput disabled.
        enableInputs();
    }

    private void enableInputs() {
        this.qqNumberInput.setEnabled(true);
        this.passwordInput.setEnabled(true);
        this.userInfoClearButton.setEnabled(true);
        this.passwordClearButton.setEnabled(true);
    }

    private void disableInputs() {
        this.qqNumberInput.setEnabled(false);
        this.passwordInput.setEnabled(false);
        this.userInfoClearButton.setEnabled(false);
        this.passwordClearButton.setEnabled(false);
    }

    public class LoginResultListener implements QQLoginManager.LoginStateListener {
        // 外部Activity引用，供回调中的Runnable使用
        final QQLoginActivity activity = QQLoginActivity.this;

        @Override
        public void onLoginSuccess(QqAccount account) {
            LogUtil2.log("login", "QQLoginActivity onLoginSuccess account:" + account);
            // The welcome toast needs both an account and a context. The completion runnable below
            // is posted either way.
            if (account != null && activityContext != null) {
                FifteenApplication.getInstance().getMainHandler().post(new LoginSuccessRunnable(this, account));
            }
            // Posting to loginHandler defers the view updates and the finish to the handler's
            // thread.
            loginHandler.post(new LoginCompleteRunnable(this));
        }

        @Override
        public void onLoginFailed(String uin, int code, String message) {
            // The failure runnable is queued for every code, so the button is re-enabled on the
            // captcha path as well.
            loginHandler.post(new LoginFailureRunnable(this, message));
            switch (code) {
                // Code 2 fetches the captcha image for uin and shows the captcha row even when no
                // image is returned.
                case 2:
                    Bitmap captValue = QQLoginManager.getInstance().getVerifyPicture(uin);
                    if (captValue != null) {
                        verifyCodeImage.setImageBitmap(captValue);
                    }
                    showVerifyCodeInput();
                    ToastUtil.showToast(activityContext, getString(R.string.input_verify_code_tips));
                    return;
                case -1007:
                    ToastUtil.showToast(QQLoginActivity.this.activityContext, QQLoginActivity.this.getString(R.string.network_error_tips));
                    return;
                default:
                    // Any other code blanks the password and toasts the message through the
                    // application context.
                    passwordInput.setText("");
                    ToastUtil.showToast(FifteenApplication.getAppContext(), message);
                    return;
            }
        }

        @Override
        public void onRefreshPictureSuccess(String uin) {
            Bitmap captValue = QQLoginManager.getInstance().getVerifyPicture(uin);
            // A null picture counts as a failed refresh, and the captcha row is left as it was.
            if (captValue == null) {
                DeviceInfoUtils.showToast(activityContext, getString(R.string.failed_refresh_verification_code));
            } else {
                verifyCodeImage.setImageBitmap(captValue);
                showVerifyCodeInput();
            }
        }

        @Override
        public void onRefreshPictureFailed(String uin, int ret, String message) {
            DeviceInfoUtils.showToast(activityContext, getString(R.string.verification_code_refresh_failed));
        }
    }
}
