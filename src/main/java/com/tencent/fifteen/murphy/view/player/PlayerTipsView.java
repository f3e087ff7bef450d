package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.tip.TipInfo;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

public class PlayerTipsView extends RelativeLayout implements OnClickListener {
	private State state;

	/**
	 * Nothing and FreeWatch have no layout of their own; FreeWatch hides all four layouts while
	 * still showing the overlay.
	 */
	public static enum State {
		Nothing, Loading, Error, IPForb, CopyRight, FreeWatch
	}

	private Context context;

	private View loadingLayout;

	private TextView speedText;

	private TextView loadingText;

	private View errorLayout;

	private TextView errorText;

	private TextView errorButton;

	private View ipLayout;

	private TextView ipTipsText;

	private TextView ipReasonText;

	private View ipSubmitButton;

	private View copyRightLayout;

	private TextView copyRightText;

	private View copyRightPlayButton;

	private EventHub eventHub;

	public PlayerTipsView(Context context) {
		super(context);
		this.initViews(context);
	}

	public PlayerTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews(context);
	}

	public PlayerTipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initViews(context);
	}

	
	
	/**
	 * 加载根布局和子元件.
	 * 
	 * @param context
	 */
	private void initViews(Context context) {
		this.context = context;

		this.state = State.Nothing;

		// The layout is inflated into this view itself, so every child lookup below searches the
		// overlay's own tree.
		View resView = LayoutInflater.from(context).inflate(
				R.layout.ona_layout_player_tips_view, this);

		// 获取子元件
		this.loadingLayout = resView.findViewById(R.id.loading_layout);

		this.speedText = (TextView) resView.findViewById(R.id.speed);

		this.loadingText = (TextView) resView.findViewById(R.id.loading);

		this.errorLayout = resView.findViewById(R.id.error_layout);

		this.errorText = (TextView) resView.findViewById(R.id.error);

		this.errorButton = (TextView) resView.findViewById(R.id.error_button);

		this.ipLayout = resView.findViewById(R.id.ip_layout);

		this.ipTipsText = (TextView) resView.findViewById(R.id.ip_tips);

		this.ipReasonText = (TextView) resView.findViewById(R.id.ip_reason);

		this.ipSubmitButton = resView.findViewById(R.id.ip_submit);

		this.copyRightLayout = resView.findViewById(R.id.copy_right_layout);

		this.copyRightText = (TextView) resView.findViewById(R.id.copy_right);

		this.copyRightPlayButton = resView.findViewById(R.id.copy_right_play);

		// 设置监听器
		this.errorButton.setOnClickListener(this);

		this.copyRightPlayButton.setOnClickListener(this);

		this.ipSubmitButton.setOnClickListener(this);
	}

	/**
	 * 重置播放提示.
	 */
	public void reset() {
		this.state = State.Nothing;

		switch (this.state) {
		case Loading:
			this.loadingLayout.setVisibility(View.GONE);
			break;
		case Error:
			this.errorLayout.setVisibility(View.GONE);
			break;
		case IPForb:
			this.ipLayout.setVisibility(View.GONE);
			break;
		case CopyRight:
			this.copyRightLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// 使自己不可见
		if (this.getVisibility() != GONE) {
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示不同类型的提示信息.
	 * 
	 * @param tipInfo
	 */
	public void showTipInfo(TipInfo tipInfo) {
		// A null tip, or one without a state, leaves the overlay untouched.
		if (tipInfo != null && tipInfo.getState() != null) {
			switch (tipInfo.getState()) {
			case Error:
				this.errorText.setText(tipInfo.getTitle());
				// With no subtitle the error button is hidden; otherwise it shows the subtitle and
				// gets its listener again, since onClick removes the listener after a tap.
				if (TextUtils.isEmpty(tipInfo.getSubtitle())) {
					this.errorButton.setVisibility(View.GONE);
				} else {
					this.errorButton.setText(tipInfo.getSubtitle());
					this.errorButton.setVisibility(View.VISIBLE);
					this.errorButton.setOnClickListener(this);
				}
				break;
			case IPForb:
				// The IP tip takes its two texts from the tip's button text and button URL fields.
				this.ipTipsText.setText(tipInfo.getButtonText());
				this.ipReasonText.setText(tipInfo.getButtonUrl());
				break;
			case CopyRight:
				this.copyRightText.setText(tipInfo.getHint());
				break;
			default:
				break;
			}

			// Texts are filled first so the layout becomes visible already showing the new
			// content.
			this.setState(tipInfo.getState());
		}
	}

	/**
	 * 设置播放提示的状态.
	 * 
	 * 
	 * @param state
	 */
	public void setState(State state) {
		// A requested state equal to the stored one changes nothing, including the overlay's own
		// visibility.
		if (this.state != state) {
			switch (state) {
			case Loading:
				this.loadingLayout.setVisibility(View.VISIBLE);
				this.ipLayout.setVisibility(View.GONE);
				this.errorLayout.setVisibility(View.GONE);
				this.copyRightLayout.setVisibility(View.GONE);
				break;
			case Error:
				this.errorLayout.setVisibility(View.VISIBLE);
				this.ipLayout.setVisibility(View.GONE);
				this.loadingLayout.setVisibility(View.GONE);
				this.copyRightLayout.setVisibility(View.GONE);
				break;
			case IPForb:
				this.ipLayout.setVisibility(View.VISIBLE);
				this.loadingLayout.setVisibility(View.GONE);
				this.errorLayout.setVisibility(View.GONE);
				this.copyRightLayout.setVisibility(View.GONE);
				break;
			case CopyRight:
				this.copyRightLayout.setVisibility(View.VISIBLE);
				this.ipLayout.setVisibility(View.GONE);
				this.loadingLayout.setVisibility(View.GONE);
				this.errorLayout.setVisibility(View.GONE);
				break;
			case FreeWatch:
				this.copyRightLayout.setVisibility(View.GONE);
				this.ipLayout.setVisibility(View.GONE);
				this.loadingLayout.setVisibility(View.GONE);
				this.errorLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			// 使自己可见
			if (this.getVisibility() != VISIBLE) {
				this.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示加载提示信息.
	 * 
	 * @param playerInfo
	 */
	public void showLoadingInfo(PlayerInfo playerInfo) {
		// Loading is shown only for a non-null playerInfo; its content is not otherwise read,
		// unlike showLoading, which needs no argument.
		if (playerInfo != null) {
			String loadingStr = this.context.getString(R.string.loading_video);
			
			if (this.loadingText != null) {
				this.loadingText.setText(loadingStr);
			}
			this.setState(State.Loading);
		}
	}

	/**
	 * 显示加载提示信息.
	 */
	public void showLoading() {
		if (this.loadingText != null) {
			this.loadingText.setText(this.context
					.getString(R.string.loading_video));
		}
		this.setState(State.Loading);
	}

	/**
	 * 更新速度信息.
	 * 
	 * @param playerInfo
	 */
	public void updateSpeed(PlayerInfo playerInfo) {
		// The speed text is updated only while the overlay is not GONE, and it is given the
		// player's video id.
		if (this.getVisibility() != View.GONE && playerInfo != null) {
			this.speedText.setText(playerInfo.getVideoId());
		}
	}

	// ////////////////////////////////////////////////////////////////
	// ///////////////////////// 事件监听方法 ////////////////////////
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_button:
			// After a report tap the button shows a result tip and loses its listener, so further
			// taps publish nothing until showTipInfo shows a new error with a subtitle.
			this.errorButton.setText(this.context.getString(R.string.report_error_result_tip));
			this.errorButton.setOnClickListener(null);
			
			if (this.eventHub != null) {
				this.eventHub.publishEvent(Event.makeEvent(10201));
			}
			break;
		case R.id.ip_submit:
			if (this.eventHub != null) {
				this.eventHub.publishEvent(Event.makeEvent(10203));
			}
			break;
		case R.id.copy_right_play:
			if (this.eventHub != null) {
				this.eventHub.publishEvent(Event.makeEvent(10202));
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Until this is set, taps on the three buttons publish nothing.
	 */
	public void setEventHub(EventHub eventHub) {
		this.eventHub = eventHub;
	}
}
