/*
 * Renders one comment in a post thread. setData accepts any of three wrapper types, takes the
 * PostInfo out of it, and fills the avatar, name, floor, time, an optional reply line and the
 * content. The content's measured length decides whether the fold toggle is shown, and
 * onCheckedChanged then switches the content between FOLD_LINES and unlimited lines. The settings
 * button builds one CommentPopupMenu on first use and passes it the listener given to
 * setCommentEventListener plus the current post. It then reports a stat event whose name depends
 * on that listener's type.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tencent.fifteen.R;
import com.tencent.fifteen.emotion.EmoticonTextView;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.controller.GuessVoteController;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.CircleUserInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.Community.PostViewFactory;
import com.tencent.fifteen.murphy.view.Community.vote.VoteViewFactory;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.utils.DateUtils;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.publicLib.view.CircularImageView;
import com.tencent.fifteen.stat.MtaReporter;

@SuppressWarnings("deprecation") public class CommentItemView extends FrameLayout
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BindableItem {
	private CircularImageView avatarView;
	private TextView usernameView;
	private TextView floorView;
	private TextView timeView;
	private EmoticonTextView contentView;
	private ImageView settingButton;
	private EmoticonTextView replyView;
	private ToggleButton foldToggle;
	private ImageFetcherActivity activity;
	private OnItemClickListener clickAction;
	private CommentPopupMenu.CommentActionListener commentEventListener;
	private CommentPopupMenu menu;
	private DetailViewFactory.DetailViewData itemData;
	private VoteViewFactory.VoteItem voteData;
	private PostViewFactory.PostDetailItem followData;
	private ImageFetcher imageFetcher;
	private PostInfo post;
	private String tagStr;
	
	/**
	 * The ImageFetcher is read from the activity once here and reused for every avatar load.
	 */
	public CommentItemView(ImageFetcherActivity actvity) {
		super(actvity);
		this.activity = actvity;
		imageFetcher = this.activity.getImageFetcher();
		initViews();
	}

	private void initViews() {
		View itemView = LayoutInflater.from(activity).inflate(
				R.layout.comment_item_view, this);
		avatarView = (CircularImageView) itemView.findViewById(R.id.userImg);
		usernameView = (TextView) itemView.findViewById(R.id.username);
		floorView = (TextView) itemView.findViewById(R.id.lz_num);
		timeView = (TextView) itemView.findViewById(R.id.time);
		contentView = (EmoticonTextView) itemView.findViewById(R.id.theme_content);
		settingButton = (ImageView) itemView.findViewById(R.id.item_setting);
		replyView = (EmoticonTextView) itemView.findViewById(R.id.rep_view);
		settingButton.setOnClickListener(this);
		foldToggle = (ToggleButton) itemView.findViewById(R.id.open_all_view);
		foldToggle.setOnCheckedChangeListener(this);
	}

	@Override
	public void setData(Object d) {
		// A null argument, or one of none of the three types, leaves post from the previous bind,
		// so that post is rendered again. The wrapper fields are never reset, so a followData
		// stored by an earlier bind still affects setUserNameView.
		if(null != d) {
			if(d instanceof DetailViewFactory.DetailViewData) {
				itemData = (DetailViewFactory.DetailViewData)d;
				post = (PostInfo) itemData.data;
			} else if(d instanceof VoteViewFactory.VoteItem) {
				voteData = (VoteViewFactory.VoteItem)d;
				post = (PostInfo) voteData.data;
			} else if(d instanceof PostViewFactory.PostDetailItem) {
				followData = (PostViewFactory.PostDetailItem)d;
				post = (PostInfo) followData.data;
			}
		}
		
		if(null != post) {
			// tagStr is what getCommentItemViewTagStr returns.
			tagStr = post.getRootId();
			if(null != post.getAuthor()) {
				imageFetcher.loadImage(post.getAuthor().getAvatar(), avatarView);
				setUserNameView(post.getAuthor());
			}
			floorView.setText(activity.getResources().getString(R.string.floor_num, post.getAttachment()));
			// getImageUrl is parsed with Long.valueOf, so a null or non-numeric value throws
			// NumberFormatException here.
			timeView.setText(DateUtils.formatRelativeTime(Long.valueOf(post.getImageUrl())));
			// The reply line appears only for favorited posts, and then it reads the parent post's
			// text, so getParentPost must be non-null in that case.
			if(post.isFavorited()) {
				replyView.setVisibility(VISIBLE);
				setReplyText(post.getReplyId(), post.getParentPost().getVideoUrl());
			} else {
				replyView.setVisibility(GONE);
			}
			updateContentFold();
		}
	}
	
	// Long content is collapsed to FOLD_LINES with a toggle to expand it
	private void updateContentFold() {
		// Width is the screen width minus the spacedp_80 attribute dimension, and fitsInLines
		// measures with contentView's own paint so the check matches how the text renders.
		int width = DisplayUtils.getScreenWidth((Context) activity) 
				- DisplayUtils.getAttrDimension(new int[]{R.attr.spacedp_80}, 30);
		boolean fitsInLines = TextViewUtils
				.fitsInLines(contentView.getPaint(),
						post.getVideoUrl(), width, FOLD_LINES);
		// When the check returns true, the toggle is shown and checked and the text is capped at
		// FOLD_LINES; otherwise the toggle is hidden and lines are unlimited. setChecked may fire
		// onCheckedChanged, which applies the same limit.
		if (fitsInLines) {
			foldToggle.setVisibility(View.VISIBLE);
			contentView.setMaxLines(FOLD_LINES);
			foldToggle.setChecked(true);
		} else {
			foldToggle.setVisibility(View.GONE);
			contentView.setMaxLines(Integer.MAX_VALUE);
			foldToggle.setChecked(false);
		}
		contentView.setText(post.getVideoUrl());
	}
	
	private void setUserNameView(CircleUserInfo userInfo) {
		// The badge is drawn only for PostDetailItem binds where post.isLiked() is true, and the
		// existing left, top and bottom drawables are kept.
		if(null != followData && post.isLiked()) {
			Drawable drawables[] = usernameView.getCompoundDrawables();
			Drawable drawableRight = activity.getResources().getDrawable(R.drawable.fancircle_lz_icon);
			// setCompoundDrawables does not size drawables itself, so bounds are set to the
			// minimum size or the icon would not appear.
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
			usernameView.setCompoundDrawables(drawables[0], drawables[1], drawableRight, drawables[3]);

		} else {
			// Clearing all four drawables resets a recycled view that earlier showed the badge.
			usernameView.setCompoundDrawables(null, null, null, null);
		}

		usernameView.setText(userInfo.getNickname());
	}
	
	private void setReplyText(String username, String content) {
		String feedContent = " : " + content;
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String replyUserName = activity.getResources().getString(R.string.write_fancircle_theme_reply);
		ssb.append(replyUserName);
		int replyStart = 0;
		// Span ranges are running offsets. With a 2-character label, abbreviated username "Tom"
		// and content "hi", the spans are [0,2) grey1, [2,5) darkblue, and [5,10) grey1 over " :
		// hi".
		int replyEnd = replyStart + replyUserName.length();
		// The username is abbreviated before its length is taken, so the darkblue span covers
		// exactly the appended text.
		username = TextViewUtils.abbreviate(username);
		ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.grey1)), replyStart, replyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.append(username);
		int usernameStart = replyEnd;
		int usernameEnd = usernameStart + username.length();
		ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.darkblue)), usernameStart, usernameEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.append(feedContent);
		int contentStart = usernameEnd;
		int contentEnd = contentStart + feedContent.length();
		ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.grey1)), contentStart, contentEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		replyView.setText(ssb);
		replyView.setMaxLines(2);
	}

	@Override
	public void setClickAction(OnItemClickListener action) {
		clickAction = action;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.item_setting) {
			// The menu is created on the first click and reused for later clicks on this item.
			if (menu == null) {
				menu = new CommentPopupMenu(activity);
			}
			menu.showAt(v, commentEventListener, post);

			// The stat event name depends only on whether the listener is a GuessVoteController.
			if(commentEventListener instanceof GuessVoteController) {
				MtaReporter.reportEventWithProps("bo_common_dots", post.buildStatProperties());
			} else {
				MtaReporter.reportEventWithProps("bo_common_content_dots", post.buildStatProperties());
			}
			
		}
	}
	
	public CommentPopupMenu.CommentActionListener getCommentEventListener() {
		return commentEventListener;
	}

	public void setCommentEventListener(CommentPopupMenu.CommentActionListener commentEventListener) {
		this.commentEventListener = commentEventListener;
	}
	
	private static final int FOLD_LINES = 5;
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Reads the toggle's own state instead of isChecked; this listener is registered only on
		// foldToggle, so both hold the same value.
		if (foldToggle.isChecked()) {
			contentView.setMaxLines(FOLD_LINES);
		} else {
			contentView.setMaxLines(Integer.MAX_VALUE);
		}
	}
	
	public String getCommentItemViewTagStr() {
		return tagStr;
	}
}
