/*
 * Shows a video's detail page: a pull-to-refresh expandable list filled by a
 * VideoDetailController, a player area, a bottom milk-bottle strip, an edit bar with a praise
 * button, and an emoticon input dialog. onCreate parses cid and vid into a VideoQuery.
 * setupContent then builds the views, creates the controller, wires its scroll, click and comment
 * handlers into the list and adapter, and asks it to load the detail. The controller reports back
 * through onDataLoaded, onPraiseResult and the other public methods, and the activity forwards
 * lifecycle, back-key, refresh and activity-result events to it. DlnaManager's casting state
 * decides whether the quick-entrance tips appear and whether the controller is stopped on resume.
 */
package com.tencent.fifteen.murphy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fifteen.R;
import com.tencent.fifteen.emotion.EmoticonInputDialog;
import com.tencent.fifteen.emotion.EmoticonInputView;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.VideoDetailAdapter;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.murphy.controller.videodetail.VideoDetailController;
import com.tencent.fifteen.murphy.entity.DayInfoManager;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.detail.VideoQuery;
import com.tencent.fifteen.murphy.view.player.PlayerRootView;
import com.tencent.fifteen.murphy.view.player.PlayerRotationLockView;
import com.tencent.fifteen.murphy.view.videodetail.DetailHorScrollView;
import com.tencent.fifteen.murphy.view.videodetail.EDetailViewType;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.dlna.DlnaQuickTips;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.publicLib.view.PullToRefreshBase;
import com.tencent.fifteen.publicLib.view.PullToRefreshExpandableListView;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.ArrayList;

public class VideoDetailActivity extends ImageFetcherActivity
    implements PullToRefreshBase.OnRefreshingListener {
    /**
     * Set by setupContent when it showed the DLNA quick tips in portrait, so
     * onConfigurationChanged shows them again on returning to portrait.
     */
    private boolean restoreOrientation = false;
    VideoDetailController controller;
    ExpandableListView expandableListView;
    private VideoDetailAdapter adapter;
    /**
     * True when launched with is_from_push equal to 1; the first successful onDataLoaded consumes
     * it and clears it.
     */
    private boolean fromPush = false;
    private PlayerRootView playerRoot;
    private String videoId;
    private String albumId;
    private VideoQuery detailData;
    CommonTipsView tipsView = null;
    private EmoticonInputDialog emoticonInput;
    private PullToRefreshExpandableListView refreshListView = null;
    private PlayerRotationLockView playerRotationLock;
    private FrameLayout bottomMilkLayout;
    private ImageView bottomMilkBottle;
    private TextView bottomMilkCount;
    private RelativeLayout contentLayout;
    private View editSuspendView;
    PostInfo postInfo;
    /**
     * Created with the activity and used only to delay the episode selection in scrollToEpisode.
     */
    private android.os.Handler handler = new android.os.Handler();
    /**
     * Set in parseJumpParams when the cast episode matches this page, then recomputed from casting
     * state on every onResume.
     */
    private boolean loggedIn = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and the activity is finished, so a bad launch
        // closes the page.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_detail);
            // When parsing fails (no vid, or the base parse fails), setupContent is skipped and
            // controller stays null, which is why later lifecycle methods check it.
            if (!parseJumpParams(getIntent())) {
                ToastUtil.showToastInternal(this, "", Toast.LENGTH_LONG);
                finish();
            } else {
                setupContent();
                MtaReporter.reportEvent("bo_videoinfo_show");
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * initListViews must run first, because bindClickListeners and the adapter calls below use the
     * views and adapter it creates. The load starts only after the controller's scroll, click and
     * comment handlers are attached.
     */
    final void setupContent() {
        initListViews();
        controller = new VideoDetailController(this);
        bindClickListeners();
        refreshListView.setOnScrollListener(controller.getScrollDispatcher());
        adapter.setClickAction(controller.getClickHandler());
        adapter.setCommentListener(controller);
        controller.loadVideoDetail(this.detailData);
        // The tips are hidden unless the cast type is 2, or nothing is casting and the cast type
        // is 1. For example, not casting with type 1 reaches the else branch, while casting with
        // type 3 hides the tips.
        if ((DlnaManager.getInstance().isCasting() ||
            DlnaManager.getInstance().getCastType() != 1) &&
                DlnaManager.getInstance().getCastType() != 2) {
            hideQuickEntrance();
            restoreOrientation = false;
        } else {
            // In landscape the tips stay hidden, and restoreOrientation stays false, so rotating
            // to portrait later will not show them.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                DlnaQuickTips.getInstance().showFor(quickEntranceView);
                restoreOrientation = true;
            } else {
                hideQuickEntrance();
                restoreOrientation = false;
            }
        }
    }

    @Override
    protected boolean parseJumpParams(Intent intent) {
        // The EpisodeInfo given to DlnaManager is built from cid and vid before the code knows
        // whether vid is present.
        boolean success = super.parseJumpParams(intent);
        if (success) {
            detailData = new VideoQuery();
            String album = (String) getJumpParam("cid");
            String video = (String) getJumpParam("vid");

            albumId = album;
            videoId = video;
            EpisodeInfo info = new EpisodeInfo();
            info.setCoverId(album);
            info.setEpisodeId(video);
            DlnaManager.getInstance().setEpisodeInfo(info);
            detailData.setCid(album);
            detailData.setVid(video);
            // is_from_push must be an Integer when present; only the value 1 turns fromPush on.
            if (getJumpParam("is_from_push") != null) {
                fromPush = ((Integer) getJumpParam("is_from_push")).intValue() == 1;
            }

            EpisodeInfo castEpisode = DlnaManager.getInstance().getCastEpisode();
            // Compares the cast episode's title with cid and its episode id with vid; when both
            // match while casting, this page is the one being cast.
            if (castEpisode != null && DlnaManager.getInstance().isCasting()) {
                String castAlbum = castEpisode.getTitle();
                String castVid = castEpisode.getEpisodeId();
                if (TextUtils.equals(castAlbum, album) && TextUtils.equals(castVid, video)) {
                    loggedIn = true;
                }
            }

            // The final result depends only on whether the query has a vid; a missing cid does not
            // fail it.
            success = detailData.hasVid();
        }
        return success;
    }

    /**
     * The adapter is created here and attached to the ExpandableListView wrapped by
     * refreshListView, after the tips and bottom milk views are looked up.
     */
    protected void initListViews() {
        initTipView();
        initBottomMilk();
        editSuspendView = findViewById(R.id.edit_suspend_view);
        playerRoot = (PlayerRootView) findViewById(R.id.player_view);
        playerRotationLock = (PlayerRotationLockView) findViewById(R.id.player_rotation);
        refreshListView = (PullToRefreshExpandableListView) findViewById(R.id.video_detail_refresh_listview);
        // Registers this activity for the list's refreshing callbacks, such as onFooterRefreshing,
        // which forwards to the controller.
        refreshListView.setOnRefreshingListener(this);
        refreshListView.setVisibility(View.VISIBLE);
        expandableListView = (ExpandableListView) refreshListView.getRefreshableView();
        adapter = new VideoDetailAdapter(this);
        expandableListView.setAdapter(adapter);
    }

    private void initBottomMilk() {
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        bottomMilkLayout = (FrameLayout) findViewById(R.id.bottom_milk_layout);
        bottomMilkBottle = (ImageView) findViewById(R.id.bottom_milk_bottle);
        bottomMilkCount = (TextView) findViewById(R.id.bottom_milk_count_textview);
    }

    private void bindClickListeners() {
        // The praise layout's listener set below may later be removed by showPraise when the post
        // is already praised.
        bottomMilkLayout.setOnClickListener(new MilkListClickListener(this));
        editSuspendView.findViewById(R.id.express_edit).setOnClickListener
            (new VideoDetailActionListener(this));
        editSuspendView.findViewById(R.id.parise_layout).setOnClickListener
            (new VideoDetailDownloadListener(this));
    }

    private void initTipView() {
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        // The tips view starts in loading state until onDataLoaded either clears it or shows an
        // error; clicks on it go to VideoDetailNetworkListener.
        tipsView.setLoading(true);
        tipsView.setOnClickListener(new VideoDetailNetworkListener(this));
    }

    public PlayerRootView getPlayerRootView() {
        return playerRoot;
    }

    public PlayerRotationLockView getPlayerRotationLockView() {
        return playerRotationLock;
    }

    /**
     * Callback from the controller after a load. An empty first group counts as a failure: both
     * list ends finish with no more data, and the tips view shows the error code as text, so
     * errorCode 5 shows "5". Otherwise it loads the milk-bottle icon, updates the praise bar,
     * fills the adapter, expands groups 0 and 1, passes hasNext to both list ends and clears the
     * loading state.
     */
    public void onDataLoaded(final ArrayList firstGroup, final ArrayList secondGroup,
                             PostInfo info,
                             final boolean hasNext, final int errorCode) {
        if (ImageUtils.isEmpty(firstGroup)) {
            refreshListView.onHeaderRefreshComplete(false, 0);
            refreshListView.onFooterRefreshComplete(false, 0);
            tipsView.showError(errorCode + "");
        } else {
            ImageLoader.getInstance().displayImage(MilkBottleManager.getInstance().getInfo().getIconUrl(),
                bottomMilkBottle, ImageUtils.getDisplayOptions());
            showPraise(info);
            adapter.setGroupData(firstGroup, secondGroup);
            expandableListView.expandGroup(0);
            expandableListView.expandGroup(1);
            refreshListView.onHeaderRefreshComplete(hasNext, 0);
            refreshListView.onFooterRefreshComplete(hasNext, 0);
            tipsView.setLoading(false);
            expandableListView.clearFocus();
            // On a push launch, it scrolls once to the episode the controller finds for cid and
            // vid (any index above -1), then clears fromPush so later reloads keep the user's
            // position.
            if (fromPush) {
                int index = -1;
                String album = detailData.getCid();
                String vid = detailData.getVid();
                if (controller != null) {
                    index = controller.findCoverIndex(album, vid);
                }
                if (index > -1) {
                    scrollToEpisode(index);
                }
                fromPush = false;
            }

        }
    }

    /**
     * A null info leaves the bar untouched. Otherwise info is kept in postInfo and the count is
     * set from getViewCount. When TextViewUtils.containsKeyword matches the root id, the post is
     * shown as already praised: the icon is lit, the layout is made unclickable and its listener
     * is removed.
     */
    private void showPraise(PostInfo info) {
        if (info != null) {
            postInfo = info;
            boolean isUpVoted = TextViewUtils.containsKeyword(postInfo.getRootId());
            if (isUpVoted) {
                ((ImageView) editSuspendView.findViewById(R.id.parise_label)).setImageResource(R
                    .drawable.parise_light);
                editSuspendView.findViewById(R.id.parise_layout).setClickable(false);
                editSuspendView.findViewById(R.id.parise_layout).setOnClickListener(null);
            }

            ((TextView) editSuspendView.findViewById(R.id.parise_num)).setText(
                String.valueOf(postInfo.getViewCount()));
        }

    }

    public void updateEpisode(EpisodeInfo info) {
        if (adapter != null) {
            adapter.setEpisodeInfo(info);
        }
    }

    /**
     * The dialog is created once and reused. Each call replaces the send listener and hint before
     * showing, so the listener given to the constructor only matters on the first call.
     */
    public void showEmoticonInput(EmoticonInputView.EmoticonInputListener listener,
                                  String hint) {
        if (emoticonInput == null) {
            emoticonInput = new EmoticonInputDialog(this, listener);
        }
        emoticonInput.setSendListener(listener);
        emoticonInput.getEmoticonEditText().setHint(hint);
        emoticonInput.show();
    }

    public void hideEmoticonInput() {
        if ((emoticonInput != null) && (emoticonInput.isShowing())) {
            emoticonInput.dismiss();
        }
    }

    /**
     * isLoading is passed in the slot where onDataLoaded passes hasNext.
     */
    public void setLoadingState(boolean isLoading) {
        if (refreshListView != null) {
            refreshListView.onFooterRefreshComplete(isLoading, 0);
        }
    }

    @Override
    public void onPause() {
        if (controller != null) {
            controller.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (controller != null) {
            controller.onResume();
        }

        // Only near the top of the list (first visible position below 5) does it search the
        // visible children for the first DAY_PLAN_LIST DetailHorScrollView and refresh it from
        // DayInfoManager. The search stops at that view even when there is no day info.
        int position = expandableListView.getFirstVisiblePosition();
        if (position < 5) {
            int count = expandableListView.getChildCount();
            for (int index = 0; index < count; index++) {
                View childView = expandableListView.getChildAt(index);
                if (childView == null || !(childView instanceof DetailHorScrollView)) {
                    continue;
                }
                DetailHorScrollView dayListView = (DetailHorScrollView) childView;
                if (dayListView.getDetailViewType() == EDetailViewType.DAY_PLAN_LIST) {
                    if (DayInfoManager.getInstance().getDayInfo() != null) {
                        dayListView.setData(DayInfoManager.getInstance().getDayInfo());
                    }
                    break;
                }
            }
        }

        // This overrides the match-based value from parseJumpParams: on resume, any active cast
        // counts.
        if (DlnaManager.getInstance().isCasting()) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }

        // While casting with cast type 1, the controller is told to stop on resume.
        if (loggedIn && DlnaManager.getInstance().getCastType() == 1) {
            controller.onStop();
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        if (controller != null) {
            controller.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (controller != null) {
            controller.onDestroy();
            // Clearing the reference makes the null-guarded callbacks that arrive afterwards skip
            // the controller.
            controller = null;
        }
        super.onDestroy();
    }

    /**
     * The controller gets first chance at the back press. Only when it does not consume it does
     * the activity set RESULT_OK and go back through the base class, with any exception from that
     * printed and swallowed.
     */
    @Override
    public void onBackPressed() {
        boolean handle = false;
        if (controller != null) {
            handle = controller.handleBackPressed();
        }
        if (!handle) {
            setResult(Activity.RESULT_OK);
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void handleBackPress() {
        if (controller != null) {
            controller.refresh();
        }
    }

    /**
     * Pulling the footer loads more comments through the controller.
     */
    @Override
    public void onFooterRefreshing() {
        if (controller != null) {
            controller.refreshComments();
        }
    }

    /**
     * Requires showEmoticonInput to have created the dialog first.
     */
    public void refreshEmoticon() {
        emoticonInput.clearInput();
    }

    public TextView getBottomMilkCount() {
        return bottomMilkCount;
    }

    public FrameLayout getBottomMilkLayout() {
        return bottomMilkLayout;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public View getEditSuspendView() {
        return editSuspendView;
    }

    public String getVideoId() {
        // Returns an empty string while detailData is unset, which happens when the base parse did
        // not succeed.
        return detailData != null ? detailData.getVid() : "";
    }

    public String getAlbumId() {
        return detailData != null ? detailData.getCid() : "";
    }

    /**
     * The scale animation starts only if the praise icon is visible. The adapter is marked as
     * praising, and the layout blocks clicks until onPraiseResult.
     */
    public void playPraiseAnimation() {
        Animation parise_animation = AnimationUtils.loadAnimation(this, R.anim
            .parise_scale_animation);
        ImageView iv = (ImageView) editSuspendView.findViewById(R.id.parise_label);
        iv.setAnimation(parise_animation);
        if (iv.getVisibility() == View.VISIBLE) {
            iv.startAnimation(parise_animation);
        }
        adapter.setPraiseState(true, false);
        editSuspendView.findViewById(R.id.parise_layout).setClickable(false);
    }

    /**
     * Any running praise animation is cancelled first. Codes 0 and 43 count as success: the shown
     * count is incremented (for example "12" becomes "13"), the icon is lit, the layout becomes
     * clickable again and the adapter is marked as praised. Any other code also lights the icon,
     * but leaves the count and clickability unchanged.
     */
    public void onPraiseResult(int code) {
        ImageView iv = (ImageView) editSuspendView.findViewById(R.id.parise_label);
        Animation parise_animation = iv.getAnimation();
        if (parise_animation != null) {
            parise_animation.cancel();
            iv.setAnimation(null);
        }

        if (code == 0 || code == 43) {
            TextView praiseNum = (TextView) editSuspendView.findViewById(R.id.parise_num);
            // The label must hold a plain integer, as written by showPraise through
            // String.valueOf.
            int num = Integer.valueOf(praiseNum.getText().toString()) + 1;
            praiseNum.setText(String.valueOf(num));
            iv.setImageResource(R.drawable.parise_light);
            editSuspendView.findViewById(R.id.parise_layout).setClickable(true);
            adapter.setPraiseState(false, true);
        } else {
            iv.setImageResource(R.drawable.parise_light);
            adapter.setPraiseState(false, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns a chosen episode under epsode_info_key, which the controller then
        // plays.
        if (requestCode == 1) {//选集
            if (data != null) {
                if (data.hasExtra("epsode_info_key")) {
                    EpisodeInfo info = data.getParcelableExtra("epsode_info_key");
                    controller.playEpisode(info);
                }
            }
        }
        // Checked separately from the request code: any result carrying code 1002 stops the
        // controller.
        if (resultCode == 1002) {
            controller.onStop();
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.setTopicCountPending(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // When the player is ready, the back key is consumed to call requestPlay; otherwise the
        // default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && controller.isPlayerReady()) {
            controller.requestPlay();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void scrollToEpisode(int index) {
        // The selection runs 300 ms later on the handler created with the activity, rather than
        // immediately after the data is set.
        handler.postDelayed(new SelectChildRunnable(this, index), 300);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the current resource configuration rather than newConfig. In portrait, the tips
        // reappear only if setupContent showed them; any other orientation hides them.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            if (restoreOrientation) {
                DlnaQuickTips.getInstance().showFor(quickEntranceView);
            }
        } else {
            // 横屏
            DlnaQuickTips.getInstance().hideTips();
        }
    }

}
