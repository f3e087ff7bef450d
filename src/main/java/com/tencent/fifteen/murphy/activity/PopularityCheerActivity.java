/*
 * Shows a ranking of stars that users cheer for with milk bottles, in a pull-to-refresh list
 * backed by PopularityCheerListAdapter. initViews hides the list behind a loading tips view and
 * starts a load with adapter.refresh(); the adapter's result arrives in onActionResult, the
 * CheerActionListener registered in onCreate. A successful load goes to showPopularityList, which
 * either fills the running header and shows the bottom purchase bar, or, when the model reports
 * the ranking finished, hides the bar and swaps in a header for the first star. Milk counts read
 * from the model's rank info are pushed into the shared MilkBottleManager singleton. Tapping
 * purchase opens a web page and sets refreshOnResume, so onResume runs the view setup and load
 * again.
 */
package com.tencent.fifteen.murphy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.adapter.list.PopularityCheerListAdapter;
import com.tencent.fifteen.murphy.controller.videodetail.MilkBottleCountBinder;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.utils.DateUtils;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.view.CircularImageView;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.publicLib.view.PullToRefreshBase;
import com.tencent.fifteen.publicLib.view.PullToRefreshSimpleListView;
import com.tencent.fifteen.publicLib.view.TitleBar;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class PopularityCheerActivity extends CommonActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		PopularityCheerListAdapter.CheerActionListener,
		PullToRefreshBase.OnRefreshingListener {
	private Context context;
	PopularityCheerListAdapter adapter = null;
	CommonTipsView tipsView = null;
	private TitleBar titleBar;
	private RelativeLayout bottomPart;
	private TextView purchaseView;
	private TextView milkNumView;
	private ViewGroup rootView;
	private PullToRefreshSimpleListView listView = null;

	/**
	 * Never reassigned in this class, so every successful load shows the list right away.
	 */
	private boolean autoShowList = true;
	private boolean dataLoaded = false;
	/**
	 * Set by the purchase click and cleared by the first onResume that sees it, so the reload
	 * happens once per trip to the purchase page.
	 */
	private boolean refreshOnResume = false;

	private View headerView;
	private TextView cheerTitleView;
	private MilkBottleCountBinder milkNumController;
	/**
	 * Used only for the first star's avatar in the finished header: a placeholder while loading or
	 * for an empty URL, a fallback image on failure, cached in memory and on disk, decoded as
	 * RGB_565.
	 */
	private DisplayImageOptions headIconOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.setting_head_icon)
			.showImageForEmptyUri(R.drawable.setting_head_icon)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnFail(R.drawable.bg_user_default)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.popularity_cheer_layout);
		// The adapter must exist before initViews, which sets it on the list and calls refresh()
		// on it.
		adapter = new PopularityCheerListAdapter(this);
		adapter.setActionListener(this);
		adapter.setViewListener(null);
		initViews();
		// Runs after initViews because titleBar is only looked up there.
		setupTitleBar();
		// Needs milkNumView, which initViews assigns, so this line cannot move above it.
		milkNumController = new MilkBottleCountBinder(milkNumView, true);
		MtaReporter.reportEvent("bo_milklist_show");
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.setting_title_bar);
		titleBar.showBackWithTitle(R.string.popularity_cheer_title);

		LayoutInflater ll = LayoutInflater.from(context);
		View containView = ll.inflate(R.layout.popularity_cheer_layout, null);
		rootView = (ViewGroup) findViewById(R.id.root_view);
		bottomPart = (RelativeLayout) findViewById(R.id.bottom_part);
		purchaseView = (TextView) findViewById(R.id.purchase);
		purchaseView.setOnClickListener(this);
		milkNumView = (TextView) findViewById(R.id.milk_num);

		initTipsView(containView);
		listView = (PullToRefreshSimpleListView) findViewById(R.id.popularity_listview);
		listView.setOnRefreshingListener(this);
		listView.setOnScrollListener(this);
		// Stays hidden until showPopularityList; until then the tips view shows its loading state.
		listView.setVisibility(View.GONE);

		headerView = ll.inflate(R.layout.popularity_cheer_header, null);
		cheerTitleView = (TextView) headerView.findViewById(R.id.cheer_titile);
		listView.tryAddHeaderView(headerView);
		listView.setAdapter(adapter);

		// Starts the load; the result is handled in onActionResult.
		adapter.refresh();

	}

	private void setupTitleBar() {
		titleBar.setBackClickListener(new PopularityBackClickListener(this));
	}

	private void initTipsView(View contentView) {
		tipsView = (CommonTipsView) findViewById(R.id.tip_view);
		tipsView.setLoading(true);
		tipsView.setOnClickListener(new PopularityRefreshClickListener(this));
	}

	public ViewGroup getRootView() {
		return rootView;
	}

	private void showPopularityList() {
		tipsView.setLoading(false);
		listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		// The second argument is the error slot that onActionResult fills with its error code; 0
		// here marks a successful refresh.
		listView.onHeaderRefreshComplete(adapter.hasMoreData(),
				0);
		dataLoaded = false;

		// A finished ranking gets the over header and no purchase bar; a running one gets the
		// header filled below and the bar.
		if (adapter.getCheerModel().isFinished()) {// 人气榜已结束
			// 隐藏底部操作栏
			bottomPart.setVisibility(View.GONE);
			// listView添加新的headerView，并移除旧的
			showOverHeader();

		} else {// 排行榜还在进行中，显示底部操作栏

			bottomPart.setVisibility(View.VISIBLE);
			int num = adapter.getCheerModel().getRankInfo().getMilkCount();
			// Keeps the shared milk bottle count in step with the count the server returned for
			// this ranking.
			MilkBottleManager.getInstance().updateCount(num);
			TextView topTitleView = (TextView) headerView
					.findViewById(R.id.top_title);
			TextView topTimeView = (TextView) headerView
					.findViewById(R.id.top_time);
			long startTime = adapter.getCheerModel().getRankInfo().getStartTime();
			long endTime = adapter.getCheerModel().getRankInfo().getEndTime();
			String start = DateUtils.formatYearMonthDay(startTime);
			String end = DateUtils.formatYearMonthDay(endTime);
			// The running header shows full year-month-day dates joined by a tilde, while the
			// finished header shows only month-day.
			String time = start + "~" + end;
			topTitleView.setText(adapter.getCheerModel().getRankInfo().getTitle());
			topTimeView.setText(time);
			// An empty or null cheer title leaves the header's layout text unchanged.
			if (!CountFormatter.isEmptyOrNull(adapter.getCheerModel().getRankInfo()
					.getCheerTitle())) {
				cheerTitleView
						.setText(adapter.getCheerModel().getRankInfo().getCheerTitle());
			}

		}
	}

	private void showOverHeader() {
		View lastRankView = LayoutInflater.from(context).inflate(
		R.layout.popularity_cheer_over_header, null);
		TextView topSubTitle = (TextView) lastRankView
				.findViewById(R.id.top_subtitle);
		long startTime = adapter.getCheerModel().getRankInfo().getStartTime();
		long endTime = adapter.getCheerModel().getRankInfo().getEndTime();
		String start = DateUtils.formatMonthDay(startTime);
		String end = DateUtils.formatMonthDay(endTime);
		String time = start + "~" + end;
		topSubTitle.setText(time);

		TextView tipsView = (TextView) lastRankView
				.findViewById(R.id.master_tip);
		tipsView.setText(adapter.getCheerModel().getRankInfo().getMasterTip());

		// remove the old header
		if (headerView != null) {
			// Removes the running header so only the finished one remains above the rows.
			listView.removeHeaderView(headerView);
		}
		ArrayList<StarInfo> starInfos = adapter.getCheerModel().getRankInfo()
				.getStarList();
		// With no stars, the avatar, nickname and count views keep their layout defaults.
		if (starInfos.size() > 0) {
			StarInfo firstStar = starInfos.get(0);
			CircularImageView headIcon = (CircularImageView) lastRankView
					.findViewById(R.id.user_head_icon);
			TextView userNickName = (TextView) lastRankView
					.findViewById(R.id.user_head_name);
			TextView milkNum = (TextView) lastRankView
					.findViewById(R.id.milk_num);
			ImageLoader.getInstance().displayImage(
					firstStar.getHeadUrl(),
					headIcon, headIconOptions);
			userNickName.setText(firstStar.getNickName());
			// Concatenating with an empty string turns the int count into text.
			milkNum.setText(firstStar.getMilkCount() + "");
		}

		listView.tryAddHeaderView(lastRankView);
	}

	@Override
	public void onActionResult(int errorCode, boolean isRefresh,
			boolean hasMore) {
		if (errorCode != 0) {
			// A visible tips view means no load has succeeded yet, so the error code is shown on
			// it in place of the list.
			if (tipsView.getVisibility() == View.VISIBLE) {
				tipsView.showErrorWithoutIcon(errorCode + "");
			} else {
				// A failed refresh ends both the header and footer indicators; a failed page load
				// only ends the footer.
				if (isRefresh) {
					listView.onHeaderRefreshComplete(hasMore, errorCode);
					listView.onFooterRefreshComplete(hasMore, errorCode);
				} else {
					listView.onFooterRefreshComplete(hasMore, errorCode);
				}
			}
		} else {
			// Success with autoShowList set rebuilds the list and headers from the adapter's
			// current model.
			dataLoaded = true;
			if (autoShowList) {
				showPopularityList();
			}
		}

	}

	@Override
	public void handleBackPress() {
		// Asks the adapter for the next page.
		adapter.loadMore();
	}

	@Override
	public void onFooterRefreshing() {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refreshOnResume) {
			refreshOnResume = false;
			// Repeats the whole view setup, including adapter.refresh(), so the list and milk
			// count reload after the purchase page.
			initViews();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.purchase:
			HashMap<String, String> params = new HashMap<String, String>();
			String title = context.getResources().getString(
					R.string.buy_bottle);
			// The page title is passed to the opened page under the key "h5_title".
			params.put("h5_title", title);
			JumpManager.getInstance().openPageWithParams(context,
					adapter.getCheerModel()
							.getRankInfo().getPurchaseUrl(),
					params);
			// Returning from the purchase page will trigger a reload in onResume.
			refreshOnResume = true;
			MtaReporter.reportEvent("bo_milklist_buy");
			break;
		}
	}

	@Override
	public void onActionDone() {
		// After a cheer action, copies the model's milk count into the shared MilkBottleManager.
		int num = adapter.getCheerModel().getRankInfo().getMilkCount();
		MilkBottleManager.getInstance().updateCount(num);
		DeviceInfoUtils.showToast(context, "");
	}

}
