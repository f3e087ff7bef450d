/*
 * Shows a try-watch or buy prompt over the player: showTips keeps the buy prompt if the buy text
 * is already visible, otherwise shows the try-watch text and stores the video info it will later
 * post. Tapping try-watch hides the view and posts two events carrying that info on the EventHub;
 * tapping buy opens a fixed page through JumpManager.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.controller.player.PlayerConfig;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

public class PlayerFreeTipsView extends RelativeLayout implements View.OnClickListener{
	
	private EventHub eventHub;
	
	private RelativeLayout tipsLayout;
	private TextView tryWatchText;
	private TextView buyText;
	
	private LiveVideoInfo videoInfo;
	private Context context;
	public PlayerFreeTipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PlayerFreeTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PlayerFreeTipsView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		View.inflate(context, R.layout.layout_player_free_tips_view, this);
		tipsLayout = (RelativeLayout) findViewById(R.id.free_tips_layout);
		tryWatchText = (TextView) findViewById(R.id.try_watch);
		buyText = (TextView) findViewById(R.id.click_buy);
		buyText.setVisibility(View.GONE);
		tryWatchText.setOnClickListener(this);
		buyText.setOnClickListener(this);
	}
	
	/**
	 * The choice rests on buyText's visibility, which showBuyPrompt and setClickBuyVisibility set;
	 * the videoInfo argument is ignored when the buy prompt wins.
	 */
	public void showTips(LiveVideoInfo videoInfo) {
		if(buyText.getVisibility() ==View.VISIBLE) {
			showBuyPrompt();
		} else {
			showTryWatch(videoInfo);
		}
	}
	
	public void showTryWatch(LiveVideoInfo videoInfo) {
		this.videoInfo = videoInfo;
		setVisibility(View.VISIBLE);
		buyText.setVisibility(View.GONE);
		// The free-watch text is reformatted only when PlayerConfig has a non-empty value;
		// otherwise the text set earlier or from the layout stays.
		if (!TextUtils.isEmpty(PlayerConfig.getValue())) {
			tryWatchText.setText(String.format(context.getResources().getString(R.string.free_watch), PlayerConfig.getValue()));
		}
		tryWatchText.setVisibility(View.VISIBLE);
		postInvalidate();
	}
	
	public void showBuyPrompt() {
		setVisibility(View.VISIBLE);
		buyText.setVisibility(View.VISIBLE);
		tryWatchText.setVisibility(View.GONE);
		postInvalidate();
	}
	public void hideTips() {
		setVisibility(View.GONE);
		postInvalidate();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Posts 10304 then 20009 with the videoInfo stored by the last showTryWatch, which is null
		// if that was never called.
		case R.id.try_watch:
			hideTips();
			if(eventHub != null) {
				eventHub.post(Event.create(10304,videoInfo));
				eventHub.post(Event.create(20009,videoInfo));
			}
			break;
		case R.id.click_buy:
			JumpManager.getInstance().openPage(context, "uto://client/member/info");//打开购买页面
			break;
		default:
			break;
		}
	}
	
	public void setEventHub(EventHub eventHub) {
		this.eventHub = eventHub;
	}
	/**
	 * Setting this visible makes the next showTips show the buy prompt.
	 */
	public void setClickBuyVisibility(int visible) {
		buyText.setVisibility(visible);
	}
	public void setPlayerTipsViewVisibility(int visible) {
		tryWatchText.setVisibility(visible);
	}
}
