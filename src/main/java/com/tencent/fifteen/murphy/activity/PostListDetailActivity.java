/*
 * Shows one post and its replies in a pull-to-refresh list, with the like and comment counts in a
 * bottom bar. onCreate builds a PostDetailController first, because parseJumpParams hands it the
 * star id, post id, location id and list mode; if postid or starid is missing, a toast is shown
 * and the activity finishes before any views are set up. The adapter forwards clicks and comment
 * actions to the controller. Public methods such as onListLoaded, bindPost, onDeleted and
 * showResultTip update the screen with results. When a locationid is given, the list runs in
 * filtered mode and each successful load schedules a scroll to the matching comment and an
 * animation on its avatar.
 */
package com.tencent.fifteen.murphy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.community.PostDetailAdapter;
import com.tencent.fifteen.murphy.controller.PostDetailController;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.loader.community.PostDetailListLoader;
import com.tencent.fifteen.murphy.view.Community.PostViewFactory;
import com.tencent.fifteen.murphy.view.videodetail.CommentItemView;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.publicLib.view.PullToRefreshBase;
import com.tencent.fifteen.publicLib.view.PullToRefreshSimpleListView;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.ArrayList;
import java.util.Properties;

public class PostListDetailActivity extends ImageFetcherActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener {
	/**
	 * Simple class name, kept as a log tag.
	 */
	private static final String TAG = PostListDetailActivity.class
			.getSimpleName();

	private TextView titleView;
	private Button backButton;// 返回键
	private ImageButton shareButton;
	private ImageButton moreButton;
	private String postKey;
	private PostDetailController controller;
	private PullToRefreshSimpleListView listContainer;
	ListView listView;
	private PostDetailAdapter adapter;
	private Boolean isLoading = false;
	private CommonTipsView tipsView;
	private TextView upCountView;
	private TextView commentCountView;
	private LinearLayout upContainer;
	private ImageView upIcon;
	private LinearLayout commentedContainer;
	private Handler handler = new Handler();

	/**
	 * Row position of the comment to scroll to, computed in scheduleHighlight as the adapter index
	 * plus one.
	 */
	int targetPosition = 0;
	/**
	 * Id of the comment to jump to, read from the "locationid" jump param; when empty the list
	 * stays in hot mode.
	 */
	String locationId;
	private int locationType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fancircle_theme_detail_layout);
		// Must come before parseJumpParams, which calls controller.setData.
		controller = new PostDetailController(this);
		if (!parseJumpParams(this.getIntent())) {
			ToastUtil.showToastInternal(this, "", Toast.LENGTH_LONG);
			finish();
			return;
		}
		// Only reached when the jump params are valid, so adapter stays null on the early-finish
		// path.
		adapter = new PostDetailAdapter(this);
		adapter.setClickAction(controller);
		adapter.setCommentListener(controller);
		initViews();
		initListeners();
		// First load; its result comes back through onListLoaded.
		controller.loadMore();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// adapter is null when onCreate finished early because of bad jump params.
		if (adapter != null) {
			adapter.clearItems();
		}
		super.onDestroy();
	}

	private void initViews() {
		listContainer = (PullToRefreshSimpleListView) findViewById(R.id.theme_detail_list);
		// Sets the list's disable-scrolling-while-refreshing flag to the opposite of its current
		// value.
		listContainer.setDisableScrollingWhileRefreshing(!listContainer
				.isDisableScrollWhileRefreshing());
		listView = (ListView) listContainer.getRefreshableView();
		listContainer.setOnScrollListener(this);
		listContainer.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		titleView = (TextView) findViewById(R.id.titlebar_name);
		titleView.setText(R.string.fancircle_theme_title_text);
		backButton = (Button) findViewById(R.id.titlebar_return);
		moreButton = (ImageButton) findViewById(R.id.placeholder);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setImageResource(R.drawable.fancircle_btn_theme_more_selected);

		tipsView = (CommonTipsView) findViewById(R.id.tip_view);
		upContainer = (LinearLayout) findViewById(R.id.up_container_view);
		commentedContainer = (LinearLayout) findViewById(R.id.commented_container_view);
		upCountView = (TextView) findViewById(R.id.up_view);
		upIcon = (ImageView) findViewById(R.id.up_icon);
		if (TextViewUtils.containsKeyword(postKey)) {
			upIcon.setImageResource(R.drawable.fancircle_detail_zan_clicked);
			upContainer.setClickable(false);
		} else {
			upContainer.setClickable(true);
		}
		commentCountView = (TextView) findViewById(R.id.comment_view);
		shareButton = (ImageButton) findViewById(R.id.share_button);
		shareButton.setImageResource(R.drawable.fancircle_theme_share);

	}

	private void initListeners() {
		tipsView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		upContainer.setOnClickListener(this);
		commentedContainer.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		// Returns the controller's current main post to the caller under "circle_postinfo"; this
		// does not close the activity, so the back button calls finish() right after.
		intent.putExtra("circle_postinfo", controller.getMainPost());
		setResult(Activity.RESULT_OK, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tip_view:
			// Tapping the tips view retries by loading the latest data.
			controller.loadLatest();
			break;
		case R.id.titlebar_return:
			finishWithResult();
			finish();
			break;
		case R.id.placeholder:
			controller.showMoreMenu(v);
			MtaReporter.reportEvent("bo_topic_cornerdots");
			break;
		case R.id.share_button:
			controller.shareCurrentPost();
			MtaReporter.reportEvent("bo_topic_share_button");
			break;
		case R.id.up_container_view:
			// The icon view is passed so the controller can update it when the post is liked.
			controller.praisePost(upIcon);
			break;
		case R.id.commented_container_view:
			controller.onReplyClicked();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean parseJumpParams(Intent intent) {
		// The base class parses the intent first; its failure aborts before any params are read
		// here.
		if (!super.parseJumpParams(intent))
			return false;

		String postId = (String) getJumpParam("postid");
		String starId = (String) getJumpParam("starid");
		String flip = (String) getJumpParam("flip");
		// Hot mode is the default; a non-empty locationid switches to filtered mode so the list
		// can be positioned on that comment.
		locationType = PostDetailListLoader.MODE_HOT;
		locationId = (String) getJumpParam("locationid");
		if (!ImageUtils.isEmpty(locationId)) {
			locationType = PostDetailListLoader.MODE_FILTERED;
		}

		// Runs before the id check, so the controller receives the values even when this method
		// then returns false.
		controller.setData(starId, postId, locationId, locationType);
		if (ImageUtils.isEmpty(postId) || ImageUtils.isEmpty(starId)) {
			return false;
		}
		// The show event is reported only for a valid post, with the post id as "topicid".
		Properties prop = new Properties();
		prop.put("topicid", postId);
		MtaReporter.reportEventWithProps("bo_topic_show", prop);
		return true;
	}

	public void updateLiked(String postId) {
		// Only a post id that TextViewUtils.containsKeyword accepts switches the bar to the liked
		// icon and disables its count view.
		if (TextViewUtils.containsKeyword(postId)) {
			upCountView.setClickable(false);
			upIcon.setImageResource(R.drawable.fancircle_detail_zan_clicked);
		}
	}

	public void setUpCount(int count) {
		upCountView.setText(CountFormatter.formatCount(count));
	}

	/**
	 * A null post is ignored; otherwise the up count comes from the post's view count and the
	 * comment count from its comment count.
	 */
	public void bindPost(PostInfo postInfo) {
		if (postInfo != null) {
			setUpCount(postInfo.getViewCount());
			updateLiked(postInfo.getRootId());
			commentCountView.setText(CountFormatter.formatCount(postInfo
					.getCommentCount()));
		}
	}

	public void onListLoaded(ArrayList data, boolean hasMore,
			int error) {
		if (error != 0) {
			listContainer.resetRefreshState();
			tipsView.setLoading(false);
			// With an empty list the error fills the tips view; with rows already shown it goes
			// through handleLoginError and the rows stay.
			if (adapter.getCount() == 0) {
				showLoginErrorTips(error, tipsView);
			} else {
				handleLoginError(error);
			}

		} else {
			// Non-empty data replaces the adapter's items; empty data leaves the tips view in its
			// loading state.
			if (!ImageUtils.isEmpty(data)) {
				adapter.setItems(data);
				tipsView.setLoading(false);
			} else {
				tipsView.setLoading(true);
			}
			listContainer.resetRefreshState();
			// No more pages marks the list as finished so it stops offering further loads.
			if (!hasMore) {
				listContainer.onRefreshPageOver();
			}
			// Runs after every successful load, so a filtered list is repositioned each time data
			// arrives.
			scheduleHighlight();
		}
	}

	private void scheduleHighlight() {
		if (locationType == PostDetailListLoader.MODE_FILTERED
				&& !TextUtils.isEmpty(locationId)) {
			// The list position is one more than the adapter index, the same shift onItemClick
			// undoes; adapter index 4 gives targetPosition 5.
			targetPosition = adapter.findPositionByPostId(locationId) + 1;
			// Both runnables go to the main-thread handler, 200 ms and 1300 ms after the load.
			handler.postDelayed(new PostListScrollRunnable(this), 200);
			handler.postDelayed(new PostListResetRunnable(this), 1300);
		}
	}

	final void highlightComment(int position) {
		// getChildAt covers only rows currently laid out, so the loop stops at the first null
		// child and checks just the on-screen rows.
		int last = listView.getCount();
		for (int i = 0; i < last; i++) {
			View listitem = listView.getChildAt(i);
			if (listitem == null) {
				break;
			}
			if (listitem instanceof CommentItemView) {
				CommentItemView commentItemView = (CommentItemView) listitem;
				String viewTagStr = commentItemView.getCommentItemViewTagStr();
				// A row matches when its tag string equals locationId; only its avatar view is
				// animated.
				if (viewTagStr.equals(locationId)) {
					View headView = commentItemView
							.findViewById(R.id.userImg);
					if (headView != null) {
						headView.startAnimation(AnimationUtils.loadAnimation(
								this, R.anim.loading_item_animation));
					}
				}

			}
		}
	}

	public void onDeleted(int erroCode) {
		// Only these two codes show the deleted-post toast and close the screen; other codes are
		// ignored here.
		if (erroCode == 47
				|| erroCode == -11101) {
			DeviceInfoUtils.showToastRes(this, R.string.fancircle_theme_delete_tips);
			finish();
		}
	}

	@Override
	public void handleBackPress() {
		// Reloads the latest data.
		controller.loadLatest();
	}

	@Override
	public void onFooterRefresh() {
		// Stops the controller's current load.
		controller.stopLoading();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

	public void showResultTip(int code) {
		String result = "";
		// Each of the four codes picks a string resource and formats it with the number 3;
		// String.format ignores the extra argument if the string has no placeholder.
		switch (code) {
		case 19:
			result = String
					.format(getResources().getString(
							R.string.fancircle_post_theme_success),
							3);
			break;
		case 20:
			result = String
					.format(getResources().getString(
							R.string.fancircle_post_theme_failed),
							3);
			break;
		case 21:
			result = String
					.format(getResources().getString(
							R.string.fancircle_report_success),
							3);
			break;
		case 22:
			result = String
					.format(getResources().getString(
							R.string.fancircle_report_failed),
							3);
			break;
		}

		DeviceInfoUtils.showToast(this, result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (controller != null) {
			if (position == 1) {
				// item 1 replies to the main post
				controller.onReplyClicked();
			} else {
				// The adapter index is the list position minus one, so position 3 reads adapter
				// item 2; only PostInfo items get a reply and a stats event.
				PostViewFactory.PostDetailItem item = (PostViewFactory.PostDetailItem) adapter
						.getItem(position - 1);
				if (item != null && item.data != null
						&& item.data instanceof PostInfo) {
					PostInfo postInfo = (PostInfo) item.data;
					controller.replyToComment(postInfo);
					MtaReporter.reportEventWithProps(
							"bo_common_content",
							postInfo.buildStatProperties());
				}
			}
		}
	}

}
