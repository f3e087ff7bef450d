/*
 * A bottom bar of five tab views plus an avatar image, wired up once inflation finishes. Every tab
 * click and select call goes through setCurrentTabView. That method reports the old tab's
 * deselection and the new tab's selection to a single BottomBarCallback, then moves the selected
 * state. The avatar shows DayRankResourceController's picture URL through Universal Image Loader.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.controller.DayRankResourceController;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.system.FifteenApplication;

public class FifteenActionBar extends LinearLayout implements View.OnClickListener{
	
	private View currentTab;
	private View liveTab;
	private View reviewTab;
	private View fansTab;
	private View meTab;
	private View rankTab;
	
	private LinearLayout tabContainer;
	
	private BottomBarCallback bottomBarCallback;
	
	private DisplayImageOptions avatarOptions;
	
	private ImageView avatarView;
	
	public FifteenActionBar(Context context) {
		super(context);
	}

	public FifteenActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are looked up only here, so every tab id must exist in the inflated layout. A
		// missing id leaves its field null, and the setOnClickListener call below would throw.
		tabContainer = (LinearLayout) findViewById(R.id.actionbar_fifteen);
		liveTab = findViewById(R.id.radio_live);
		reviewTab = findViewById(R.id.radio_review);
		fansTab = findViewById(R.id.radio_fans);
		meTab = findViewById(R.id.radio_me);
		rankTab = findViewById(R.id.radio_rank);
		avatarView = (ImageView) findViewById(R.id.user_img);
		liveTab.setOnClickListener(this);
		reviewTab.setOnClickListener(this);
		fansTab.setOnClickListener(this);
		meTab.setOnClickListener(this);
		rankTab.setOnClickListener(this);
		loadAvatar();
	}
	
	public void loadAvatar() {
		DayRankResourceController dayRankController = DayRankResourceController
				.getInstance(FifteenApplication.getAppContext());
		String winner_headimg_url = dayRankController.getWinHeadpic();
		CountFormatter.isEmptyOrNull(winner_headimg_url);
		// The options are built once and reused on later loadAvatar calls; the same placeholder
		// covers loading, an empty URL and a failed load.
		if (avatarOptions == null) {
			avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.setting_head_icon)
			.showImageForEmptyUri(R.drawable.setting_head_icon)
			.showImageOnFail(R.drawable.setting_head_icon).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}

		ImageLoader.getInstance().displayImage(winner_headimg_url, avatarView,
				avatarOptions);
	}
	
	public void setBottomBarCallback(BottomBarCallback bottomBarCallback) {
		this.bottomBarCallback = bottomBarCallback;
	}
	
	public void selectLiveTab() {
		setCurrentTabView(liveTab);
	}
	
	public void selectReviewTab() {
		setCurrentTabView(reviewTab);
	}
	
	public void selectFansTab() {
		setCurrentTabView(fansTab);
	}
	
	public void selectMeTab() {
		setCurrentTabView(meTab);
	}
	
	private void setCurrentTabView(View view) {
		if (view == null) {
			return;
		}
		
		// The callback is used without a null check, so it must be set before any click or select.
		// The rank tab is tested before the current-tab check, so each tap calls onRankSelected
		// and leaves currentTab and all selected states unchanged.
		if (view == rankTab) {
			bottomBarCallback.onRankSelected();
			return;
		}
		
		// Selecting the tab that is already current fires no callbacks.
		if (view == currentTab) {
			return;
		}
		
		// On the first selection currentTab is null, so no deselect callback fires.
		if (currentTab == liveTab) {
			bottomBarCallback.onLiveDeselected();
		} else if (this.currentTab == reviewTab) {
			bottomBarCallback.onReviewDeselected();
		} else if (this.currentTab == fansTab) {
			bottomBarCallback.onFansDeselected();
		} else if (this.currentTab == meTab) {
			bottomBarCallback.onMeDeselected();
		}
		
		if (view == liveTab) {
			bottomBarCallback.onLiveSelected();
		} else if (view == reviewTab) {
			bottomBarCallback.onReviewSelected();
		} else if (view == fansTab) {
			bottomBarCallback.onFansSelected();
		} else if (view == meTab) {
			bottomBarCallback.onMeSelected();
		} else {
			// A view that is not one of the four tabs stops here after the deselect callback has
			// fired, without changing currentTab or any selected state.
			return;
		}
		
		// The selected state moves only after both callbacks have run.
		if (currentTab != null) {
			currentTab.setSelected(false);
		}
		this.currentTab = view;
		currentTab.setSelected(true);
	}

	@Override
	public void onClick(View view) {
		setCurrentTabView(view);
	}
	
	public interface BottomBarCallback {
		public void onLiveSelected();
		public void onReviewSelected();
		public void onFansSelected();
		public void onRankSelected();
		public void onMeSelected();
		
		public void onLiveDeselected();
		public void onReviewDeselected();
		public void onFansDeselected();
		public void onMeDeselected();
	}
}
