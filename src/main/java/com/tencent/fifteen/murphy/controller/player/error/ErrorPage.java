/*
 * Status view that inflates view_exception into a vertical, centred LinearLayout. It starts
 * hidden, with errorState 0 and the downloading string as its waiting tip. Both constructors take
 * an AttributeSet, so it is built from layout XML, and both run init. Listeners that callers pass
 * in are only stored, while the view's own clicks stay with the ErrorPageClickListener set in
 * init.
 */
package com.tencent.fifteen.murphy.controller.player.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.view.LoadingView;

/**
 * 状态提示控件<br/>
 *
 */
public class ErrorPage extends LinearLayout implements ErrorCallback {
	private Context context;
	private String waitingTips;

	private View staticLoadingView;
	private TextView loadingTextView;
	private LoadingView loadingView;

	int errorState;
	View.OnClickListener clickListener;

	public ErrorPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ErrorPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_exception, this);
		// Calls the superclass directly because the overridden setOnClickListener below would only
		// store the listener.
		super.setOnClickListener(new ErrorPageClickListener(this));
		staticLoadingView = findViewById(R.id.exception_error_static_loading);
		loadingTextView = (TextView) findViewById(R.id.exception_error_loading_text);
		loadingView = (LoadingView) findViewById(R.id.exception_error_loading_view);
		waitingTips = context.getString(R.string.downloading);
		errorState = 0;
		setVisibility(View.GONE);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public View.OnClickListener getOnClickListener() {
		return clickListener;
	}

	public String getWaitingTips() {
		return waitingTips;
	}

	public void setWaitingTips(String waitingTips) {
		this.waitingTips = waitingTips;
	}

}
