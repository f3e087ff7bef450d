/*
 * Shows one day: a clickable block with a summary, a weather icon followed by text, an optional
 * headline and a background set by publish state, plus a horizontal list of highlight tags fed by
 * a ReviewVideoAdapter. setData stores the DayReviewInfo and refreshes each part in turn. The
 * highlights adapter is created on the first bind and reused after that. Taps on the day block go
 * to the shared OnItemClickListener, and taps on highlights reach it through the adapter. That
 * listener can only be set once setData has run. Callers can show or hide a divider.
 */
package com.tencent.fifteen.murphy.view.reviewpage;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.ReviewVideoAdapter;
import com.tencent.fifteen.murphy.entity.ReviewPage.DayReviewInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;
import com.tencent.fifteen.publicLib.view.hlistview.widget.HListView;

/**
 * @Title: DayReviewInfoView.java 
 * @Package com.tencent.fifteen.murphy.view.reviewpage 
 * @Description: 具体显示每一天的信息View
 */
public class DayReviewInfoView extends FrameLayout implements
		View.OnClickListener, BindableItem {

	public static final String TAG = DayReviewInfoView.class.getSimpleName();
	
	private ImageFetcherActivity activity;
	
	private TextView dayNumView;
	
	private TextView temperatureView;
	private TextView dayEventView;
	private LinearLayout dayInfoLayout;
	
	private HListView highlightsList;
	private ReviewVideoAdapter highlightsAdapter;
	private View dividerLine;
	
	/**
	 * The day bound last; onClick sends it and every update method reads it.
	 */
	private DayReviewInfo reviewInfo;

	/**
	 * Read by onClick, and handed to the highlights adapter when that adapter is created.
	 */
	private OnItemClickListener clickAction;

	public DayReviewInfoView(ImageFetcherActivity context) {
		super(context);
		activity = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(activity).inflate(
				R.layout.review_pager_item_layout, this);
		
		dayNumView = (TextView) findViewById(R.id.day_num);

		temperatureView = (TextView) findViewById(R.id.temperature);
		dayEventView = (TextView) findViewById(R.id.day_event);
		
		dayInfoLayout = (LinearLayout)findViewById(R.id.day_info);
		highlightsList = (HListView) findViewById(R.id.video_highlits_list);
		dividerLine = findViewById(R.id.diver_line);
		// Only the day block gets this listener, so onClick receives taps from R.id.day_info
		// alone.
		dayInfoLayout.setOnClickListener(this);

	}

	/**
	 * @see com.tencent.fifteen.murphy.view.BindableItem#setData(java.lang.Object)
	 */
	@Override
	public void setData(Object data) {
		// null passes this check and is stored. Any other value that is not a DayReviewInfo throws
		// IllegalArgumentException, with TAG at the start of its message.
		if(!( data instanceof DayReviewInfo) && data != null){
			throw new IllegalArgumentException(new StringBuilder(TAG).append("数据类型必须是DayReviewInfo").toString());
		}
		reviewInfo = (DayReviewInfo) data;
		// updateBackground also fills the day number and the weather, so these three calls cover
		// every part of the view.
		updateBackground();
		updateDayEvent();
		updateHighlights();
	}
	
	private void updateBackground(){
		// Published days get review_day_background_c; unpublished days and null data get
		// review_day_background_p.
		if (reviewInfo != null && reviewInfo.getPublished()) {
			dayInfoLayout.setBackgroundResource(R.drawable.review_day_background_c);
		} else {
			dayInfoLayout.setBackgroundResource(R.drawable.review_day_background_p);
		}
		
		updateDayNum();
		updateWeather();
		
	}
	
	private void updateHighlights(){
		if (highlightsAdapter == null) {
			// On the first bind the adapter is built with the tags and the list's divider width
			// and gets the current listener. Later binds only swap the tag list and keep the
			// adapter.
			highlightsAdapter = new ReviewVideoAdapter(activity, reviewInfo.getTags(),highlightsList.getDividerWidth());
			highlightsAdapter.setListener(clickAction);
			highlightsList.setAdapter(highlightsAdapter);
		} else {
			highlightsAdapter.setItems(reviewInfo.getTags());
		}
	}
	
	private void updateDayEvent(){
		if(reviewInfo != null && !EmptyChecks.isEmptyString(reviewInfo.getHeadline())){
			dayEventView.setText(reviewInfo.getHeadline());
			dayEventView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the headline's space, so the block keeps the same height whether or
			// not a day has a headline.
			dayEventView.setVisibility(View.INVISIBLE);
		}
		
	}

	private void updateWeather() {
		if (reviewInfo != null) {
			// The single "*" is a placeholder character; the ImageSpan set over range 0 to 1 draws
			// the weather icon in its place.
			SpannableStringBuilder builder = new SpannableStringBuilder("*");
			ImageSpan imageSpan = null;
			// Each weather type from 0 to 11 picks one drawable, aligned to the bottom of the
			// text.
			switch (reviewInfo.getWeather().getType()) {
			case 0 : 
				imageSpan = new ImageSpan(activity,R.drawable.fine_daytime_s, ImageSpan.ALIGN_BOTTOM);
				break;
			case 1 : 
				imageSpan = new ImageSpan(activity,R.drawable.fine_night_s, ImageSpan.ALIGN_BOTTOM);
				break;
			case 2 : 
				imageSpan = new ImageSpan(activity,R.drawable.cloud_daytime_s, ImageSpan.ALIGN_BOTTOM);
				break;
			case 3 : 
				imageSpan = new ImageSpan(activity,R.drawable.cloud_night_s, ImageSpan.ALIGN_BOTTOM);
				break;
			case 4 : 
				imageSpan = new ImageSpan(activity,R.drawable.cloud_day_s, ImageSpan.ALIGN_BOTTOM);
				break;
			case 5 : 
				imageSpan = new ImageSpan(activity,R.drawable.thunder_shower_s, ImageSpan.ALIGN_BOTTOM);
				break;
			case 6 : 
				imageSpan = new ImageSpan(activity,R.drawable.sleet_s, ImageSpan.ALIGN_BOTTOM);
				break;
			case 7 : 
				imageSpan = new ImageSpan(activity,R.drawable.spit_rain_s, ImageSpan.ALIGN_BOTTOM);
				break;
			case 8 : 
				imageSpan = new ImageSpan(activity,R.drawable.heavy_rain_s, ImageSpan.ALIGN_BOTTOM);
				break;
			case 9 : 
				imageSpan = new ImageSpan(activity,R.drawable.heavy_snow_s, ImageSpan.ALIGN_BOTTOM);
				break;
			case 10 : 
				imageSpan = new ImageSpan(activity,R.drawable.smog_s, ImageSpan.ALIGN_BOTTOM);
				break;
			case 11 : 
				imageSpan = new ImageSpan(activity,R.drawable.strong_wind_s, ImageSpan.ALIGN_BOTTOM);
				break;
			default:
				break;
			}
			builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// After the icon come a space and the value of getCoverUrl(), so the view reads as
			// icon, space, text.
			builder.append(" " + reviewInfo.getCoverUrl());
			temperatureView.setText(builder);
		}

	}

	private void updateDayNum() {
		// With null data the previous summary stays; updateWeather behaves the same way.
		if (reviewInfo != null) {
			String day = reviewInfo.getSummary();
			dayNumView.setText(day);
		}
	}

	/**
	 * @see com.tencent.fifteen.murphy.view.BindableItem#setClickAction(com.tencent.fifteen.murphy.view.OnItemClickListener)
	 */
	@Override
	public void setClickAction(OnItemClickListener action) {
		clickAction = action;
		// highlightsAdapter exists only after the first setData, so this call must come after it.
		// The new listener replaces the one given when the adapter was created.
		highlightsAdapter.setListener(action);
	}

	public void hideDivider() {
		dividerLine.setVisibility(View.GONE);
	}

	public void showDivider() {
		dividerLine.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// A tap on the day block sends DAY_REVIEW with the bound day, which may be null. Any other
		// id, or a missing listener, does nothing.
		switch (v.getId()) {
		case R.id.day_info:
			if (clickAction != null) {
				clickAction.onItemClick(EReviewPageViewType.DAY_REVIEW, v,  reviewInfo);
			}
			break;
		default:
			break;
		}

	}

}
