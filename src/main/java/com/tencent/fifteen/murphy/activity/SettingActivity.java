/*
 * Builds the settings screen: list items for checking updates, rating, about, feedback, clearing
 * the cache, DLNA, and binding a QQ or WeChat account. Setup runs in a fixed order in onCreate:
 * initViews finds the views, bindListeners wires clicks, then registerReceivers listens for local
 * update and download broadcasts and starts an update check. Clicks are routed through onClick.
 * Most dialogs are not shown directly: a message id from 1024 to 1027 is sent to DialogHandler,
 * which calls showDialog with that id, and onCreateDialog builds the matching AlertDialog. Update
 * results reach the screen through UpdateTipReceiver, which stores updateInfo for later upgrade
 * clicks and posts messages to updateHandler.
 */
package com.tencent.fifteen.murphy.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.view.mine.SettingItemView;
import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.task.TaskExecutor;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.view.TitleBar;
import com.tencent.fifteen.update.DownloadApkFinishReceiver;
import com.tencent.fifteen.update.UpdateHelper;
import com.tencent.fifteen.update.UpdateInfo;

import java.lang.ref.WeakReference;

@SuppressLint("ResourceAsColor")
public class SettingActivity extends CommonActivity implements View.OnClickListener {

    private static final String TAG = SettingActivity.class.getSimpleName();

    /**
     * Created in initViews, so any click that posts a dialog message depends on initViews having
     * run first.
     */
    private DialogHandler dialogHandler = null;
    private TitleBar titleBar;
    SettingItemView upgradeItem;
    private SettingItemView scoringItem;
    private SettingItemView feedbackItem;
    private SettingItemView aboutItem;
    SettingItemView cleanCacheItem;
    private SettingItemView dlnaItem;
    private SettingItemView qqBindItem;
    private SettingItemView wxBindItem;
    private UpdateTipReceiver updateTipReceiver;
    private DownloadApkFinishReceiver downloadFinishReceiver;
    AlertDialog alertDialog;
    /**
     * Gates the background work started by checkForUpdate and handleBackPress, so no task is
     * submitted once this is true.
     */
    boolean isDestroyed = false;
    /**
     * Passed to LoginManager.login from both bind items, so QQ and WeChat login results go to the
     * same listener.
     */
    LoginListener loginListener = new SettingLoginListener(this);

    /**
     * Null until UpdateTipReceiver gets a broadcast; the upgrade click treats null the same as
     * updateType 1.
     */
    private UpdateInfo updateInfo;
    private boolean firstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);

        initViews();
        bindListeners();
        registerReceivers();
    }

    private void initViews() {
        // The handler needs only the activity, so it is built before the views are looked up.
        dialogHandler = new DialogHandler(this);
        titleBar = (TitleBar) findViewById(R.id.setting_title_bar);
        titleBar.showBackWithTitle(R.string.setting_title);
        upgradeItem = (SettingItemView) findViewById(R.id.upgrade);
        scoringItem = (SettingItemView) findViewById(R.id.scoring);
        aboutItem = (SettingItemView) findViewById(R.id.about);
        feedbackItem = (SettingItemView) findViewById(R.id.feedback);
        cleanCacheItem = (SettingItemView) findViewById(R.id.clean_cache);
        // "..." is a placeholder; onClick for the cache item does nothing while the text still
        // equals it.
        cleanCacheItem.setRightDesc("...");
        qqBindItem = (SettingItemView) findViewById(R.id.qq_bind);
        wxBindItem = (SettingItemView) findViewById(R.id.wx_bind);
        dlnaItem = (SettingItemView) findViewById(R.id.dlna_view);
    }

    /**
     * Both receivers are registered with LocalBroadcastManager, so only broadcasts sent inside
     * this process reach them; onDestroy unregisters the same two instances.
     */
    private void registerReceivers() {
        updateTipReceiver = new UpdateTipReceiver();
        IntentFilter updateTipFilter = new IntentFilter();
        updateTipFilter.addAction("com.tencent.weishi.util.UpdateTip");
        if (updateTipReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    updateTipReceiver, updateTipFilter);
        }

        downloadFinishReceiver = new DownloadApkFinishReceiver(this);
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.tencent.weishi.util.DownloadFinish");
        // The update check at the end of this method runs only after both receivers are
        // registered, so they are already listening when it starts.
        if (downloadFinishReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    downloadFinishReceiver, downloadFilter);
        }

        // 调用更新接口
        UpdateHelper.checkUpdate(this, 2);
    }

    /**
     * Called from onResume, so the labels are refreshed each time the user comes back, for example
     * after a login screen. The user's nickname goes on the item for the active login type; the
     * other item, or both when the type is neither 1 nor 2, gets an empty string.
     */
    final void updateBindDesc() {
        // login type 1 is QQ, 2 is WeChat
        int type = LoginManager.getInstance().getLoginType();
        String name = LoginManager.getInstance().getUserInfo().getNickname();
        if (type == 1) {
            qqBindItem.setRightDesc(name);
            wxBindItem.setRightDesc("");
        } else if (type == 2) {
            wxBindItem.setRightDesc(name);
            qqBindItem.setRightDesc("");
        } else {
            wxBindItem.setRightDesc("");
            qqBindItem.setRightDesc("");
        }
    }

    private void bindListeners() {
        upgradeItem.setOnClickListener(this);
        scoringItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        cleanCacheItem.setOnClickListener(this);
        qqBindItem.setOnClickListener(this);
        wxBindItem.setOnClickListener(this);
        // The back button uses its own listener object, not this activity's onClick.
        titleBar.setBackClickListener(new SettingItemClickListener(this));
        dlnaItem.setOnClickListener(this);
    }

    final void closeActivity() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Drops a click that follows too soon after the previous one, so a double tap cannot start
        // two logins or post two dialog messages.
        if (DeviceInfoUtils.isRapidRepeat()) {
            return;
        }
        Intent intent = null;
        switch (view.getId()) {
            case R.id.qq_bind: {
                // A signed-in user who is not a guest gets a confirmation dialog (1026) before
                // switching accounts; anyone else goes straight to a QQ login.
                if (LoginManager.getInstance().isLoggedInNonGuest()) {
                    dialogHandler.sendEmptyMessage(1026);
                } else {
                    LoginManager.getInstance().login(this,
                            LoginType.LOGIN_TYPE_QQ, loginListener);
                }
            }
            break;
            case R.id.wx_bind: {
                if (LoginManager.getInstance().isLoggedInNonGuest()) {
                    dialogHandler.sendEmptyMessage(1027);
                } else {
                    LoginManager.getInstance().login(this,
                            LoginType.LOGIN_TYPE_WEIXIN, loginListener);
                }
            }
            break; // 检测更新
            case R.id.upgrade: {
                // The handler message and the checkUpdate mode both depend on the last update
                // result: no result or updateType 1 sends message 2 and mode 2; any other type
                // sends message 4 and mode 3.
                if (updateInfo == null || updateInfo.updateType == 1) {
                    updateHandler.sendEmptyMessage(2);
                    UpdateHelper.checkUpdate(this, 2);
                } else {
                    updateHandler.sendEmptyMessage(4);
                    UpdateHelper.checkUpdate(this, 3);
                }
                break;
            }
            case R.id.dlna_view: {
                String jumpUrl = String.format("uto://clinet/setting/dlna?from_type=%d", 2);
                JumpManager.getInstance().openPage(this, jumpUrl);
                break;
            }
            // 关于我们
            case R.id.about: {
                intent = new Intent();
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
            }

            // 反馈意见
            case R.id.feedback: {
                intent = new Intent();
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            }

            // 清除缓存
            case R.id.clean_cache: {
                // The right-hand description text of the cache item decides the dialog: "0M" shows
                // dialog 1025, "..." shows nothing, and any other text, such as "12M", shows
                // dialog 1024.
                String desc = (cleanCacheItem.getRightDesc()).getText().toString();
                if (desc.equals("0M")) {
                    dialogHandler.sendEmptyMessage(1025);
                } else if (!desc.equals("...")) {
                    dialogHandler.sendEmptyMessage(1024);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Removes any pending message 22 from updateHandler, then submits a CacheSizeRunnable to
     * TaskExecutor so the work runs off the UI thread.
     */
    private void checkForUpdate() {
        if (!isDestroyed) {
            updateHandler.removeMessages(22);
            TaskExecutor.getInstance().execute(new CacheSizeRunnable(this));
        }
    }

    /**
     * Submits a CacheClearRunnable to TaskExecutor unless the activity is marked destroyed.
     */
    public void handleBackPress() {
        if (!isDestroyed) {
            TaskExecutor.getInstance().execute(new CacheClearRunnable(this));
        }
    }

    /**
     * Invoked by the framework through showDialog. The framework builds each id once and reuses
     * the created dialog on later showDialog calls with the same id. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        // Ids 1024 and 1026 put Cancel on the positive button and the action on the negative
        // button. Id 1027 uses the same layout. Id 1025 has a single OK button.
        switch (id) {
            case 1024: {
                dialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.dialog_title))
                        .setMessage(getResources().getString(R.string.dialog_clean_info))
                        .setPositiveButton(getResources().getString(R.string.cancel),
                                new SettingDialogNoOpListener(this))
                        .setNegativeButton(getResources().getString(R.string.dialog_clean_start),
                                new DialogConfirmListener(this)).create();
            }
            break;

            case 1025: {
                dialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.dialog_title))
                        .setMessage(getResources().getString(R.string.dialog_clean_noneed))
                        .setPositiveButton(getResources().getString(R.string.dialog_ok),
                                new DismissDialogListener(this)).create();
            }
            break;

            case 1026: {
                // The message is chosen by the login type that is active when the dialog is first
                // built.
                String msg = "";
                if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ)) {
                    msg = "";
                } else if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN)) {
                    msg = "你已经登录微信,退出微信并登录QQ吗？";
                }
                dialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.account_management))
                        .setMessage(msg)
                        .setPositiveButton(getResources().getString(
                                R.string.cancel), new SettingQqLoginCancelListener(this))
                        .setNegativeButton(getResources().getString(
                                R.string.dialog_ok), new SettingLogoutDialogListener(this))
                        .create();
            }
            break;

            case 1027: {
                String msg = "";
                if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN)) {
                    msg = "退出微信吗？";
                } else if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ)) {
                    msg = "";
                }
                dialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.account_management))
                        .setMessage(msg)
                        .setPositiveButton(getResources().getString(
                                R.string.cancel), new SettingDialogCancelListener(this))
                        .setNegativeButton(getResources().getString(R.string.dialog_ok),
                                new LogoutConfirmListener(this)).create();
            }
            break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters exactly the two receivers created in registerReceivers; the null checks
        // cover a destroy that happens before they were created.
        if (updateTipReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver
                    (updateTipReceiver);
        }
        if (downloadFinishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    downloadFinishReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        updateBindDesc();
        checkForUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Static and holding the activity through a WeakReference, so messages waiting in the queue do
     * not keep a finished activity in memory.
     */
    private static class DialogHandler extends Handler {
        @SuppressWarnings("rawtypes")
        private WeakReference activityRef;

        DialogHandler(SettingActivity activity) {
            // Raw WeakReference, so get() returns Object and handleMessage casts it back to
            // SettingActivity.
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each known id calls showDialog with the same number, so DialogHandler message ids
            // and onCreateDialog ids must stay the same values; other ids are ignored.
            SettingActivity activity = (SettingActivity) activityRef.get();
            switch (msg.what) {
                case 1024: {
                    activity.showDialog(1024);
                }
                break;

                case 1025: {
                    activity.showDialog(1025);
                }
                break;

                case 1026: {
                    activity.showDialog(1026);
                }
                break;

                case 1027: {
                    activity.showDialog(1027);
                }
                break;

                default: {
                }
                break;
            }
        }
    }

    /**
     * A non-static inner class so it can write the activity's updateInfo and reach updateHandler.
     */
    public class UpdateTipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // updateInfo is replaced from the "response" extra of every non-null intent,
                // before the action is checked.
                updateInfo = intent.getParcelableExtra("response");
                if ("com.tencent.weishi.util.UpdateTip".equals(intent.getAction())) {
                    // updateType 2 sends message 3; every other type sends message 1.
                    if (updateInfo.updateType == 1) {
                        updateHandler.sendEmptyMessage(1);
                    } else if (updateInfo.updateType == 2) {
                        updateHandler.sendEmptyMessage(3);
                    } else {
                        updateHandler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    /**
     * A field initializer, so it is set when the activity is constructed, before onCreate and
     * before any receiver callback can use it.
     */
    public Handler updateHandler = new SettingHandler(this);

}
