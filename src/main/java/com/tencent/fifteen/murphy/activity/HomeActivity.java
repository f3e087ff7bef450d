package com.tencent.fifteen.murphy.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.controller.DayRankResourceController;
import com.tencent.fifteen.murphy.fragment.BaseFragment;
import com.tencent.fifteen.murphy.fragment.CommunityFragment;
import com.tencent.fifteen.murphy.fragment.LivePageFragment;
import com.tencent.fifteen.murphy.fragment.ReviewPageFragment;
import com.tencent.fifteen.murphy.fragment.UserCenterPageFragment;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.dlna.DlnaQuickTips;
import com.tencent.fifteen.publicLib.dlna.DlnaState;
import com.tencent.fifteen.publicLib.network.NetworkUtil2;
import com.tencent.fifteen.publicLib.utils.NewMsgCounter;
import com.tencent.fifteen.publicLib.utils.OrientationUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.publicLib.view.FifteenActionBar;
import com.tencent.fifteen.stat.MtaReporter;
import com.tencent.fifteen.system.AppStatus;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.update.DownloadApkFinishReceiver;

import java.util.Properties;

/**
 * 主界面的Activity
 */
@SuppressLint("InflateParams")
public class HomeActivity extends ImageFetcherActivity implements SharedPreferences.OnSharedPreferenceChangeListener, RadioGroup.OnCheckedChangeListener, DayRankResourceController.ResourceChangeListener {
    private FifteenActionBar actionBar;
    private TextView msgCountView;
    private boolean fromOpenActivity;
    public FragmentManager fragmentManager;

    public static boolean initialized = false;
    /** Set once the update check has run in this process. */
    static boolean updateChecked = false;
    private MyNetworkMonitorReceiver networkReceiver;
    private DownloadApkFinishReceiver downloadReceiver;

    private final BottomBarListener bottomBarListener = new BottomBarListener();

    /**
     * Slots are indexed by tab: 0 live, 1 review, 2 community, 3 user center. They are filled
     * lazily by getOrCreateFragment. Each fragment is tagged with its simple class name plus its
     * index, for example "LivePageFragment0". Switching, saving and restoring all rely on this
     * tag.
     */
    private BaseFragment[] fragments = new BaseFragment[4];
    /** 当前打开的fragment */
    private BaseFragment currentFragment = null;

    /**
     * -1 means no fragment has been shown yet. Readers map -1 to tab 0.
     */
    private int currentTab = -1;

    private Handler handler = new Handler();

    /**
     * The tab to highlight in the action bar. currentTab is the tab whose fragment is actually
     * shown.
     */
    private int selectedTab = 0;

    private View bottomLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        // 初始化JumpActvity 静态实例
        JumpManager.getInstance();

        // Keeps the unread badge current. onSharedPreferenceChanged reacts only to the
        // "fifteen_new_msg" key.
        OrientationUtils.getSharedPreferences("msg_sp").registerOnSharedPreferenceChangeListener(this);
        int count = NewMsgCounter.getNewMsgCount();
        if (count > 0) {
            msgCountView.setVisibility(View.VISIBLE);
            msgCountView.setText(String.valueOf(count));
        } else {
            msgCountView.setVisibility(View.GONE);
        }

        Intent intent = null;
        try {
            intent = getIntent();
            if (intent != null) {
                fromOpenActivity = intent.getBooleanExtra("from_open_activity", false);
                String url = intent.getStringExtra("addr_url");
                if (fromOpenActivity && !TextUtils.isEmpty(url)) {
                    if (url.contains("client/index")) {
                        selectedTab = 0;
                    } else if (url.endsWith("client/comm")) {
                        selectedTab = 2;
                    } else if (url.contains("client/mine") && !url.contains("?")) {
                        selectedTab = 3;
                    } else if (url.contains("client/review") && !url.contains("?")) {
                        selectedTab = 1;
                    } else {
                        handler.post(new HomeJumpRunnable(this, url));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        // After recreation the fragment manager already holds the old fragments. They are found
        // again by tag, the saved tab is shown, and the rest are hidden.
        if (savedInstanceState != null) {
            try {
                if (fragments == null) {
                    fragments = new BaseFragment[4];
                }

                // A save taken before any tab was chosen stores -1. In that case no fragment is
                // shown, and updateActionBar ignores the value.
                currentTab = savedInstanceState.getInt("tab");
                selectedTab = currentTab;
                // findSavedFragment
                FragmentTransaction trans = fragmentManager.beginTransaction();
                for (int i = 0; i < 4; i++) {
                    // getOrCreateFragment is called here only to get the class name for the tag.
                    // The slot is then overwritten by the lookup result, which may be null.
                    fragments[i] = (BaseFragment) fragmentManager.findFragmentByTag(getOrCreateFragment(i).getClass().getSimpleName() + i);
                    if (i == currentTab) {
                        currentFragment = fragments[i];
                        if (currentFragment != null) {
                            try {
                                currentFragment.setUserVisibleHint(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            currentFragment.onShow();
                            trans.show(currentFragment);
                        }
                    } else {
                        if (fragments[i] != null) {
                            fragments[i].setUserVisibleHint(false);
                            fragments[i].onPause();
                            fragments[i].onHide();
                            trans.hide(fragments[i]);
                        }
                    }
                }

                // The transaction is executed at once so that the show and hide calls take effect
                // before the action bar is updated.
                trans.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Values outside 0..3, such as -1, leave the action bar unchanged.
        updateActionBar(selectedTab);

        // 注册监听网络广播
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new MyNetworkMonitorReceiver();
        registerReceiver(networkReceiver, networkFilter);

        // login
        registerLoginReceiver();

        // download
        downloadReceiver = new DownloadApkFinishReceiver(this);
        IntentFilter filter = new IntentFilter();
        // This action must match the one the download receiver's sender broadcasts through
        // LocalBroadcastManager.
        filter.addAction("com.tencent.weishi.util.DownloadFinish");
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
        }

        handler.postDelayed(new HomeUpdateRunnable(this), 500);

        // The same singleton is used in onDestroy to remove this listener.
        DayRankResourceController.getInstance(FifteenApplication.getAppContext()).addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        }
        // Resource data is saved before the listener is removed.
        DayRankResourceController.getInstance(getApplicationContext()).saveResourceData();
        DayRankResourceController.getInstance(FifteenApplication.getAppContext()).removeListener(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (actionBar != null) {
            // In landscape the bar, badge, line and DLNA tips are hidden. On returning to portrait,
            // the badge is recounted because it was hidden.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                actionBar.setVisibility(View.VISIBLE);
                int count = NewMsgCounter.getNewMsgCount();
                if (count > 0) {
                    msgCountView.setVisibility(View.VISIBLE);
                    msgCountView.setText(String.valueOf(count));
                } else {
                    msgCountView.setVisibility(View.GONE);
                }
                bottomLine.setVisibility(View.VISIBLE);
                int selected = getCurrentTab() == -1 ? 0 : getCurrentTab();
                updateQuickEntrance(selected);
            } else {
                actionBar.setVisibility(View.GONE);
                msgCountView.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                DlnaQuickTips.getInstance().hideTips();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Any exception here finishes the activity. For example, a non-numeric "fromtype" makes
        // parseInt throw.
        try {
            super.onNewIntent(intent);
            setIntent(intent);
            handleIntent(intent);
        } catch (Exception e) {
            finish();
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            fromOpenActivity = intent.getBooleanExtra("from_open_activity", false);
            super.parseJumpParams(intent);
            String fromtypeStr = (String) getJumpParam("fromtype");
            int fromtype = 0;
            if (!TextUtils.isEmpty(fromtypeStr)) {
                fromtype = Integer.parseInt(fromtypeStr);
            }

            String url = intent.getStringExtra("addr_url");
            // fromtype 1 forces tab 0 before the URL is looked at. The URL rules match onCreate,
            // but the action bar is updated right away because the views already exist.
            if (fromtype == 1) {
                selectedTab = 0;
                updateActionBar(selectedTab);
            } else if (fromOpenActivity && !TextUtils.isEmpty(url)) {
                if (url.contains("client/index")) {
                    selectedTab = 0;
                    updateActionBar(selectedTab);
                } else if (url.endsWith("client/comm")) {
                    selectedTab = 2;
                    updateActionBar(selectedTab);
                } else if (url.contains("client/mine") && !url.contains("?")) {
                    selectedTab = 3;
                    updateActionBar(selectedTab);
                } else if (url.contains("client/review") && !url.contains("?")) {
                    selectedTab = 1;
                    updateActionBar(selectedTab);
                } else {
                    handler.post(new HomeUrlJumpRunnable(this, url));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (currentFragment != null) {
            if (!(currentFragment instanceof UserCenterPageFragment)) {
                currentFragment.onShow();   // 个人中心由自己维护Loading
            }
        }

        // 未显示过的首次显示
        if (DlnaState.hasAnyDevice() && !DlnaState.isFirstStartUp()) {
            DlnaState.markFirstStartUp();
        }

        // -1 means no tab has been shown yet, so tab 0 is used.
        int selected = getCurrentTab() == -1 ? 0 : getCurrentTab();
        updateQuickEntrance(selected);
    }

    private void initViews() {
        setContentView(R.layout.activity_home);
        fragmentManager = getSupportFragmentManager();

        actionBar = (FifteenActionBar) findViewById(R.id.actionbar_fifteen);
        actionBar.setBottomBarCallback(bottomBarListener);
        bottomLine = findViewById(R.id.line);
        msgCountView = (TextView) findViewById(R.id.my_msg_tips);
    }

    public BaseFragment getCommunityFragment() {
        return fragments[2];
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    // tab切换
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab changes are ignored while the activity is finishing.
        if (this.isFinishing()) {
            return;
        }

        int newTab = -1;
        switch (checkedId) {
            case R.id.radio_recommend:
                newTab = 0;
                break;
            case R.id.radio_hot:
                newTab = 1;
                break;
            case R.id.radio_search:
                newTab = 2;
                break;
            case R.id.radio_setting:
                newTab = 3;
            default:
                break;
        }

        // Reselecting the current tab, or an unknown id giving -1, does nothing.
        if (currentTab != newTab && newTab != -1) {
            currentTab = newTab;
            switchFragment(newTab);
            updateQuickEntrance(newTab);
        }
    }

    public void selectTab(int newTab) {
        if (currentTab != newTab && newTab != -1) {
            currentTab = newTab;
            switchFragment(newTab);
            updateQuickEntrance(newTab);
        }
    }

    /**
     * The DLNA quick tip is shown only while casting, on tab 0, with cast type 1 and no forced
     * landscape. When nothing is casting it is hidden. While casting on other tabs it is left as
     * it is.
     */
    private void updateQuickEntrance(int newTab) {
        if (DlnaManager.getInstance().isCasting()) {
            if (newTab == 0 && DlnaManager.getInstance().getCastType() == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                DlnaQuickTips.getInstance().showFor(quickEntranceView);
            }
        } else {
            hideQuickEntrance();
        }
    }

    private void updateActionBar(int newTab) {
        if (newTab >= 0 && newTab <= 3 && actionBar != null) {
            switch (newTab) {
                case 0:
                    if (actionBar != null) {
                        actionBar.selectLiveTab();
                    }
                    break;
                case 1:
                    if (actionBar != null) {
                        actionBar.selectReviewTab();
                    }
                    break;
                case 2:
                    if (actionBar != null) {
                        actionBar.selectFansTab();
                    }
                    break;
                case 3:
                    if (actionBar != null) {
                        actionBar.selectMeTab();
                    }
                    break;
            }
        }
    }

    /**
     * Returns null for an index outside 0..3. Otherwise it creates the fragment for an empty slot
     * and caches it there, without adding it to the fragment manager.
     */
    private BaseFragment getOrCreateFragment(int idx) {
        BaseFragment fragment = null;
        if (idx >= 0 && idx < 4) {
            fragment = fragments[idx];
            if (fragment == null) {
                switch (idx) {
                    case 0:
                        fragment = new LivePageFragment();
                        break;
                    case 1:
                        fragment = new ReviewPageFragment();
                        break;
                    case 2:
                        fragment = new CommunityFragment();
                        break;
                    case 3:
                        fragment = new UserCenterPageFragment();
                        break;
                    default:
                        break;
                }
            }
            fragments[idx] = fragment;
        }

        return fragment;
    }

    /**
     * Switch fragment.
     * 
     * @param idx the idx
     */
    private void switchFragment(int idx) {
        // The order matters: hide the old fragment, report the tab, add or show the new one,
        // commit, and only then update currentFragment.
        BaseFragment fragment = getOrCreateFragment(idx);
        if (fragment == null) {
            return;
        }

        FragmentTransaction trans = fragmentManager.beginTransaction();

        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(false);
            currentFragment.onPause();
            currentFragment.onHide();
            trans.hide(currentFragment);
        }
        // The fragment is non-null here, so idx is within 0..3 and one of these branches always
        // applies.
        String tabIdName = "live";
        if (idx == 0) {
            tabIdName = "live";
        } else if (idx == 1) {
            tabIdName = "review";
        } else if (idx == 2) {
            tabIdName = "fs";
        } else if (idx == 3) {
            tabIdName = "my";
        }
        Properties pros = new Properties();
        pros.put("tab_id", tabIdName);
        MtaReporter.reportEventWithProps("bo_app_tab", pros);
        String onlyTag = fragment.getClass().getSimpleName() + idx;
        Fragment newFragment = fragmentManager.findFragmentByTag(onlyTag);
        // A newly added fragment gets no explicit onShow or visibility hint here; only a fragment
        // already held by the manager is shown and notified.
        if (newFragment == null) {
            trans.add(R.id.main_layout, fragment, onlyTag);
        } else {
            if (fragment != null) {
                try {
                    fragment.setUserVisibleHint(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                fragment.onShow();
                trans.show(fragment);
            }
        }

        trans.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        currentFragment = fragment;

    }

    @Override
    public void onBackPressed() {
        // While the live page's adapter is active, the back press is consumed and nothing else
        // happens.
        if (currentFragment == null || !(currentFragment instanceof LivePageFragment) || !((LivePageFragment) currentFragment).isAdapterActive()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("fifteen_new_msg".equals(key) && msgCountView != null) {
            int count = NewMsgCounter.getNewMsgCount();
            if (count > 0) {
                msgCountView.setVisibility(View.VISIBLE);
                msgCountView.setText(String.valueOf(count));
            } else {
                msgCountView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this instanceof HomeActivity) {
            // A paused live adapter is refreshed and the key consumed. A live page in landscape is
            // forced back to portrait and the key consumed. Every other case falls through to the
            // default handling.
            if (currentFragment != null && currentFragment instanceof LivePageFragment && ((LivePageFragment) currentFragment).isAdapterPaused()) {
                ((LivePageFragment) currentFragment).refreshAdapter();
                return true;
            }
            if (currentFragment != null && currentFragment instanceof LivePageFragment  && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the fragment manager hand results of fragment-started requests to their fragment.
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is always forwarded to the community fragment. If its slot was empty, a
        // new unattached instance receives it.
        if (requestCode == 2) {
            CommunityFragment fragment = (CommunityFragment) getOrCreateFragment(2);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Result code 1002 refreshes the live adapter only when the live tab is current. With tab
        // -1 the lookup returns null and nothing happens.
        if (resultCode == 1002) {
            BaseFragment fragment = getOrCreateFragment(getCurrentTab());
            if (fragment instanceof LivePageFragment) {
                ((LivePageFragment) fragment).notifyAdapterChanged();
            }
        }
    }

    @Override
    protected void onLoginSuccess() {
        if (currentFragment != null) {
            currentFragment.onUserLogin();
        }
        // The community fragment also refreshes when it is not current, so it stays in step with
        // the login state.
        if (currentFragment != fragments[2] && fragments[2] != null) {
            fragments[2].refreshUserState();
        }
    }

    @Override
    protected void onLogoutSuccess() {
        if (currentFragment != null) {
            currentFragment.refreshUserState();
        }
        if (currentFragment != fragments[2] && fragments[2] != null) {
            fragments[2].refreshUserState();
        }
    }

    /**
     * On a connection to mobile data, it shows a toast if the app is in the foreground. Otherwise
     * it sets showOperatorTips for later. Broadcasts without network info are ignored.
     */
    public class MyNetworkMonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                NetworkInfo networkInfo1 = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo1 == null) {
                    return;
                }

                NetworkUtil2.updateNetworkState();
                NetworkUtil2.updateNetworkInfo();

                NetworkUtil2.updateNetworkState();
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (AppStatus.isForeground(HomeActivity.this)) {
                            ToastUtil.showToastInternal(HomeActivity.this, "\u60a8\u6b63\u5728\u4f7f\u7528\u8fd0\u8425\u5546\u7f51\u7edc", 5000);
                        } else {
                            showOperatorTips = true;
                        }
                    }
                }

            }
        }

    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * 手机主题配置切换或者横竖屏切换，保存当前状态到bundle
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();

            // Fragments are saved under the same class-name-plus-index tag that the restore step
            // in onCreate looks up.
            savedInstanceState.putInt("tab", currentTab);
            for (int i = 0; i < fragments.length; i++) {
                BaseFragment frag = fragments[i];
                if (frag != null) {
                    supportFragmentManager.putFragment(savedInstanceState, frag.getClass().getSimpleName() + i, frag);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the bottom bar to tabs 0 to 3. The rank entry opens a page instead of switching tabs,
     * and the deselect callbacks do nothing.
     */
    private class BottomBarListener implements FifteenActionBar.BottomBarCallback {
        @Override
        public void onLiveSelected() {
            selectTab(0);
        }

        @Override
        public void onLiveDeselected() {
        }

        @Override
        public void onReviewSelected() {
            selectTab(1);
        }

        @Override
        public void onReviewDeselected() {
        }

        @Override
        public void onFansSelected() {
            selectTab(2);
        }

        @Override
        public void onFansDeselected() {
        }

        @Override
        public void onRankSelected() {
            JumpManager.getInstance().openPageFromPush(HomeActivity.this,
                    "uto://client/milk/todayrank", 0);
        }

        @Override
        public void onMeSelected() {
            selectTab(3);
        }

        @Override
        public void onMeDeselected() {
        }
    }

    @Override
    public void onResourceChanged(int id, String name, String logo) {
        if (actionBar != null) {
            actionBar.loadAvatar();
        }
    }
}
