/*
 * Draws the pull-to-refresh indicator in one of two forms, chosen by mode. Modes 33 and 36 inflate
 * a header layout with a label, an arrow, a progress bar and an update-time row; every other mode
 * wraps a LoadingView. Each constructor builds only its own form: the five-argument one fills
 * header fields only for 33 or 36, and the two-argument one builds the LoadingView only for other
 * modes. Callers must pair them, or the unused form's fields stay null. The state calls (pull,
 * release, refreshing, reset) each branch on the same mode test, so a list can drive either form
 * with the same sequence.
 */
package com.tencent.fifteen.publicLib.view.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;
import com.tencent.fifteen.publicLib.view.LoadingView;

public class LoadingLayout extends FrameLayout {

	/**
	 * Set once in the constructor. Every method reads it to pick its branch, so it cannot change
	 * after construction.
	 */
	private final int mode;

	private Context context;
	private View pullToRefreshArea;
	private LoadingView loadingView;

	private TextView labelText;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private View updateTimeLayout;
	private TextView updateTimeText;

	private Animation flipToReleaseAnimation;
	private Animation flipToPullAnimation;

	private String releaseLabel;
	private String pullLabel;
	private String refreshingLabel;
	private String atLastPageLabel;
	/** 点击重试 */
	private String clickRetryLabel;

	public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);
		this.mode = mode;

		if (usesHeaderMode()) {
			this.context = context;
			LayoutInflater inflater = LayoutInflater.from(context);
			View headerView = inflater.inflate(R.layout.pull_to_refresh_header, this, true);
			pullToRefreshArea = headerView.findViewById(R.id.pull_to_refresh_area);
			labelText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
			arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
			progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
			// 最后更新时间
			updateTimeLayout = headerView.findViewById(R.id.refreshTime_layout);
			updateTimeText = (TextView) headerView.findViewById(R.id.update_lasttime);

			LinearInterpolator interpolator = new LinearInterpolator();
			// Turns the arrow from 0 to -180 degrees about its centre when the pull passes the
			// release point. flipToPullAnimation turns it back. fillAfter holds the arrow in its
			// flipped position between the two calls.
			flipToReleaseAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			flipToReleaseAnimation.setInterpolator(interpolator);
			flipToReleaseAnimation.setDuration(300);
			flipToReleaseAnimation.setFillAfter(true);

			flipToPullAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			flipToPullAnimation.setInterpolator(interpolator);
			flipToPullAnimation.setDuration(300);
			flipToPullAnimation.setFillAfter(true);

			this.releaseLabel = releaseLabel;
			this.pullLabel = pullLabel;
			this.refreshingLabel = refreshingLabel;

			// These two labels come from resources rather than constructor arguments, so the
			// setters below cannot change them.
			this.atLastPageLabel = context.getResources().getString(R.string.at_last_page);
			this.clickRetryLabel = context.getResources().getString(R.string.click_retry);

			switch (mode) {
			// Mode 33 starts with the pull label, an up arrow and no time row.
			case 33:
				labelText.setText(this.pullLabel);
				arrowImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
				updateTimeLayout.setVisibility(View.GONE);
				break;
			// Mode 36 shows only the progress bar, with no label, arrow or time.
			case 36:
				labelText.setVisibility(View.GONE);
				arrowImage.setVisibility(View.GONE);
				updateTimeLayout.setVisibility(View.GONE);
				updateTimeText.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			default:
				arrowImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
				break;
			}
		}
	}

	public LoadingLayout(Context context, int mode) {
		super(context);
		this.mode = mode;

		if (!usesHeaderMode()) {
			this.context = context;
			loadingView = new LoadingView(context);
			addView(loadingView);

			// The parameters come from the addView call above. The top and bottom margins are read
			// through AndroidUtils.getStyledDimension from the spacedp_20 and spacedp_10
			// attributes.
			LayoutParams layoutParams = (LayoutParams) loadingView.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.topMargin = AndroidUtils.getStyledDimension(new int[] { R.attr.spacedp_20 }, 40);
				layoutParams.bottomMargin  = AndroidUtils.getStyledDimension(new int[] { R.attr.spacedp_10 }, 20);
			}
		}
	}

	/**
	 * In the LoadingView form, measurement uses the inner view rather than this frame.
	 */
	public View getMeasureView() {
		if (!usesHeaderMode() && loadingView != null) {
			return loadingView;
		}
		return this;
	}

	// 模式 33 和 36 使用头部布局，其余使用 LoadingView
	private boolean usesHeaderMode() {
		return mode == 33 || mode == 36;
	}

	public void reset() {
		// Mode 36 returns to its spinner-only look. Mode 33 returns to the pull label with the
		// arrow. The LoadingView form stops its animation and hides.
		if (mode == 36) {
			labelText.setVisibility(View.GONE);
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else if (usesHeaderMode()) {
			labelText.setVisibility(View.VISIBLE);
			labelText.setText(pullLabel);
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			loadingView.clearLoadingAnimation();
			loadingView.hide();
		}
	}

	/**
	 * Acts only in header form; the LoadingView form ignores it.
	 */
	public void showRetry() {
		if (usesHeaderMode()) {
			labelText.setVisibility(View.VISIBLE);
			labelText.setText(clickRetryLabel);
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	public void showPullLabel() {
		if (usesHeaderMode()) {
			labelText.setText(pullLabel);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipToPullAnimation);
		} else {
			loadingView.hide();
		}
	}

	/**
	 * In LoadingView form, passing the release point shows the view, and showPullLabel hides it
	 * again.
	 */
	public void showReleaseLabel() {
		if (usesHeaderMode()) {
			labelText.setText(releaseLabel);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipToReleaseAnimation);
		} else {
			loadingView.show();
		}
	}

	/**
	 * Header form swaps the label and arrow for the progress bar. LoadingView form starts its
	 * frame animation.
	 */
	public void showRefreshing() {
		if (usesHeaderMode()) {
			labelText.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			loadingView.startFrameAnimation();
		}
	}

	/**
	 * Shows caller text alone, with neither arrow nor spinner.
	 */
	public void setInternalText(String refresh) {
		if (usesHeaderMode()) {
			labelText.setText(refresh);
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	public void showAtLastPage() {
		if (usesHeaderMode()) {
			labelText.setVisibility(View.VISIBLE);
			labelText.setText(atLastPageLabel);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	/** 设置下拉图片 */
	public void setReleaseImg(int resourseId) {
		if (usesHeaderMode()) {
			arrowImage.setImageResource(resourseId);
		}
	}

	public void setTextColor(int color) {
		if (usesHeaderMode()) {
			labelText.setTextColor(color);
		}
	}

	public void setTextSize(float sizeDp) {
		if (usesHeaderMode()) {
			labelText.setTextSize(sizeDp);
		}
	}

	/** 设置显示给用户的更改的时间 */
	public void setUpdateTime(String timeText) {
		// Null or empty text hides the whole row. The row exists only in header form.
		if (TextUtils.isEmpty(timeText)) {
			updateTimeLayout.setVisibility(View.GONE);
		} else {
			updateTimeLayout.setVisibility(View.VISIBLE);
			updateTimeText.setText(timeText);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Only one of these inner views is non-null, depending on the form. Both get the same
		// visibility as the frame.
		if (pullToRefreshArea != null) {
			pullToRefreshArea.setVisibility(visibility);
		}
		if (loadingView != null) {
			loadingView.setVisibility(visibility);
		}
		super.setVisibility(visibility);
	}
	
	public void setWidth(int width) {
		// Needs layout parameters, so the view must already be attached to a parent.
		getLayoutParams().width = width;
		requestLayout();
	}
	
	public void setHeight(int height) {
		getLayoutParams().height = height;
		requestLayout();
	}
	
}
