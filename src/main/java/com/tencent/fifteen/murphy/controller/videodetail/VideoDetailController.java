/*
 * Coordinates the video detail screen. It creates the episode, comment, theme, posting, report and
 * like models, listens to all of them, and turns their results into activity updates, toasts and
 * stats events. Episode loading drives the rest: a successful load feeds the player, creates or
 * updates sharing, and starts the first comment load. It also owns the player, orientation and
 * click-handling helpers, which reach back into its package-visible fields, and passes activity
 * lifecycle and back presses on to them.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.emotion.EmoticonInputView;
import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.murphy.activity.VideoDetailActivity;
import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.controller.player.PlayerCallbacks;
import com.tencent.fifteen.murphy.controller.player.PlayerRootController;
import com.tencent.fifteen.murphy.controller.player.ShareController;
import com.tencent.fifteen.murphy.entity.CoverInfo;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.detail.VideoDetail;
import com.tencent.fifteen.murphy.entity.detail.VideoQuery;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.murphy.model.DeliverCommentsModel;
import com.tencent.fifteen.murphy.model.ReportModel;
import com.tencent.fifteen.murphy.model.UpClickModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.comment.EpisodeDetailModel;
import com.tencent.fifteen.murphy.model.detail.PostThemeModel;
import com.tencent.fifteen.murphy.model.comment.VideoCommentModel;
import com.tencent.fifteen.murphy.view.videodetail.CommentPopupMenu;
import com.tencent.fifteen.murphy.view.videodetail.EDetailViewType;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.task.TaskScheduler;
import com.tencent.fifteen.publicLib.utils.CommonUtils;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.stat.MtaReporter;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;
import java.util.Properties;

public class VideoDetailController implements ObservableModel.ModelListener, DeliverCommentsModel.DeliverCallback,
        ReportModel.ReportCallback, UpClickModel.UpClickCallback, CommentPopupMenu.CommentActionListener {

    /**
     * Created in initListViews; the activity gets it through getScrollDispatcher.
     */
    private ScrollListenerDispatcher scrollDispatcher;

    /**
     * Both converters are set at field initialization, before the constructor body hands them to
     * the episode and comment models.
     */
    private LiveItemConverter episodeAdapter = new SectionListConverter();
    private LiveItemConverter replyAdapter = new TopicDetailConverter();
    VideoDetailClickHandler clickHandler;
    VideoDetailActivity activity;
    EpisodeDetailModel episodeModel;

    PlayerRootController playbackController;
    PlayerOrientationController orientationController;
    ShareController shareController;

    private VideoCommentModel commentModel;
    private PostThemeModel themeModel;
    /**
     * Root id of the post last liked; set by onShareClick and read by onUpClickResult.
     */
    private String pendingPostId;
    DeliverCommentsModel postModel;
    private ReportModel reportModel;
    private UpClickModel upClickModel;
    private MilkBottleCountBinder milkCountBinder;



    /**
     * TaskScheduler id of the pending delayed comment refresh; null until the first successful
     * post.
     */
    private String requestId;

    public VideoDetailController(VideoDetailActivity activity) {
        this.activity = activity;
        // Every model is created and registered before initListViews and initControllers run; no
        // request is issued here, loading starts with loadVideoDetail.
        episodeModel = new EpisodeDetailModel(activity, episodeAdapter);
        episodeModel.addListener(this);
        commentModel = new VideoCommentModel(activity, replyAdapter);
        commentModel.addListener(this);
        themeModel = new PostThemeModel(activity);
        themeModel.addListener(this);
        postModel = new DeliverCommentsModel(activity);
        // The casts pick which callback interface this controller is registered under for each
        // model.
        postModel.addListener((DeliverCommentsModel.DeliverCallback) this);
        reportModel = new ReportModel(activity);
        reportModel.addListener((ReportModel.ReportCallback) this);
        upClickModel = new UpClickModel(this.activity);
        upClickModel.addListener((UpClickModel.UpClickCallback) this);
        milkCountBinder = new MilkBottleCountBinder(this.activity.getBottomMilkCount());
        initListViews();
        initControllers();
    }

    private void initListViews() {
        scrollDispatcher = new ScrollListenerDispatcher();
        // Both listeners get every scroll event through the dispatcher, the milk bottle listener
        // first.
        MilkBottleScrollListener milkScrollListener = new MilkBottleScrollListener(activity, activity.getContentLayout(), activity.getBottomMilkLayout());
        scrollDispatcher.addOnScrollListener(milkScrollListener);
        CommentEntryScrollListener commentEntryScrollListener = new CommentEntryScrollListener(activity.getEditSuspendView());
        scrollDispatcher.addOnScrollListener(commentEntryScrollListener);

    }

    private void initControllers() {
        playbackController = new PlayerRootController(activity, activity.getPlayerRootView());
        // playerListener is a field initializer, so it is already set here although it is declared
        // further down.
        playbackController.setListener(playerListener);
        // The orientation controller is given the player controller created just above, so this
        // order must stay.
        orientationController = new PlayerOrientationController(activity, activity.getPlayerRotationLockView(), false);
        orientationController.setPlayerController(playbackController);
        // clickHandler exists only from here on; PlayerCallback and onMilkClick check it for null.
        clickHandler = new VideoDetailClickHandler(activity, this);
    }

    public boolean isPlayerReady() {
        return playbackController.isControllerReady();
    }

    public void requestPlay() {
        playbackController.requestPlay();
    }

    public VideoDetailClickHandler getClickHandler() {
        return clickHandler;
    }

    public void loadVideoDetail(VideoQuery query) {
        if (episodeModel != null) {
            episodeModel.requestEpisodes(query);
        }
    }

    public void refresh() {
        // Refreshes episodes and comments; both results come back through onModelUpdated.
        if (episodeModel != null) {
            episodeModel.refresh();
        }
        if (null != commentModel) {
            commentModel.refresh();
        }
    }

    public void refreshComments() {
        if (null != commentModel) {
            commentModel.refreshComments();
        }
    }

    @Override
    public void onModelUpdated(ObservableModel model, int state, boolean cancel, boolean empty, boolean refresh) {
        // Models are matched by identity and state 0 means success. For the comment model, cancel
        // is passed on as shouldAnimate and empty as pageChanged.
        if (model == episodeModel) {
            onEpisodesLoaded(state);
        }else if (model == commentModel) {
            onDetailLoaded(state, cancel, empty);
        }else if (model == themeModel) {
            showThemeResult(state == 0);
        }
    }

    // 1-based position of the cover whose title matches, or -1
    public int findCoverIndex(String coverTitle, String coverUrl) {
        // Both strings must be non-empty, though only the title is compared. Cover, thumbnail and
        // poster are checked in that order and the first match wins: with cover and poster both
        // titled "A", "A" gives 1.
        if (!TextUtils.isEmpty(coverTitle) && !TextUtils.isEmpty(coverUrl)) {
            VideoDetail detail = episodeModel.getEpisodeResult();
            CoverInfo info;
            if (detail != null) {
                CoverInfo cUrl = detail.getCover();
                info = detail.getThumbnail();
                CoverInfo coverInfo = detail.getPoster();
                if (null != cUrl && coverTitle.equals(cUrl.getTitle())) {
                    return 1;
                } else if (null != info && coverTitle.equals(info.getTitle())) {
                    return 2;
                } else {
                    return coverInfo != null && coverTitle.equals(coverInfo.getTitle()) ? 3 : -1;
                }
            }
        }
        return -1;
    }

    private void onEpisodesLoaded(int state) {
        // A success with no result takes the failure path.
        if (state == 0 && episodeModel.getEpisodeResult() != null) {
            MilkBottleManager.getInstance().setInfo(episodeModel.getEpisodeResult().getMilkBottle());
            showEpisodes(false);
            applyEpisodeState();
            // The first successful load creates the share controller; later loads update it with
            // the video id, or the album id when the video id is empty.
            if (null == shareController) {
                shareController = new ShareController(activity, episodeModel.getEpisodeResult().getShare());
            } else {
                String videoId = activity.getVideoId();
                String albumId = TextUtils.isEmpty(activity.getVideoId()) ? activity.getAlbumId() : videoId;
                shareController.updateShareInfo(episodeModel.getEpisodeResult().getShare(), albumId);
            }
            // applyEpisodeState has just run and may have selected the current episode, so
            // comments can load right away; later loads skip this once comments are loaded.
            if (null != episodeModel.getSelectedEpisode() && !commentModel.isCommentsLoaded()) {
                commentModel.loadComments(episodeModel.getSelectedEpisode().getDescription());
            }
        } else {
            // On failure the activity gets null lists and the raw state.
            activity.onDataLoaded(null, null, null, false, state);
        }
    }

    private void onDetailLoaded(int state, boolean cancel, boolean pageChanged) {
        // Episodes are shown again only on success, but the loading state is updated for every
        // comment result.
        if (0 == state) {
            showEpisodes(cancel);
        }

        activity.setLoadingState(pageChanged);
    }

    private void showEpisodes(boolean shouldAnimate) {
        // Nothing is shown until episodes exist. Comments are passed only when non-empty, and the
        // post info only when shouldAnimate is true; an empty comment list sends null comments
        // with refreshing false.
        if (!ImageUtils.isEmpty(episodeModel.getEpisodes())) {
            ArrayList comments = commentModel.getDataList();
            if (!ImageUtils.isEmpty(comments)) {
                if (shouldAnimate) {
                    activity.onDataLoaded(episodeModel.getEpisodes(), comments, commentModel.getPostInfo(), commentModel.isRefreshing(), 0);
                } else {
                    activity.onDataLoaded(episodeModel.getEpisodes(), comments, null, commentModel.isRefreshing(), 0);
                }
            } else {
                activity.onDataLoaded(episodeModel.getEpisodes(), null, null, false, 0);
            }

        }
    }

    private void showThemeResult(boolean isSuccess) {
        // A theme result starts a comment refresh unless one is running, then shows a success or
        // failure toast.
        if (!commentModel.isRefreshing()) {
            commentModel.refreshComments();
        }
        if (isSuccess) {
            ToastUtil.showResToastQuietly(activity, R.string.fancircle_post_theme_success);
        } else {
            ToastUtil.showResToastQuietly(activity, R.string.fancircle_post_theme_failed);
        }
    }

    private void applyEpisodeState() {
        if (episodeModel.getEpisodeResult() != null) {
            playbackController.notifyVideoDetail(episodeModel.getEpisodeResult());
            if (episodeModel.getEpisodeResult().getMilkBottle() != null) {
                playbackController.notifyMilkBottle(episodeModel.getEpisodeResult().getMilkBottle());
            }
            EpisodeInfo info = episodeModel.getCurrentEpisode();
            // The current episode is played and selected only if it has a vid and either nothing
            // is selected yet or the player is not playing, so a reload does not restart a playing
            // video.
            if (null != info && !ImageUtils.isEmpty(info.getVid())
                    && (null == episodeModel.getSelectedEpisode() || !playbackController.isPlaying())) {
                playbackController.playEpisode(info);
                episodeModel.setSelectedEpisode(info);
                activity.updateEpisode(info);
            }
            // The title is shown only when the user's danmu status is on and the episode is both
            // free and VIP; every other case hides it.
            if (AccountPrefs.isUserDanmuStatus()) {
                if (null != info && info.isFree() && info.isVip()) {
                    playbackController.setTitleVisible(true);
                } else {
                    playbackController.setTitleVisible(false);
                }
            } else {
                playbackController.setTitleVisible(false);
            }
        }
    }

    public ScrollListenerDispatcher getScrollDispatcher() {
        return scrollDispatcher;
    }

    public void playEpisode(EpisodeInfo episode) {
        // Episodes without a vid are ignored; otherwise the player, the selection and the activity
        // are updated together.
        if (episode != null && !ImageUtils.isEmpty(episode.getVid())) {
            episode.setLiked(true);
            playbackController.playEpisode(episode);
            episodeModel.setSelectedEpisode(episode);
            activity.updateEpisode(episode);
        }
    }

    private PlayerCallbacks playerListener = new PlayerCallback(this);


    @Override
    public void onReply(PostInfo post, boolean fromDots) {
        Logger.debug("testtest", "onCommentClick " + post.getRootId());
        // The hint uses the abbreviated nickname of the post's author, so the post and its author
        // must be non-null.
        String commentHint = this.activity.getResources().getString(R.string.reply_other_comment, TextViewUtils.abbreviate(post.getAuthor().getNick()));
        activity.showEmoticonInput(new CommentSubmitListener(post, fromDots), commentHint);
    }

    @Override
    public void onReport(PostInfo post) {
        // Reports are sent only when the login check passes.
        if (LoginManager.getInstance().checkLoginState(activity)) {
            this.reportModel.submitReport(post.getRootId(), post.getType());
        }
    }

    public void onPause() {
        // Pause and stop reach the player; pause also turns the orientation listener off, and
        // onResume turns it back on.
        if (null != this.playbackController) {
            this.playbackController.onPagePause();
        }
        if (null != this.orientationController) {
            this.orientationController.disableOrientationListener();
        }
    }

    public void onResume() {
        if (null != this.playbackController) {
            this.playbackController.onPageResume();
        }
        if (null != this.orientationController) {
            this.orientationController.enableOrientationListener();
        }
    }

    public void onStop() {
        if (null != this.playbackController) {
            this.playbackController.onPageStop();
        }
    }

    public void onDestroy() {
        if (this.playbackController != null) {
            // Playback is stopped before the receiver is released.
            this.playbackController.stopPlayback();
            this.playbackController.releaseReceiver();
        }
    }

    /**
     * The orientation controller handles back first. Without it, a landscape configuration is
     * forced to portrait and the press counts as consumed.
     */
    public boolean handleBackPressed() {
        if (null != this.orientationController) {
            return this.orientationController.exitLandscapeIfNeeded();
        }
        boolean isExitLandscape = false;
        if (null != this.activity && Configuration.ORIENTATION_LANDSCAPE == this.activity.getResources().getConfiguration().orientation) {
            isExitLandscape = true;
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return isExitLandscape;
    }

    @Override
    public void onRepliesResult(int rtnCode, PostInfo post) {
        // Success refreshes the emoticon input and shows a toast; any non-zero code shows the
        // failure toast.
        if (0 == rtnCode && null != this.activity) {
            this.activity.refreshEmoticon();

            DeviceInfoUtils.showToast(this.activity, this.activity.getResources().getString(R.string.fancircle_post_theme_success));
            // Schedules a refresh unless one is already running and the list is empty or holds 50
            // or more comments. E.g. refreshing with 30 comments still schedules, refreshing with
            // 60 does not, and not refreshing always schedules.
            if (!commentModel.isRefreshing() || (!ImageUtils.isEmpty(commentModel.getDataList()) && commentModel.getDataList().size() < 50)) {
                commentModel.setRefreshing(true);
                // a new post replaces any pending delayed refresh
                if (!ImageUtils.isEmpty(requestId)) {
                    TaskScheduler.getInstance().cancel(requestId);
                }
                // RefreshTask runs after 1000 ms; the returned id lets the next successful post
                // cancel it.
                requestId = TaskScheduler.getInstance().schedule(new RefreshTask(this), 1000L, true);
            }
        } else if (null != this.activity) {
            DeviceInfoUtils.showToast(this.activity, this.activity.getResources().getString(R.string.fancircle_post_theme_failed));
        }
    }

    @Override
    public void onResult(int rtnCode) {
        if (0 == rtnCode && null != this.activity) {
            DeviceInfoUtils.showToast(this.activity, this.activity.getResources().getString(R.string.fancircle_report_success));
        }
    }


    /**
     * Input listener for one reply session, tied to the post being answered; fromDots records
     * where the reply was started.
     */
    public class CommentSubmitListener implements EmoticonInputView.EmoticonInputListener {
        private PostInfo postInfo;
        private boolean fromDots;

        public CommentSubmitListener(PostInfo postInfo, boolean fromDots) {
            this.postInfo = postInfo;
            this.fromDots = fromDots;
        }

        VideoDetailController getController() {
            return VideoDetailController.this;
        }

        @Override
        public boolean onMessageSend(View view, String sendStr) {
            // Text is trimmed first, so whitespace-only input counts as empty and returns false
            // after a toast.
            sendStr = sendStr.trim();
            if (ImageUtils.isEmpty(sendStr) && VideoDetailController.this.activity != null) {
                DeviceInfoUtils.showToast(VideoDetailController.this.activity, VideoDetailController.this.activity.getResources().getString(R.string.express_content_can_not_null));
                return false;
            }
            // The new PostInfo copies only id, type and root id from the target; the typed text
            // goes into its videoUrl field.
            PostInfo post = new PostInfo();
            post.setId(this.postInfo.getId());
            post.setType(this.postInfo.getType());
            post.setRootId(this.postInfo.getRootId());
            post.setVideoUrl(sendStr);
            Logger.debug("testtest", "send post id is " + post.getRootId());
            // When logged in through neither QQ nor Weixin, a LoginCallback holding the built post
            // is registered before the login prompt; true is returned and no stats event is sent.
            if (!LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ) && !LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN)) {
                // the post is sent once the login finishes
                LoginActivity.addListener(new LoginCallback(this, post));
                LoginManager.getInstance().checkLoginState(VideoDetailController.this.activity);
                return true;
            }
            VideoDetailController.this.postModel.loadLatest(post);
            // Replies to a post with a parent report comment_type comment with scene dots or
            // content; others report topic with scene bottom.
            Properties prop = this.postInfo.buildStatProperties();
            if (this.postInfo.hasParent()) {
                prop.put("comment_type", "comment");
                if (this.fromDots) {
                    prop.put("scene", "dots");
                } else {
                    prop.put("scene", "content");
                }
            } else {
                prop.put("comment_type", "topic");
                prop.put("scene", "bottom");
            }
            MtaReporter.reportEventWithProps("bo_common_comment", prop);
            return true;
        }
    }

    public void onMilkClick() {
        if (null != this.clickHandler) {
            // getEpisodeResult must be non-null here, so episodes must have loaded.
            this.clickHandler.jumpToMilk(this.episodeModel.getEpisodeResult().getMilkBottle());
        }
    }

    public void onTopicEditClick(View v, PostInfo detail) {
        if (null != this.clickHandler) {
            // Reuses the click handler's TOPIC_EDIT branch, passing the view type enum itself as
            // the ViewTyped.
            this.clickHandler.onItemClick(EDetailViewType.TOPIC_EDIT, v, detail);
        }
    }

    /**
     * pendingPostId is set before the login check so onUpClickResult can use it. The animation
     * plays before any result arrives.
     */
    public void onShareClick(PostInfo detail) {
        this.pendingPostId = detail.getRootId();
        // The like request and animation happen only when the login check passes; pendingPostId is
        // set either way.
        if (LoginManager.getInstance().checkLoginState(this.activity)) {
            this.upClickModel.upClick(detail.getId(), detail.getRootId(), detail.getType());
            this.activity.playPraiseAnimation();
        }
    }

    @Override
    public void onUpClickResult(int returnCode) {
        if (null != this.activity) {
            // Code 0 records the post as a keyword and keeps pendingPostId; code 43 records it and
            // then clears it; any other code only clears it. The activity gets the raw code
            // whenever it is present.
            if (returnCode == 0) {
                TextViewUtils.addKeyword(this.pendingPostId);
                DeviceInfoUtils.showToast(this.activity, this.activity.getResources().getString(R.string.praise_success));
            } else if (returnCode == 43) {
                TextViewUtils.addKeyword(this.pendingPostId);
                this.pendingPostId = null;
                DeviceInfoUtils.showToast(this.activity, this.activity.getResources().getString(R.string.have_praised));
            } else {
                this.pendingPostId = null;
                DeviceInfoUtils.showToast(this.activity, this.activity.getResources().getString(R.string.praise_failed));
            }
            this.activity.onPraiseResult(returnCode);
        }
    }

    public void notifyDlnaPressed() {
        // Both DLNA notifications pass straight to the player controller.
        this.playbackController.notifyDlnaPressed();

    }

    public void notifyDlnaHidden() {
        this.playbackController.notifyDlnaHidden();
    }
}
