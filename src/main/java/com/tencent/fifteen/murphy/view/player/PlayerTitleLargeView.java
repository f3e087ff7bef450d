/*
 * Landscape title bar of the player: inflates its layout, wires the back, bullet and more buttons
 * to itself, and hands cast-button clicks to the DlnaManager singleton. Back and more clicks
 * become EventHub events, which are dropped until setEventHub supplies a hub; bullet clicks go to
 * the DanmunClickListener instead. Whether the cast button shows is decided once at construction;
 * afterwards only setDlnaVisibility changes it.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.dlna.DeviceSearchModel;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;

/**
 * 播放器横版标题控制区.
 * 
 */
public class PlayerTitleLargeView extends LinearLayout implements
		OnClickListener {
	/** 回退控制按钮. */
	private View backView;

	/** Title信息. */
	private TextView titleText;

	/** 弹幕开关按钮. */
	private View bulletView;
	/** 更多视图. */
	private View moreView;
	/** DlnaView. */
	private View dlnaView;
	/** 弹幕监听器. */
	private DanmunClickListener danmunListener;

	/** 事件点击监听器 */
	private EventHub eventHub;

	// ///////////////////////////////////////////////////////////////
	// ///////////////////////// 构造方法 ////////////////////////////

	public PlayerTitleLargeView(Context context) {
		super(context);
		this.initView(context);
	}

	public PlayerTitleLargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public PlayerTitleLargeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	// ///////////////////////////////////////////////////////////////////////
	// ////////////////////////// interfaces //////////////////////////
	/** 点击监听器. */
	public interface DanmunClickListener {
		/**
		 * Receives the bullet button's selected state as it was at the moment of the click; this
		 * view never flips that state itself, and selection changes only through selectBullet and
		 * deselectBullet.
		 */
		void onBulletToggled(boolean selected);
	}

	// ///////////////////////////////////////////////////////////////////////
	// ////////////////////////// private mothods ////////////////////////
	/**
	 * 初始化子元件.
	 */
	private void initView(Context context) {
		View resView = LayoutInflater.from(context).inflate(
				R.layout.ona_layout_player_title_large_view, this);

		// Being clickable, the bar consumes touches on its empty areas instead of letting them
		// reach views beneath it.
		this.setClickable(true);
		// 获取子元件
		this.backView = resView.findViewById(R.id.back);

		this.titleText = (TextView) resView.findViewById(R.id.title);

		this.bulletView = resView.findViewById(R.id.bullet);

		this.moreView = resView.findViewById(R.id.more);

		this.dlnaView = resView.findViewById(R.id.dlna);
		// The cast button shows only when a DLNA manager exists and either it reports a device or
		// the search model has renderers; with no manager it stays hidden.
		if(FifteenApplication.dlnaManager != null ) {
			if(FifteenApplication.dlnaManager.isHasDevice() || DeviceSearchModel.getInstance().hasRenderers()) {
				this.dlnaView.setVisibility(View.VISIBLE);
			} else {
				this.dlnaView.setVisibility(View.GONE);
			}
		} else {
			this.dlnaView.setVisibility(View.GONE);
		}
		
		// 设置监听器
		this.backView.setOnClickListener(this);

		this.bulletView.setOnClickListener(this);

		this.moreView.setOnClickListener(this);
		
		// Cast clicks bypass onClick and go straight to the DlnaManager singleton.
		this.dlnaView.setOnClickListener( DlnaManager.getInstance() );
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////// public methods ////////////////////////////////
	/**
	 * 设置影片信息.
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.titleText.setText(title);
	}

	/**
	 * 显示弹幕按钮.
	 */
	public void showBullet() {
		if (this.bulletView != null) {
			this.bulletView.setVisibility(View.VISIBLE);
		}
	}

	/** 隐藏弹幕按钮. */
	public void hideBullet() {
		if (this.bulletView != null) {
			this.bulletView.setVisibility(View.GONE);
		}
	}

	/** 选择弹幕. */
	public void selectBullet() {
		if (this.bulletView != null) {
			this.bulletView.setSelected(true);
		}
	}

	/** 取消选择弹幕. */
	public void deselectBullet() {
		if (this.bulletView != null) {
			this.bulletView.setSelected(false);
		}
	}

	/**
	 * 设置弹幕View的点击监听器.
	 * 
	 * @param danmunListener
	 */
	public void setDanmunViewClickListener(DanmunClickListener danmunListener) {
		this.danmunListener = danmunListener;
	}

	// ///////////////////////////////////////////////////////////////////////
	// ////////////////////////// 事件方法 ///////////////////////////////////
	@Override
	public void onClick(View v) {
		// With no eventHub set, back and more clicks publish nothing; ids other than back, bullet
		// and more fall through untouched.
		switch (v.getId()) {
		case R.id.back:
			if (this.eventHub != null) {
				this.eventHub.publishEvent(Event.makeEvent(10004));
			}
			break;
		case R.id.bullet:
			// 弹幕回调
			if (this.danmunListener != null) {
				// Passes the selected state from before any change, since this view never toggles
				// it.
				this.danmunListener.onBulletToggled(this.bulletView.isSelected());
			}
			break;
		case R.id.more:
			if (this.eventHub != null) {
				this.eventHub.publishEvent(Event.makeEvent(10102));
			}
			break;
		}
	}

	// ///////////////////////////////////////////////////////////////
	// ///////////////////////// setters /////////////////////////////

	public void setEventHub(EventHub eventHub) {
		this.eventHub = eventHub;
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE or GONE, overriding the choice made at
	 * construction.
	 */
	public void setDlnaVisibility(int visibility) {
		this.dlnaView.setVisibility(visibility);
	}
	
	
}
