/*
 * The activity calls loadVoteTask, and the task model runs the loaded task through
 * GuessVoteTaskConverter, which writes taskInfo, voteId and commentTargetId back into this
 * controller, builds the vote rows via buildVoteItems and starts the comment load.
 * VoteCommentConverter then stores the latest comment page in currentComment. Both models report
 * to onModelUpdated, which gives the activity the vote rows and comment rows together. Clicks on
 * vote rows update a single or multiple selection, a click on the completion row sends the vote,
 * and onVoteEvent rebuilds the rows when it succeeds. Posting, replying and reporting open a
 * blocking dialog that the deliver and report callbacks dismiss.
 */
package com.tencent.fifteen.murphy.controller;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.activity.GuessVoteTaskActivity;
import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.BaseData;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.GuessVoteListItemInfo;
import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.murphy.entity.detail.PostList;
import com.tencent.fifteen.murphy.model.DeliverCommentsModel;
import com.tencent.fifteen.murphy.model.GuessVoteTaskModel;
import com.tencent.fifteen.murphy.model.ReportModel;
import com.tencent.fifteen.murphy.model.VoteEventModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.comment.VideoCommentModel;
import com.tencent.fifteen.murphy.view.Community.vote.EVoteViewType;
import com.tencent.fifteen.murphy.view.Community.vote.VoteViewFactory;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.murphy.view.videodetail.CommentPopupMenu;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Controller for the guess/vote task screen.
 * Loads the vote task and its comments, handles vote selection and submission,
 * and posts or reports comments through VoteEventModel, DeliverCommentsModel and ReportModel.
 */
public class GuessVoteController implements VoteEventModel.VoteEventCallback,
        ObservableModel.ModelListener,
        DeliverCommentsModel.DeliverCallback,
        ReportModel.ReportCallback,
        OnItemClickListener,
        CommentPopupMenu.CommentActionListener {

    private GuessVoteTaskActivity activity;
    private GuessVoteTaskModel taskModel;
    /**
     * Package-private because GuessVoteTaskConverter starts the comment load on it.
     */
    VideoCommentModel commentModel;

    private VoteEventModel voteModel;
    private DeliverCommentsModel commentPostModel;
    private ReportModel reportModel;

    private AlertDialog loadingDialog;
    /**
     * Set from the task's progress value in buildVoteItems; with any value other than 1 or 2,
     * toggleSelection ignores clicks, and isSelectionValid treats it like mode 2.
     */
    private int selectionMode; //1--single; 2--multi
    private boolean hasSelected = false;
    private GuessVoteListItemInfo selectedItem;
    private ArrayList selectedItems;

    String voteId;
    private String eventId;
    /**
     * Taken from the task's reward text by GuessVoteTaskConverter and used again to reload
     * comments after a successful post.
     */
    String commentTargetId;
    /**
     * The post picked by the last reply or report action; postReply copies it, so no reply is sent
     * until onReply has set it.
     */
    private PostInfo lastPostInfo = null;
    GuessVoteTaskInfo taskInfo;
    /**
     * Latest comment page, stored by VoteCommentConverter; postComment takes its post's root id,
     * type and id, and does nothing while it is null.
     */
    PostList currentComment;

    /**
     * Both converters get this controller so they can write loaded state back into its
     * package-private fields.
     */
    private LiveItemConverter taskConverter = new GuessVoteTaskConverter(this);
    private LiveItemConverter commentConverter = new VoteCommentConverter(this);

    /**
     * Each model registers this controller as its listener; release later detaches it only from
     * the task and comment models.
     */
    public GuessVoteController(GuessVoteTaskActivity activity) {
        this.activity = activity;

        taskModel = new GuessVoteTaskModel(this.activity, taskConverter);
        taskModel.addListener(this);

        commentModel = new VideoCommentModel(this.activity, commentConverter);
        commentModel.addListener(this);

        voteModel = new VoteEventModel(this.activity);
        voteModel.addListener((VoteEventModel.VoteEventCallback) this);

        commentPostModel = new DeliverCommentsModel(this.activity);
        commentPostModel.addListener((DeliverCommentsModel.DeliverCallback) this);

        reportModel = new ReportModel(this.activity);
        reportModel.addListener((ReportModel.ReportCallback) this);
        selectedItems = new ArrayList();
    }

    public void loadVoteTask(String eventId, String voteId) {
        // An empty eventId makes the call do nothing; voteId is not checked and can later be
        // replaced by the task's own vote id in GuessVoteTaskConverter.
        if (!ImageUtils.isEmpty(eventId)){

            this.eventId = eventId;
            this.voteId = voteId;
            if(taskModel != null){
                taskModel.loadTask(eventId, voteId);
            }
        }
    }

    public void release() {
        if (taskModel != null) {
            taskModel.removeListener(this);
        }
        if (commentModel != null) {
            commentModel.removeListener(this);
        }
    }

    public void refreshComments() {
        commentModel.loadNextPage();
    }

    /**
     * Submit a new comment for the current vote task
     */
    public void postComment(String content) {
        // Nothing is sent and no dialog is shown unless the text passes validation and a comment
        // page has been loaded.
        if (TextViewUtils.validateInput(activity, content, null) && currentComment != null) {
            showLoading();
            PostInfo postInfo = new PostInfo();
            postInfo.setRootId(currentComment.getPost().getRootId());
            postInfo.setType(currentComment.getPost().getType());
            postInfo.setId(currentComment.getPost().getId());
            // The typed text goes into the video URL field and the content field gets a fixed
            // value; postReply follows the same layout, replacing only the video URL on its copy.
            postInfo.setVideoUrl(content);
            postInfo.setContent("ok");
            commentPostModel.loadLatest(postInfo);

            MtaReporter.reportEventWithProps("bo_vote_comment", postInfo.buildStatProperties());
        }
    }

    /**
     * Reply to an existing comment
     */
    public void postReply(String content) {
        if (TextViewUtils.validateInput(activity, content, null) && lastPostInfo != null) {
            showLoading();
            PostInfo newInfo = new PostInfo(lastPostInfo);
            newInfo.setVideoUrl(content);
            commentPostModel.loadLatest(newInfo);

            MtaReporter.reportEventWithProps("bo_vote_comment", newInfo.buildStatProperties());
        }
    }

    /**
     * Called when the vote task or the comment list has been loaded.
     */
    @Override
    public void onModelUpdated(ObservableModel model, int error, boolean isReturn, boolean loadAll, boolean hasMore) {
        // Tells the activity which model triggered the update; the data passed is rebuilt from
        // both models either way.
        boolean isComment = model instanceof VideoCommentModel;
        if (error == 0) {
            ArrayList voteItems = taskModel.getItems();
            // The vote rows must exist for anything to be shown: with no task items, even a
            // successful comment load reaches the activity as null data with error 0.
            if (!ImageUtils.isEmpty(voteItems)) {
                ArrayList commentItems = commentModel.getDataList();
                if (!ImageUtils.isEmpty(commentItems)) {
                    // The refresh flag is only passed on when comments exist; without them it is
                    // always false.
                    activity.onDataLoaded(voteItems, commentItems, commentModel.isRefreshing(), 0, isComment);
                } else {
                    activity.onDataLoaded(voteItems, null, false, 0, isComment);
                }
            } else {
                activity.onDataLoaded(null, null, false, error, isComment);
            }
        } else {
            activity.onDataLoaded(null, null, false, error, isComment);
        }
    }

    /**
     * Build vote view items from the loaded vote task (called by GuessVoteTaskConverter).
     */
    ArrayList buildVoteItems(GuessVoteTaskInfo info) {
        ArrayList items = new ArrayList();

        // Title row
        if (info.getDetail() != null) {
            items.add(new VoteViewFactory.VoteItem(EVoteViewType.VOTETITLE, info.getDetail()));
        }

        selectionMode = info.getProgress();

        // Voting is closed once the end time has passed or the task is completed
        long startTime = info.getStartTime();
        long endTime = info.getEndTime();
        // The end time is compared in seconds since the epoch; once it has passed, or the task is
        // completed, every step is marked as voted.
        boolean isExpiredOrCompleted = (System.currentTimeMillis() / 1000 > endTime) || info.isCompleted();

        if (!ImageUtils.isEmpty(info.getSteps())) {
            ArrayList steps = info.getSteps();

            for (int i = 0; i < steps.size(); ++i) {
                ((GuessVoteListItemInfo) steps.get(i)).setVoted(isExpiredOrCompleted);
                ((GuessVoteListItemInfo) steps.get(i)).setRank(i);
                items.add(new VoteViewFactory.VoteItem(EVoteViewType.VOTECONTENT, steps.get(i)));
            }

            // The completion row, which triggers the vote on click, is added only when the task
            // has steps.
            items.add(new VoteViewFactory.VoteItem(EVoteViewType.VOTECOMPLETEVIEW, info));
        }

        // Comment section title
        items.add(new VoteViewFactory.VoteItem(EVoteViewType.COMMENTTITLE, null));

        return items;
    }

    private void clearSelection() {
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
    }

    /**
     * Toggle the selection state of a vote item based on user's click.
     */
    private void toggleSelection(GuessVoteListItemInfo item, boolean isChecked) {
        // Single mode: the old item is unselected and the clicked one selected before the list
        // refreshes. selectedItem is replaced only when isChecked is true; when it is false, the
        // stored item is left unselected, so isSelectionValid rejects a vote until a checked click
        // comes in.
        if (selectionMode == 1) {
            clearSelection();
            if (!hasSelected) {
                hasSelected = true;
            }
            item.setSelected(true);
            activity.refreshList();
            if (isChecked) {
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                }
                selectedItem = item;
            } else if (selectedItem != null) {
                selectedItem.setSelected(false);
            }
        } else if (selectionMode == 2) {
            // Multi mode keeps a list of items; a second checked click on the same item adds it
            // again, and an unchecked click removes one occurrence.
            if (isChecked) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
        }
    }

    @Override
    public void onItemClick(ViewTyped viewTyped, View view, Object data) {
        // The keyboard is hidden on every row click before the row type is handled.
        activity.hideInput();
        switch ((EVoteViewType) viewTyped.getViewType()) {
            case VOTECONTENT:
                if (view.getTag() != null && view.getTag() instanceof GuessVoteListItemInfo) {
                    // A click whose data is not a Boolean counts as unchecked.
                    Boolean isChecked = data instanceof Boolean ? (Boolean) data : false;
                    toggleSelection((GuessVoteListItemInfo) view.getTag(), isChecked);
                }
                break;
            case VOTECOMPLETEVIEW:
                String voteKey = null;
                if (selectionMode == 1) {
                    // The login check runs first, so the empty-selection tip from isSelectionValid
                    // is shown only to logged-in users once the task has loaded.
                    if (LoginManager.getInstance().checkLoginState(activity) && taskInfo != null && this.isSelectionValid(selectionMode) && selectedItem != null) {
                        voteKey = selectedItem.getTitle();
                        voteModel.startVoteEvent(eventId, voteId, taskInfo.getIconUrl(), selectedItem.getTitle());
                    }
                } else if (LoginManager.getInstance().checkLoginState(activity) && taskInfo != null && this.isSelectionValid(selectionMode)) {

                    // The vote key is each selected title followed by a comma, in selection order;
                    // for example, titles A and B give "A,B,".
                    voteKey = "";
                    Iterator iterator = selectedItems.iterator();
                    while (iterator.hasNext()) {
                        GuessVoteListItemInfo item = (GuessVoteListItemInfo) iterator.next();
                        voteKey = new StringBuilder(String.valueOf(voteKey)).append(item.getTitle()).append(",").toString();
                    }
                    voteModel.startVoteEvent(eventId, voteId, taskInfo.getIconUrl(), voteKey);
                }

                // voteKey stays null when any check fails, so the stat event is only reported for
                // a vote request that was actually sent.
                if (!TextUtils.isEmpty(voteKey)) {
                    Properties properties = new Properties();
                    properties.put("eventId", eventId);
                    properties.put("voteid", voteId);
                    properties.put("select", voteKey);
                    MtaReporter.reportEventWithProps("bo_vote_vote", properties);
                }
                break;
            default:
                // Any other row type casts its data to BaseData; null data or an empty jump URL
                // opens nothing.
                openJumpUrl((BaseData) data);
                break;
        }
    }

    private void openJumpUrl(BaseData info) {
        if (info != null && !ImageUtils.isEmpty(info.getJumpUrl())) {
            JumpManager.getInstance().openPage(this.activity, info.getJumpUrl());
        }
    }

    public void showLoading() {
        // A new dialog is created on every call and the field keeps only the latest one, so
        // hideLoading dismisses only that one.
        loadingDialog = new AlertDialog.Builder(activity).create();
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        // Full width and wrap-content height, the Android MATCH_PARENT and WRAP_CONTENT values.
        window.setLayout(-1, -2);
        window.setContentView(R.layout.fancircle_loading_layout);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void resetSelection() {
        selectedItem = null;
        selectedItems.clear();
    }

    @Override
    public void onVoteEvent(GuessVoteTaskInfo info) {
        if (info != null && info.getTaskId() == 0) {
            info.setRewardText(taskInfo.getRewardText());
            activity.onDataLoaded(buildVoteItems(info), null, commentModel.isRefreshing(), 0, false);
            resetSelection();
        } else if (info != null && info.getTaskId() == 1011) {
            if (!taskModel.isExpired()) {
                activity.showTips(23);
            } else {
                activity.showTips(25);
            }
        } else if (info != null && info.getTaskId() == 1012) {
            activity.showTips(24);
            activity.finish();
        } else {
            activity.showTips(16);
        }
    }

    /**
     * Shows tip 17 as a side effect whenever it returns false; any mode other than 1 is checked
     * against the multi-selection list.
     */
    public boolean isSelectionValid(int mode) {
        if (mode == 1) {
            if (this.selectedItem == null || !this.selectedItem.isSelected()) {
                activity.showTips(17);
                return false;
            }
        } else if (this.selectedItems == null || this.selectedItems.size() == 0) {
            activity.showTips(17);
            return false;
        }
        return true;
    }

    // ================= Comment action callbacks (CommentActionListener) =================
    @Override
    public void onReply(PostInfo postInfo, boolean isReply) {
        // isReply is not used; the stored post becomes the base copied by postReply once the user
        // submits the input opened here.
        lastPostInfo = postInfo;
        activity.showCommentInput(1);
    }

    @Override
    public void onReport(PostInfo postInfo) {
        // The dialog opens before the request and onResult dismisses it; postInfo must be
        // non-null, since its root id is read at once.
        showLoading();
        lastPostInfo = postInfo;
        reportModel.submitReport(lastPostInfo.getRootId(), lastPostInfo.getType());
    }

    // ================= Callbacks from DeliverCommentsModel/ReportModel =================
    @Override
    public void onRepliesResult(int status, PostInfo post) {
        // Dismisses the dialog opened by postComment or postReply.
        hideLoading();
        activity.hideInput();
        if (status == 0) {
            // On success, when the model reports no more pages, it is marked refreshing and the
            // next page is loaded; otherwise, when no more than 20 comments are loaded, the whole
            // list is reloaded for commentTargetId. With more than 20 loaded, nothing is reloaded.
            if (!commentModel.getHasMore()) {
                commentModel.setRefreshing(true);
                commentModel.loadNextPage();
            } else if (commentModel.getDataList() != null && commentModel.getDataList().size() <= 20) {
                commentModel.loadComments(commentTargetId);
            }
            activity.showTips(19);
        } else {
            activity.showTips(20);
        }
    }

    @Override
    public void onResult(int result) {
        hideLoading();
        if (result == 0) {
            activity.showTips(21);
        } else {
            activity.showTips(22);
        }
    }

    // ================= Accessors =================
    public boolean canVote() {
        // Depends only on the task model's expiry, not on whether the task is completed.
        return !taskModel.isExpired();
    }
}
