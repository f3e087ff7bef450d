/*
 * Drives the live page. It listens to LivePageModel updates, reacts to item clicks, and steers the
 * PlayerRootController through the fragment's lifecycle calls. Helper classes in this package keep
 * a reference back to it and read or write its package fields, such as mills, currentVideo,
 * currentUrl, handler and playerController. Data moves from the model to onModelUpdated and then
 * to fragment.onPageLoaded, which receives mListener so the page calls initPlayer when it is
 * ready. Whether playback starts depends on login and VIP or member state, Wi-Fi and
 * shotTimeCounter. Posters with a view count above 4 go through loadLiveStream.
 */
package com.tencent.fifteen.murphy.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.controller.player.PlayerCallbacks;
import com.tencent.fifteen.murphy.controller.player.PlayerRootController;
import com.tencent.fifteen.murphy.controller.player.ShareController;
import com.tencent.fifteen.murphy.controller.videodetail.PlayerOrientationController;
import com.tencent.fifteen.murphy.entity.LivePage.LiveEventConf;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.entity.community.EventInfo;
import com.tencent.fifteen.murphy.entity.community.ShareInfo;
import com.tencent.fifteen.murphy.fragment.LivePageFragment;
import com.tencent.fifteen.murphy.model.LivePageModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.ticket.FreeTicketManager;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.murphy.view.home.live.ELiveViewType;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.network.NetworkUtil2;
import com.tencent.fifteen.publicLib.passport.PassportManager;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.stat.MtaReporter;
import com.tencent.fifteen.util.Logger;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.live.LiveGetInfo_V5;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;

import java.util.HashMap;
import java.util.Properties;

/**
 * 直播Page页点击监听、播放器生命周期控制
 */
public class LivePagePresenter implements ObservableModel.ModelListener, OnItemClickListener {

    Context context;
    LivePageFragment fragment;
    private LivePageModel liveModel;
    /**
     * 10 * 1000 = 10 000 milliseconds; it is compared against shotTimeCounter here and in
     * LiveItemListBuilder.
     */
    static final long TEN_SECODNS = 10 * 1000L;
    /**
     * Starts below TEN_SECODNS, so the branches guarded by shotTimeCounter < TEN_SECODNS (ticket
     * check, member gating, free minutes) are in force.
     */
    long shotTimeCounter = 0;
    PlayerRootController playerController;
    PlayerOrientationController orientationController;

    /**
     * Stays -1 until the first model update sets it to 0.
     */
    private int resumeState = -1;

    // 直播当前实例
    LiveVideoInfo currentVideo;
    // 当前选择直播节目实例
    private LiveVideoInfo selectVideo;
    // 之前直播节目实例(直播->360)
    private LiveVideoInfo beforeVideo;
    // 镜头方向
    LiveProgInfo.SHOT_DIRECTION shotDirection;
    // 直播间时长分钟数
    String mills;
    private ShareInfo shareInfo;

    /**
     * Set by refresh() and cleared at the end of onModelUpdated. While it is set, further refresh
     * calls are ignored and automatic playback in onModelUpdated is skipped. If the fragment is
     * null, it is never cleared.
     */
    private boolean isLading = false;

    // 分享界面控制器
    ShareController shareController;
    /**
     * Both helpers are built during field initialisation with this presenter and keep the
     * reference.
     */
    private LivePageFragment.PageShowListener mListener = new LivePageCallback(this);
    private LiveItemConverter dataConverter = new LiveItemListBuilder(this);
    // 待展示的直播间计数
    private int posterInvokeCount = 0;
    // 当前选择直播节目URL
    String currentUrl;

    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so
     * messages sent from LocationMessageTask's background thread are handled back on that thread.
     */
    Handler handler = new PlayerLaunchHandler(this);

    /**
     * 播放器内部监听
     */
    private PlayerCallbacks playerListener = new PlayerEventListener(this);

    /**
     * Set when the loading dialog is cancelled, and reset at the start of each loadLiveUrl.
     */
    boolean loadCancelled = false;

    ProgressDialog loadingDialog;

    public LivePagePresenter(Context activity, LivePageFragment fragment, boolean useFooterPage) {
        this.context = activity;
        this.fragment = fragment;
        // With a null fragment no model is created, and most methods below check fragment or
        // liveModel and return early.
        if (this.fragment != null) {
            initModel();
        }
    }

    /**
     * model相关
     */
    private void initModel() {
        liveModel = new LivePageModel(this.context, this.dataConverter);
        liveModel.addListener(this);
        // Pull-to-refresh on the fragment's scroll view ends up in refresh().
        if (fragment != null)
            fragment.getRefreshScrollView().setOnRefreshListener(new RefreshListener(this));
    }

    /**
     * 刷新
     */
    public void refresh() {
        if (!isLading) {
            isLading = true;
            // Forces a reload; the result comes back through onModelUpdated, which clears
            // isLading.
            liveModel.forceRefresh();
        }
    }

    /**
     * 停止刷新
     */
    public void stopLoad() {
        if (fragment != null && liveModel != null) {
            // Calls the model's ordinary refresh, not forceRefresh, and leaves isLading untouched.
            liveModel.refresh();
        }
    }

    /**
     * 设置当前选择直播
     */
    private void setCurrentVideo(final LiveVideoInfo video) {
        if (fragment != null && liveModel != null) {
            liveModel.setCurrentVideo(video);
            fragment.bindFooterInfo(video);
            if (playerController != null) {
                // Playback starts only if initPlayer has already created the controller; the model
                // and footer are updated either way.
                playerController.playLive(video, true);
                playerController.setTitleVisible(true);
            }
        }
    }

    /**
     * model数据更新回调
     */
    @Override
    public void onModelUpdated(ObservableModel model, int firstPageIndex, boolean addToEnd, boolean addToFront, boolean autoPlay) {
        if (fragment != null) {
            // onPageLoaded receives mListener, whose onReady calls initPlayer once the page is
            // shown.
            fragment.onPageLoaded(firstPageIndex, liveModel, isLading, mListener);

            final LiveVideoInfo firstVideo = liveModel.getFirstVideo();

            if (resumeState == -1) {
                resumeState = 0;
            }
            if (liveModel.getPageData() != null) {
                shareInfo = liveModel.getPageData().getShare();
            }

            selectVideo = liveModel.getFirstVideo();
            currentVideo = selectVideo;
            // Inside the time window, logged-in non-guest or VIP users get the first video played,
            // provided they are not loading, not autoPlay and on Wi-Fi. Other users only get the
            // live info shown. Outside the window, any user on Wi-Fi gets the video played.
            if (shotTimeCounter < TEN_SECODNS) {
                if (LoginManager.getInstance().isLoggedInNonGuest() || PassportManager.getInstance().isVip()) {
                    // isLading is still true during a pull refresh at this point, so a refresh
                    // does not restart playback.
                    if (!isLading && !autoPlay && NetworkUtil2.isWifiConnected()) {
                        if (playerController != null) {
                            playerController.notifyAdEnd();
                        }
                        setCurrentVideo(firstVideo);
                    }

                } else if (firstVideo != null) {
                    if (!isLading) {
                        if (playerController != null) {
                            playerController.notifyLiveInfo(currentVideo);
                        }
                    }
                }
            } else {
                if (!isLading && !autoPlay && NetworkUtil2.isWifiConnected()) {
                    setCurrentVideo(firstVideo);
                }
            }
            // A delayed refresh is scheduled after every model update.
            fragment.scheduleDelayedRefresh();

            isLading = false;
        }
    }

    /**
     * 直播间ITEM点击回调
     */
    @Override
    public void onItemClick(ViewTyped view, View itemView, Object data) {

        // view types other than EVENT_ITEM and LIVE_VIDEO_ITEM are ignored.
        switch ((ELiveViewType) view.getViewType()) {
            // 活动按钮
            case EVENT_ITEM:
                LiveEventConf.LivePagerEvent item = (LiveEventConf.LivePagerEvent) data;
                onEventClick(item);
                break;
            // 直播间缩略图
            case LIVE_VIDEO_ITEM:
                playPoster((LiveVideoInfo) data);
                break;
            default:
                break;
        }
    }

    /**
     * 减少待展示的直播间计数
     */
    final void decrementPending() {
        // Calls made when the count is already 0 leave it at 0.
        if (posterInvokeCount > 0) {
            posterInvokeCount--;
        }
    }

    /**
     * 展示特定直播间
     */
    private void playPoster(final LiveVideoInfo poster) {
        if (fragment == null || liveModel == null) {
            return;
        }
        Properties prop = new Properties();
        // Concatenating with "" turns a null title into the text "null".
        prop.put("channelid", poster.getTitle() + "");
        // A view count of 5 takes this branch: the earlier currentVideo is kept in beforeVideo so
        // restoreVideo can go back to it. A count of 4 takes the direct live branch.
        if (poster.getViewCount() > 4) {
            posterInvokeCount += 1;
            beforeVideo = currentVideo;
            currentVideo = poster;
            selectVideo = poster;
            loadLiveStream(false);
            prop.put("poster_type", "360");
        } else {
            prop.put("poster_type", "live");
            currentVideo = poster;
            selectVideo = poster;
            if (playerController != null) {
                liveModel.setCurrentVideo(poster);
                fragment.bindFooterInfo(poster);
                if (shotTimeCounter < TEN_SECODNS) {
                    // In the window, playing here needs a logged-in non-guest who is also VIP or a
                    // member; anyone else has playback stopped and the poster's info shown.
                    if (LoginManager.getInstance().isLoggedInNonGuest() && (PassportManager.getInstance().isVip() || PassportManager.getInstance().isMember())) {
                        playerController.playLive(poster, true);
                        playerController.setTitleVisible(true);
                    } else {
                        playerController.stopPlayback();
                        playerController.notifyLiveInfo(poster);
                    }
                } else {
                    playerController.playLive(poster, true);
                    playerController.setTitleVisible(true);
                }
            }
        }
        // The event is reported on both branches, even when no player exists.
        MtaReporter.reportEventWithProps("bo_live_poster", prop);
    }

    /**
     * 活动点击
     */
    private void onEventClick(LiveEventConf.LivePagerEvent item) {
        if (item != null) {
            // Events of TYPE_NORMAL open with an h5_title parameter taken from the unlock_event
            // string; other kinds open the URL directly.
            if (item.getKind() == EventInfo.TYPE_NORMAL) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("h5_title", context.getResources().getString(R.string.unlock_event));
                JumpManager.getInstance().openPageWithParams(context, item.getJumpUrl(), params);
            } else {
                JumpManager.getInstance().openPage(context, item.getJumpUrl());
            }
        }
    }

    /**
     * 播放器初始化
     */
    final void initPlayer() {
        if (fragment == null || liveModel == null) {
            return;
        }
        // Each call builds a new player and orientation controller; it is called from the
        // page-ready callback and from onResume when no player exists yet.
        playerController = new PlayerRootController(context, fragment.getPlayerRootView());
        playerController.setListener(playerListener);
        if (liveModel.getPageData() != null) {
            playerController.notifyMilkBottle(liveModel.getPageData().getBottle());
        }
        // 切换横竖屏
        orientationController = new PlayerOrientationController(fragment.getActivity(), fragment.getRotationLockView(), false);
        orientationController.setPlayerController(playerController);
        orientationController.enableOrientationListener();
        if (fragment.getActivity() != null) {
            // The share controller is only created while the fragment is attached to an activity;
            // otherwise shareController stays as it was.
            shareController = new ShareController(fragment.getActivity(), shareInfo);
        }
    }

    /**
     * @param releaseInstance 是否释放实例
     */
    void loadLiveStream(final boolean releaseInstance) {
        // Checks run in order: network, then the ticket check inside the time window, then the 360
        // URL for a view count above 4, and otherwise a plain restart of the live stream. When
        // offline, one pending poster count is released.
        if (!NetworkStatus.isNetworkAvailable()) {
            ToastUtil.showResToastQuietly(context, R.string.network_error_tips);
            decrementPending();
        } else if (shotTimeCounter < TEN_SECODNS && liveModel.getPageData() != null) {
            // releaseInstance is passed on to the ticket callback.
            FreeTicketManager.getInstance().checkAndPlay(currentVideo,
                    liveModel.getPageData(), context, new TicketUseHandler(this, releaseInstance));
        } else if (currentVideo.getViewCount() > 4) {
            loadLiveUrl(currentVideo.getTitle());
        } else {
            // The player controller is used here without a null check, so initPlayer must already
            // have run.
            playerController.stopPlayback();
            playerController.playLive(currentVideo, true);
        }
    }

    /**
     * 生命周期:暂停
     */
    public void onPauseView() {
        if (playerController != null) {
            playerController.onPagePause();
        }

        if (orientationController != null) {
            orientationController.disableOrientationListener();
        }
    }

    /**
     * 生命周期:恢复
     */
    public void onResume(boolean isLivingRoom) {
        Logger.debug("resume", "live page resume");
        if (playerController != null) {
            if (shotTimeCounter < TEN_SECODNS) {
                // Resuming playback in the window needs a logged-in non-guest who is VIP, a
                // member, or for whom FreeTicketManager reports isTicketInactive; anyone else has
                // playback stopped and the info shown.
                if (LoginManager.getInstance().isLoggedInNonGuest() && (PassportManager.getInstance().isVip() || PassportManager.getInstance().isMember() || FreeTicketManager.getInstance().isTicketInactive())) {

                    playerController.onLivePageResume(currentVideo);
                    playerController.notifyAdEnd();
                } else {
                    playerController.stopPlayback();
                    playerController.notifyLiveInfoShow(currentVideo);
                }
            } else {
                // Switches back from a 360 poster to the earlier video before resuming.
                restoreVideo();
                playerController.onLivePageResume(currentVideo);
            }

        } else {
            // With no player yet, it is only rebuilt when the fragment is attached and
            // isLivingRoom is false; it then plays currentVideo and triggers a model refresh.
            if (fragment != null && fragment.getActivity() != null && !isLivingRoom) {
                restoreVideo();
                initPlayer();
                playerController.playLive(currentVideo, true);
                stopLoad();
            }
        }
        if (orientationController != null) {
            orientationController.enableOrientationListener();
        }
    }

    public void restoreVideo() {
        if (currentVideo != null) {
            // The swap happens only when the current video has a view count above 4 and an earlier
            // video was kept; beforeVideo itself is not cleared.
            if (currentVideo.getViewCount() > 4) {
                if (beforeVideo != null) {
                    Log.d("===", "onRealResume");
                    currentVideo = beforeVideo;
                }
            }
        }
    }

    /**
     * 生命周期:进入后台
     */
    public void pausePlayer() {
        if (playerController != null) {
            playerController.onPageStop();
        }
    }

    /**
     * 生命周期:销毁
     */
    public void destroy() {
        if (playerController != null) {
            // Playback is stopped before the receiver is released, and the field is then nulled so
            // later lifecycle calls skip the player.
            playerController.stopPlayback();
            playerController.releaseReceiver();
            playerController = null;
        }
        dismissLoadingDialog();
    }

    /**
     * 返回处理
     */
    public boolean handleBackPressed() {
        boolean handled = true;
        // With an orientation controller, the result is whatever exitLandscapeIfNeeded returns.
        // Without one, landscape is switched to portrait and the press counts as handled, while
        // portrait returns false so the back press goes on.
        if (orientationController != null) {
            handled = orientationController.exitLandscapeIfNeeded();
        } else {
            int orientation = fragment.getActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * 是否播放中
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (playerController != null) {
            // Reports the controller's ready state as the playing state, and false when no player
            // exists.
            isPlaying = playerController.isControllerReady();
        }
        return isPlaying;
    }

    /**
     * 暂停播放器
     */
    public void stopPlayer() {
        if (playerController != null) {
            playerController.requestPlay();
        }
    }

    /**
     * 加载直播URL
     */
    void loadLiveUrl(String channelName) {
        // The flag is reset for this load, and any earlier dialog is dismissed; exceptions from
        // dismissing are printed and then ignored.
        loadCancelled = false;
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The dialog can be cancelled, and cancelling only sets loadCancelled.
        loadingDialog = ProgressDialog.show(context, "", "Loading...",
                true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        loadCancelled = true;
                    }
                });

        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The search key dismisses the dialog and is consumed; every other key falls
                // through to default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // With an empty channel name the dialog is still shown, but no request is made.
        if (!ImageUtils.isEmpty(channelName)) {
            LiveGetInfo_V5 getinfo_v5 = LiveGetInfo_V5.create();
            // The 360 URL result arrives through LiveInfoListener.
            getinfo_v5.setOnGetLiveInfoListener(new LiveInfoListener(this));
            TVK_UserInfo userinfo = new TVK_UserInfo();
            String cookie = buildLoginCookie();
            userinfo.setLoginCookie(cookie);

            getinfo_v5.get360Url(userinfo, channelName, "");
        }
    }

    /**
     * 获取cookie
     */
    private String buildLoginCookie() {
        String cookie = "";

        String clientCookie = "";
        // The device guid goes in twice, under the guid and devid keys separated by ";", followed
        // by ";" and the login request cookie when logged in. An empty guid gives an empty cookie.
        if (!ImageUtils.isEmpty(DeviceInfo.getGuid())) {
            clientCookie += "guid=" + DeviceInfo.getGuid();
            clientCookie += ";devid=" + DeviceInfo.getGuid();

            if (LoginManager.getInstance().isLoggedIn()) {
                clientCookie += ";" + LoginManager.getInstance().getRequestCookie();
            }
        }
        cookie = clientCookie;
        return cookie;
    }

    /**
     * 发送播放地址消息
     */
    void sendLocation() {
        // Reads currentUrl on a new thread and posts it to handler, which starts PlayerActivity on
        // the handler's thread.
        new Thread(new LocationMessageTask(this)).start();
    }

    /**
     * 销毁loading
     */
    public void dismissLoadingDialog() {
        if (context != null) {
            // context must be an Activity. The dialog is only dismissed while it is showing and
            // the activity is not finishing; otherwise the reference is kept.
            Activity activity = (Activity) context;
            if (loadingDialog != null && loadingDialog.isShowing() && !activity.isFinishing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * DLAN开始回调
     */
    public void startPlayer() {
        if (playerController != null) {
            playerController.notifyDlnaPressed();
        }
    }

    /**
     * DLAN刷新回调
     */
    public void refreshFollow() {
        // The DLNA view is hidden only when DlnaManager matches the current video's title.
        if (playerController != null && currentVideo != null && DlnaManager.getInstance()
                .matchesLive(currentVideo.getTitle())) {
            playerController.notifyDlnaHidden();
        }
    }

}
