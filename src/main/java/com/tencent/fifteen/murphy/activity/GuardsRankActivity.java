/*
 * Shows today's and yesterday's guard rankings for a star on two ViewPager pages. onCreate reads
 * "star_info", inflates both pages and starts two GuardsModel loads with date types 0 and 1. Both
 * report to onGuardsResult, which fills the matching page's ListView with a GuardsListAdapter. The
 * tab texts and the page listener keep the selected tab and page in step. tipView shows loading
 * until a result arrives.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.murphy.entity.dailyRank.GuardsData;
import com.tencent.fifteen.murphy.entity.dailyRank.GuardsListItem;
import com.tencent.fifteen.murphy.model.GuardsModel;
import com.tencent.fifteen.murphy.view.cheerModule.MilkRefuelingDarenCell;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.oma.log.util.Log;

import java.util.ArrayList;

/**
 * @brief 守护排行榜
 */
public class GuardsRankActivity extends CommonActivity implements View.OnClickListener, GuardsModel.GuardsCallback {
	private static final String TAG = GuardsRankActivity.class.getSimpleName();

	TextView todayRankText;

	TextView yesterdayRankText;

	private ViewPager viewPager;

	private View todayView;

	private View yesterdayView;

	private Button backButton;

	private PagerAdapter pagerAdapter;

	ArrayList pageViews;

	private GuardsModel todayModel;

	private GuardsModel yesterdayModel;

	private String starInfo;

	private ListView todayList;

	private ListView yesterdayList;

	CommonTipsView tipView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guards_rank_layout);

		parseJumpParams(getIntent());

		// A missing "star_info" becomes "", so both requests always get a non-null star value.
		starInfo = (String)jumpParams.get("star_info");
		if (starInfo == null) {
			starInfo = "";
		}
		Log.e("123456", starInfo);
		backButton = (Button) findViewById(R.id.title_bar_btn_back);
		backButton.setOnClickListener(this);

		todayRankText = (TextView) findViewById(R.id.jin_ri_rank_text_view);
		todayRankText.setOnClickListener(this);
		todayRankText.setSelected(true);

		yesterdayRankText = (TextView) findViewById(R.id.zuo_ri_rank_text_view);
		yesterdayRankText.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.view_pager);

		LayoutInflater inflater = getLayoutInflater();
		inflater = LayoutInflater.from(this);
		// The page views are inflated without a parent and added to pageViews in order, so index 0
		// is today and 1 is yesterday, matching the tab clicks below.
		todayView = inflater.inflate(R.layout.hisotry_rank_view_pager_view1, null);
		yesterdayView = inflater.inflate(R.layout.hisotry_rank_view_pager_view2, null);
		pageViews = new ArrayList();
		pageViews.add(todayView);
		pageViews.add(yesterdayView);

		pagerAdapter = new GuardsRankPagerAdapter(this);

		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new GuardsRankPageListener(this));

		todayList = (ListView) todayView.findViewById(R.id.list_view);
		// Date type 0 is the value onGuardsResult uses to route results to todayList; the listener
		// is added before load() so the result is delivered.
		todayModel = new GuardsModel(this, 0);
		todayModel.requestGuards(this.starInfo, "", "");
		todayModel.addListener(this);
		todayModel.load();

		yesterdayList = (ListView) yesterdayView.findViewById(R.id.list_view);
		// Date type 1 routes this model's results to yesterdayList.
		yesterdayModel = new GuardsModel(this, 1);
		yesterdayModel.requestGuards(this.starInfo, "20", "1");
		yesterdayModel.addListener(this);
		yesterdayModel.load();

		// Assigns tipView, which onGuardsResult reads on every result.
		handleBackPress();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.title_bar_btn_back:
				finish();
				break;

			case R.id.jin_ri_rank_text_view:
				// Each tab moves the pager and sets both tabs' selected state, so exactly one tab
				// is selected.
				this.viewPager.setCurrentItem(0);
				todayRankText.setSelected(true);
				yesterdayRankText.setSelected(false);
				break;

			case R.id.zuo_ri_rank_text_view:
				this.viewPager.setCurrentItem(1);
				todayRankText.setSelected(false);
				yesterdayRankText.setSelected(true);
				break;
		}
	}

	@Override
	public void onGuardsResult(int dateType, int error, GuardsData guardsData) {
		if (error == 0) {
			// Any successful result clears the loading state, even if the other page has not
			// loaded yet.
			tipView.setLoading(false);
			if(dateType == 0) {
				if (guardsData != null) {
					if (guardsData.getGuardsList() != null) {
						// Today's adapter passes hideRank true, so its cells get -1 instead of a
						// position.
						GuardsListAdapter todayAdapter = new GuardsListAdapter(this, guardsData.getGuardsList(), true);
						todayList.setAdapter(todayAdapter);
						todayAdapter.notifyDataSetChanged();
					}
				}
			} else {
				if (1 == dateType) {
					if (guardsData != null) {
						if (guardsData.getGuardsList() != null) {
							// Yesterday's adapter passes hideRank false, so cells show their list
							// position as the rank.
							GuardsListAdapter yesterdayAdapter = new GuardsListAdapter(this, guardsData.getGuardsList(), false);
							yesterdayList.setAdapter(yesterdayAdapter);
							yesterdayAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		} else {
			// Errors show tips only while tipView is visible.
			if (tipView.getVisibility() == View.VISIBLE) {
				showLoginErrorTips(error, tipView);
			}
		}
	}

	/**
	 * 初始化加载提示视图
	 */
	private void handleBackPress() {
		tipView = (CommonTipsView) findViewById(R.id.tip_view);
		tipView.setLoading(true);
		tipView.setOnClickListener(new GuardsRankTipClickListener(this));
		return;
	}

	/**
	 *@brief 守护明星的列表数据
	 */
	private class GuardsListAdapter extends BaseAdapter {

		private ArrayList guards;

		private boolean hideRank;

		private Context context;

		public GuardsListAdapter(Context _context, ArrayList _guards, boolean _hideRank) {
			this.guards = _guards;
			this.context = _context;
			this.hideRank = _hideRank;
		}

		@Override
		public int getCount() {
			return this.guards != null ? this.guards.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return this.guards != null ? this.guards.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cell = convertView;

			// A recycled view is reused; every view this adapter makes is a
			// MilkRefuelingDarenCell, so the casts below hold.
			if (cell == null) {
				cell = new MilkRefuelingDarenCell(this.context);
			}

			GuardsListItem item = (GuardsListItem) this.getItem(position);

			// With hideRank the rank argument is -1; otherwise it is the 0-based position.
			if(hideRank) {
				((MilkRefuelingDarenCell)cell).setDataFields(-1, item.getpic(), item.getname(), item.getmilk());
			} else {
				((MilkRefuelingDarenCell)cell).setDataFields(position, item.getpic(), item.getname(), item.getmilk());
			}

			return cell;
		}

	}


}
