/*
 * Drives the post detail screen: loading the post and its replies, praising, reporting, replying
 * and sharing. The constructor builds one model per action and registers this controller as each
 * model's callback. Results therefore return through onModelUpdated, onUpClickResult, onResult and
 * onRepliesResult, which update the activity. Replies go from the emoticon input through
 * onMessageSend into reportPost and the deliver model. replyMode, replyTarget and lastPostId
 * decide which post a reply attaches to and when the draft is cleared. mainPost and shareInfo are
 * filled by ThemeDetailListConverter on a refreshed load, and the praise, reply and share paths
 * read them.
 */
package com.tencent.fifteen.murphy.controller;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.emotion.EmoticonInputDialog;
import com.tencent.fifteen.emotion.EmoticonInputView;
import com.tencent.fifteen.murphy.activity.PostListDetailActivity;
import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.ShareInfo;
import com.tencent.fifteen.murphy.loader.community.PostDetailListLoader;
import com.tencent.fifteen.murphy.model.DeliverCommentsModel;
import com.tencent.fifteen.murphy.model.PostDetailListModel;
import com.tencent.fifteen.murphy.model.ReportModel;
import com.tencent.fifteen.murphy.model.UpClickModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.view.Community.ThemeMenuPopup;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.murphy.view.videodetail.CommentPopupMenu;
import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.share.ShareData;
import com.tencent.fifteen.publicLib.share.ShareManager;
import com.tencent.fifteen.publicLib.share.ShareUIData;
import com.tencent.fifteen.publicLib.share.shareui.ShareIconDialog;
import com.tencent.fifteen.publicLib.share.shareui.ShareIconItem;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.ArrayList;
import java.util.Properties;

public class PostDetailController
  implements EmoticonInputView.EmoticonInputListener, UpClickModel.UpClickCallback, ObservableModel.ModelListener, DeliverCommentsModel.DeliverCallback, ReportModel.ReportCallback, OnItemClickListener, CommentPopupMenu.CommentActionListener, ShareManager.ShareListener, ShareIconDialog.ShareActionListener
{
  private PostListDetailActivity activity;
  private ThemeMenuPopup moreMenu;
  private EmoticonInputDialog emoticonInput;
  private ReportModel reportModel;
  private UpClickModel praiseModel;
  private DeliverCommentsModel deliverModel;
  /**
   * Package-visible so ThemeDetailListConverter can cache and store theme detail through it.
   */
  PostDetailListModel detailModel;
  /**
   * Set by ThemeDetailListConverter on refreshed loads and null until then, which the praise and
   * stats methods check for.
   */
  PostInfo mainPost;
  ShareInfo shareInfo;
  /**
   * Passed to every query. refresh, searchPosts and loadLatest reset it to 2, while reloadPosts
   * takes any value.
   */
  private int loadType = 2;
  private boolean praised = false;
  /** 回复谁的id */
  private String lastPostId = "";
  /** 显示给用户的提示语 */
  private String hintText = "";
  /**
   * 1 means a reply to the main post and 2 a reply to replyTarget. refreshReplyHint and
   * onMessageSend branch on it.
   */
  private int replyMode;
  private PostInfo replyTarget;
  /**
   * Picks the stats scene for comment replies. It is true when the reply starts from onReply, sent
   * as dots, and false from replyToComment, sent as content.
   */
  private boolean replyToComment;
  private int loaderType;
  private String keyword;
  private AlertDialog loadingDialog;
  private String forumId;
  String topicId;
  /**
   * Converts loaded pages into list items and fills mainPost and shareInfo. It is handed to the
   * detail model in the constructor.
   */
  private LiveItemConverter listCallback = new ThemeDetailListConverter(this);
  
  /**
   * Calls refreshReplyHint again after a successful login.
   */
  LoginListener loginListener = new PostDetailLoginListener(this);
  
  public PostDetailController(PostListDetailActivity activity)
  {
    this.activity = activity;
    moreMenu = new ThemeMenuPopup(this.activity, this);
    emoticonInput = new EmoticonInputDialog(this.activity, this);
    detailModel = new PostDetailListModel(this.activity, listCallback);
    // Each model gets this controller as its listener, so every asynchronous result comes back to
    // the matching callback below.
    detailModel.addListener(this);
    deliverModel = new DeliverCommentsModel(this.activity);
    deliverModel.addListener((DeliverCommentsModel.DeliverCallback) this);
    reportModel = new ReportModel(this.activity);
    reportModel.addListener((ReportModel.ReportCallback) this);
    praiseModel = new UpClickModel(this.activity);
    praiseModel.addListener((UpClickModel.UpClickCallback) this);
  }
  
  public PostInfo getMainPost()
  {
    return mainPost;
  }
  
  public void setData(String forumId, String topicId, String keyword, int loaderType)
  {
    this.forumId = forumId;
    this.topicId = topicId;
    this.keyword = keyword;
    this.loaderType = loaderType;
  }
  
  public void reloadPosts(int loadType, int loaderType)
  {
    this.loadType = loadType;
    this.loaderType = loaderType;
    // The keyword passed is always empty here, so this path never filters by search text.
    detailModel.updateQuery(forumId, topicId, "", loadType, loaderType);
  }
  
  public void refresh()
  {
    loadType = 2;
    loaderType = PostDetailListLoader.MODE_LATEST;
    // Only refresh clears the model's items before querying.
    detailModel.clearItems();
    detailModel.updateQuery(forumId, topicId, "", loadType, loaderType);
  }
  
  public void searchPosts(String keyword)
  {
    loadType = 2;
    loaderType = PostDetailListLoader.MODE_FILTERED;
    // The keyword argument is not stored. loadMore repeats the search with the keyword saved by
    // setData.
    detailModel.updateQuery(forumId, topicId, keyword, loadType, loaderType);
  }
  
  public void loadLatest()
  {
    loadType = 2;
    loaderType = PostDetailListLoader.MODE_HOT;
    detailModel.updateQuery(forumId, topicId, "", loadType, loaderType);
  }
  
  public void loadMore()
  {
    // In filtered mode the next page repeats the search. Any other mode falls back to a hot-sorted
    // load.
    if (loaderType == PostDetailListLoader.MODE_FILTERED)
    {
      searchPosts(keyword);
      return;
    }
    loadLatest();
  }
  
  public void stopLoading()
  {
    detailModel.loadNextPage();
  }
  
  public void praisePost(ImageView view)
  {
    // Acts only when logged in and checkDeliverable() is false. praised is recomputed from the
    // keyword store, which onUpClickResult fills with the post's root id.
    if ((LoginManager.getInstance().checkLoginState(this.activity)) && (!detailModel.checkDeliverable()))
    {
      this.praised = TextViewUtils.containsKeyword(this.topicId);
      if (!this.praised)
      {
        view.setImageResource(R.drawable.fancircle_detail_zan_clicked);
        Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.fancircle_expand_animation);
        view.setAnimation(animation);
        animation.start();
        if (this.mainPost != null)
        {
          // The count is raised locally before likePost sends the request.
          this.mainPost.setUpCount(this.mainPost.getUpCount() + 1);
          this.activity.setUpCount(this.mainPost.getUpCount());
        }
        likePost();
        this.praised = true;
      }
    }
  }
  
  public void showLoadingDialog()
  {
	loadingDialog = new AlertDialog.Builder(activity).create();  
	loadingDialog.show();  
	loadingDialog.setCanceledOnTouchOutside(false);
	Window window = loadingDialog.getWindow();
	window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
	// The content view is set after show(), because show() is where the AlertDialog installs its
	// own layout, which would otherwise replace this one.
	window.setContentView(R.layout.fancircle_loading_layout);
  }
  
  public void dismissLoadingDialog()
  {
    // Skipped when the activity is finishing or no dialog was ever created.
    if ((!activity.isFinishing()) && (loadingDialog != null) && (loadingDialog.isShowing())) {
      loadingDialog.dismiss();
    }
  }
  
  @Override
  public void onUpClickResult(int result)
  {
    if (result == 0)
    {
      TextViewUtils.addKeyword(mainPost.getRootId());
      DeviceInfoUtils.showToast(activity, activity.getResources().getString(R.string.praise_success));
      return;
    }
    // 43 is handled like success, recording the root id so praisePost skips it. It also rebinds
    // the post and shows the already-praised message.
    if (result == 43)
    {
      TextViewUtils.addKeyword(mainPost.getRootId());
      activity.bindPost(mainPost);
      DeviceInfoUtils.showToast(activity, activity.getResources().getString(R.string.have_praised));
      return;
    }
    DeviceInfoUtils.showToast(activity, activity.getResources().getString(R.string.praise_failed));
  }
  
  @Override
  public void onResult(int result)
  {
    // Callback for reportModel submissions from onReport and refreshPostStats.
    if (result == 0)
    {
      activity.showResultTip(21);
      return;
    }
    activity.showResultTip(22);
  }
  
  public void incrementReplyCount()
  {
    if (mainPost != null) {
      mainPost.setCommentCount(1 + mainPost.getCommentCount());
    }
    activity.bindPost(mainPost);
  }
  
  @Override
  public void onRepliesResult(int result, PostInfo info)
  {
    // Runs for every result, closing the dialog that reportPost opened before delivering.
    dismissLoadingDialog();
    if (result == 0)
    {
      // If the list had reached its end, paging is re-enabled in hot order and another page is
      // loaded.
      if (!detailModel.getHasMore())
      {
        detailModel.setHasMore(true);
        detailModel.setSortType(PostDetailListLoader.MODE_HOT);
        detailModel.loadNextPage();
      }
      incrementReplyCount();
      activity.showResultTip(19);
      // The draft is cleared only on success, so a failed reply keeps its text.
      emoticonInput.getEmoticonEditText().setText("");
      return;
    }
    activity.showResultTip(20);
  }
  
  public void onReplyClicked()
  {
    replyMode = 1;
    refreshReplyHint();
    if (mainPost != null) {
      MtaReporter.reportEventWithProps("bo_common_bottomreply", mainPost.getReportProperties());
    }
  }
  
  public void refreshReplyHint()
  {
    // Returns early when logged out or while the input is already open. The login listener calls
    // this again after login.
    if ((!LoginManager.getInstance().checkLoginState(activity)) || (emoticonInput.isShowing())) {
      return;
    }
    if (replyMode == 1)
    {
      // lastPostId records which post the draft was written for. Switching to a different post
      // clears the draft, while reopening on the same post keeps it.
      if ((mainPost != null) && (!TextUtils.equals(lastPostId, mainPost.getRootId())))
      {
        emoticonInput.getEmoticonEditText().setText("");
        lastPostId = mainPost.getRootId();
      }
      hintText = activity.getString(R.string.fancircle_rep_theme_placeholder);
      emoticonInput.getEmoticonEditText().setHint(hintText);
      emoticonInput.show();
      return;
    }
    emoticonInput.getEmoticonEditText().setMaxLines(1000);
    if ((replyTarget != null) && (!lastPostId.equals(replyTarget.getRootId())))
    {
      emoticonInput.getEmoticonEditText().setText("");
      lastPostId = replyTarget.getRootId();
    }
    if ((replyTarget != null) && (replyTarget.getUser() != null))
    {
      String userName = replyTarget.getUser().getNickname();
      // Names longer than 22 characters are cut to 22 plus an ellipsis, so a 30-character name
      // becomes 25 characters.
      hintText = (userName.length() > 22 ? new StringBuilder(String.valueOf(userName.substring(0, 22))).append("...").toString() : userName);
      emoticonInput.getEmoticonEditText().setHint(String.format(activity.getString(R.string.fancircle_rep_comm_placeholder), hintText));
    }
    emoticonInput.show();
  }
  
  public void replyToComment(PostInfo target)
  {
    // Entry from the comment content. onReply sets the flag true instead, and onMessageSend
    // reports the two as different scenes.
    replyToComment = false;
    setReplyTarget(target);
  }
  
  private void setReplyTarget(PostInfo target)
  {
    replyTarget = target;
    replyMode = 2;
    refreshReplyHint();
  }
  
  @Override
  public void onReply(PostInfo postInfo, boolean appUser)
  {
    replyToComment = true;
    setReplyTarget(postInfo);
  }
  
  @Override
  public void onReport(PostInfo postInfo)
  {
    // Stores the target, then submits its root id and type through the report model. The answer
    // arrives in onResult.
    replyTarget = postInfo;
    if (postInfo != null) {
      collectPost(postInfo.getRootId(), postInfo.getType());
    }
  }
  
  @Override
  public void onItemClick(ViewTyped parent, View child, Object itemId) {}
  
  public void showMoreMenu(View view)
  {
    moreMenu.showAtView(view);
  }
  
  @Override
  public void onModelUpdated(ObservableModel model, int netState, boolean newDataFlag, boolean topFlag, boolean initialDataLoaded)
  {
    // netState 0 means the load worked. A non-empty list rebinds the main post and passes the
    // items with the model's loading flag, while an empty list passes null. Any other state goes
    // to onDeleted before an empty result.
    if (netState == 0)
    {
      ArrayList items = detailModel.getDataList();
      if (!ImageUtils.isEmpty(items))
      {
        if (!ImageUtils.isEmpty(detailModel.getDataList()))
        {
          activity.bindPost(mainPost);
          activity.onListLoaded(items, detailModel.isLoading(), 0);
        }
        else
        {
          activity.onListLoaded(items, false, 0);
        }
      }
      else {
        activity.onListLoaded(null, false, netState);
      }
    }
    else
    {
      activity.onDeleted(netState);
      activity.onListLoaded(null, false, netState);
    }
  }
  
  public void reportPost(int postState, PostInfo info)
  {
    // Sending needs a non-null info whose text and attached images pass validation, plus a
    // logged-in user. Otherwise nothing happens and no dialog opens.
    if ((info == null) || (!TextViewUtils.validateInput(activity, info.getVideoUrl(), emoticonInput.getAddedImageList())) || (!LoginManager.getInstance().checkLoginState(activity))) {
      return;
    }
    showLoadingDialog();
    // The deliver model sends the reply, and its answer arrives in onRepliesResult.
    deliverModel.loadLatest(info);
  }
  
  @Override
  public boolean onMessageSend(View view, String text)
  {
    boolean result = true;
    // While checkDeliverable() is true nothing is sent and true is returned.
    if (detailModel.checkDeliverable()) {
      return result;
    }
    try
    {
      if (NetworkStatus.isNetworkAvailable(activity))
      {
        if (LoginManager.getInstance().checkLoginState(activity))
        {
          PostInfo info = new PostInfo();
          // The reply text travels in the videoUrl field, which reportPost validates.
          info.setVideoUrl(text);
          info.setContent("");
          Properties extra = null;
          // A reply to the main post copies the main post's ids. A comment reply copies
          // replyTarget's ids. If mainPost is null here, the exception is caught below and the
          // send returns false.
          if (replyMode == 1)
          {
            extra = mainPost.getReportProperties();
            extra.put("comment_type", "topic");
            extra.put("scene", "direct");
            info.setId(mainPost.getId());
            info.setParentId(mainPost.getParentId());
            info.setType(mainPost.getType());
            info.setRootId(mainPost.getRootId());
          }
          else if (replyTarget != null)
          {
            extra = replyTarget.getReportProperties();
            extra.put("comment_type", "comment");
            if (replyToComment) {
              extra.put("scene", "dots");
            } else {
              extra.put("scene", "content");
            }
            info.setId(replyTarget.getId());
            info.setParentId(replyTarget.getParentId());
            info.setType(replyTarget.getType());
            info.setRootId(replyTarget.getRootId());
          }
          reportPost(1, info);
          MtaReporter.reportEventWithProps("bo_common_comment", extra);
        }
      }
      else
      {
        DeviceInfoUtils.showToast(activity, activity.getResources().getString(R.string.network_error_tips));
        result = false;
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      result = false;
    }
    return result;
  }
  
  public void shareCurrentPost()
  {
	ShareIconDialog dialog = new ShareIconDialog(activity);
	// Two of the four share icons are enabled, and the chosen one comes back through
	// onShareAction.
	dialog.updateIconVisibility(true, true, false, false);
    dialog.setShareActionListener(this);
	dialog.show();
  }
  
  private void collectPost(String postId, String title)
  {
    reportModel.submitReport(postId, title);
  }
  
  public void likePost()
  {
    if (mainPost != null)
    {
      // Sends the praise for the main post's id, root id and type. The answer arrives in
      // onUpClickResult.
      praiseModel.upClick(mainPost.getId(), mainPost.getRootId(), mainPost.getType());
      MtaReporter.reportEventWithProps("bo_common_bottomup", mainPost.getReportProperties());
    }
  }
  
  public void refreshPostStats()
  {
    if (mainPost != null) {
      // Submits the main post through the report model, the same path onReport uses. The answer
      // arrives in onResult.
      collectPost(mainPost.getRootId(), mainPost.getType());
    }
  }
  
  @Override
  public boolean onShareAction(int id, ShareIconItem item)
  {
    // Share stats are sent only when a topic id is set. Ids 104 and 105 add a share_to label, and
    // other ids are sent without one.
    if (!TextUtils.isEmpty(topicId))
    {
      Properties props = new Properties();
      props.put("topicId", topicId);
      if (item.getId() == 104) {
		props.put("share_to", "朋友圈");
	  } else if (item.getId() == 105) {
		props.put("share_to", "微信");
	  }
      MtaReporter.reportEventWithProps("bo_topic_share", props);
    }
    // shareInfo is set by the converter on a refreshed load.
    ShareData data = new ShareData(shareInfo.getTitle(), shareInfo.getSummary(), "", shareInfo.getTargetUrl(), shareInfo.getImageUrl());
    data.setFlag(true);
    ShareUIData uiData = new ShareUIData(ShareUIData.UIType.ActivityEdit, true, true, true);
    ShareManager.getInstance().share(activity, item.getId(), data, uiData);
    // This controller registers as a share listener after share() is called, and the share
    // callbacks below do nothing.
    ShareManager.getInstance().addListener(this);
    return true;
  }

  @Override
  public void onShareAccepted(int shareId, ShareData shareData,
  ShareUIData shareUIData) {}

  @Override
  public void onShareResult(int shareId, int errCode, ShareData shareData,
	  ShareUIData shareUIData) {}

  @Override
  public void onShareCompleted(int shareId, ShareData shareData,
    ShareUIData shareUIData) {}

  @Override
  public void onShareAborted(int shareId, ShareData shareData,
    ShareUIData shareUIData) {}
}
