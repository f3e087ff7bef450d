/*
 * Overlay panel that shows either a loading animation, an error message with an icon, or a no-data
 * message, and can hide itself. The current state is kept in status: 0 hidden or idle, 1 loading,
 * 2 error, 3 no data. init inflates one of two layouts chosen by a styled attribute, finds the
 * child views and starts in the loading display. Each show method sets the visibility of every
 * child it manages and updates status; attachTo adds the panel to a parent at full size.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.fifteen.AppStyleables;
import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;

public class CommonTipsView extends FrameLayout {
	private View rootView;
	private ViewGroup parentView;
	private ImageView errorView;
	private ImageView noDataView;
	private LoadingView loadingView;
	private TextView titleText;
	private TextView sttText;
	private Context context;
	private int status = 0;
	private String tipStyle;

	public CommonTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CommonTipsView(Context context) {
		super(context);
		init(context, null);
	}

	public CommonTipsView(Context context, ViewGroup parentView) {
		super(context, null);
		init(context, null);
		// Attaching needs the child views bound by init, so it must come after it.
		attachTo(parentView);
	}

	public CommonTipsView(Context context, int layoutId) {
		super(context);
		init(context, null);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		// Only changes the stored value; no child visibility changes, which also alters what
		// isError and the click-listener check report.
		this.status = status;
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.commonTip);
		tipStyle = a.getString(0);
		// Only the exact value "tip_white" picks the white layout; a missing attribute or any
		// other value uses the default layout.
		if ("tip_white".equals(tipStyle))
			rootView = LayoutInflater.from(context).inflate(R.layout.layout_tips_view_white, this, true);
		else
			rootView = LayoutInflater.from(context).inflate(R.layout.layout_tips_view, this, true);
		a.recycle();

		rootView.setId(R.id.tip_view);

		bindViews();
		// Runs after bindViews has already called setLoading(true), so a new panel shows the
		// loading indicator while getStatus returns 0.
		status = 0;
	}

	public void attachTo(ViewGroup viewGroup) {
		parentView = viewGroup;
		// The panel is added with MATCH_PARENT in both directions, so it covers the whole parent.
		parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void bindViews() {
		errorView = (ImageView) rootView.findViewById(R.id.erro_view);
		noDataView = (ImageView) rootView.findViewById(R.id.no_data_view);

		loadingView = (LoadingView) rootView.findViewById(R.id.view_4_loading);
		loadingView.setLoadingVisable(true);
		loadingView.startFrameAnimation();
		titleText = (TextView) rootView.findViewById(R.id.title_text);
		sttText = (TextView) rootView.findViewById(R.id.stt_text);
		setLoading(true);
	}

	public void setLoading(boolean isLoading) {
		if (isLoading) {
			status = 1;
			errorView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);

			loadingView.setVisibility(View.VISIBLE);
			loadingView.startFrameAnimation();
			sttText.setVisibility(View.GONE);
			this.setVisibility(View.VISIBLE);
		} else {
			// Hides the whole panel and stops the animation, but leaves the child views'
			// visibility as it was.
			this.setVisibility(View.GONE);
			loadingView.clearLoadingAnimation();
			status = 0;
		}
	}

	/**
	 * Hides the loading indicator and makes the panel visible, but neither changes status nor
	 * touches the error, no-data or title views.
	 */
	public void showContent() {
		loadingView.setVisibility(View.GONE);
		loadingView.clearLoadingAnimation();
		sttText.setVisibility(View.GONE);
		this.setVisibility(View.VISIBLE);
	}

	public void showError(int errorTxtRes) {
		showError(context.getString(errorTxtRes));
	}

	public void showError(String errorTxt) {
		status = 2;
		this.setVisibility(View.VISIBLE);

		errorView.setVisibility(View.VISIBLE);
		errorView.setBackgroundResource(R.drawable.selector_comm_tips);

		noDataView.setVisibility(View.GONE);

		loadingView.setVisibility(View.GONE);
		loadingView.clearLoadingAnimation();
		// When the text is empty, only the icon is shown and the title stays hidden.
		if (!EmptyChecks.isEmptyString(errorTxt)) {
			titleText.setVisibility(View.VISIBLE);
			// Text before the first newline gets the title colour and 18 dip size; for
			// "Failed\nRetry\nCode 12", p is 6 and "Failed" is styled.
			int p = errorTxt.indexOf('\n');
			if(p!=-1) {
				SpannableString msp = new SpannableString(errorTxt);
				msp.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.error_title_color)), 0, p, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
				msp.setSpan(new AbsoluteSizeSpan(18,true),0,p,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				
				int p2 = errorTxt.lastIndexOf('\n');
				// The last line is styled only when the text has at least two newlines and
				// something follows the last one; in the example above "Code 12" contains a digit,
				// so it gets the error-code colour.
				if(p!=p2 && p2<errorTxt.length()-1) {
					String p2Content = errorTxt.substring(p2+1);
	
					if(p2Content.matches(".*[0-9].*")) {
						msp.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.error_code_color)) , p2 + 1, errorTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
					}
				}
				titleText.setText(msp);
			}else {//只有一行
				//给所有设为标题样式
				SpannableString msp = new SpannableString(errorTxt);
				msp.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.error_title_color)), 0, errorTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
				msp.setSpan(new AbsoluteSizeSpan(18,true),0, errorTxt.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				titleText.setText(msp);
			}
		} else {
			titleText.setVisibility(View.GONE);
		}
		sttText.setVisibility(View.GONE);
	}

	public void showErrorWithoutIcon(String errorTxt) {
		showError(errorTxt);
		// The icon must be hidden after showError, because showError makes it visible.
		errorView.setVisibility(View.GONE);
	}

	public void showNoData(int noDataTxtRes) {
		showNoData(context.getString(noDataTxtRes));
	}

	public void showNoData(String noDataTxt) {
		status = 3;
		this.setVisibility(View.VISIBLE);

		errorView.setVisibility(View.GONE);

		noDataView.setVisibility(View.VISIBLE);
		// Unlike showError, the no-data text is set plainly, with no spans.
		noDataView.setBackgroundResource(R.drawable.recommed_no_data_n);

		loadingView.setVisibility(View.GONE);
		loadingView.clearLoadingAnimation();
		if (!EmptyChecks.isEmptyString(noDataTxt)) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(noDataTxt);
		} else {
			titleText.setVisibility(View.GONE);
		}
		sttText.setVisibility(View.GONE);
	}

	public void setTitleViewTextSize(int sp) {
		if(this.titleText != null)
			this.titleText.setTextSize(sp);
	}

	public void setSttViewTextSize(int sp) {
		if(this.sttText != null)
			this.sttText.setTextSize(sp);
	}

	public boolean isError() {
		return status == 2;
	}

	public String getErrorTipText() {
		// Returns whatever the title holds in any state, including text left over from an earlier
		// error or no-data call.
		return titleText != null && titleText.getText() != null ? titleText.getText().toString() : null;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// Only in the error state, and only while the error icon is actually shown on screen, is
		// the icon selected and given focus.
		if(status == 2 && errorView.isShown()) {
			errorView.setSelected(true);
			errorView.requestFocus();
		}
	}
}
