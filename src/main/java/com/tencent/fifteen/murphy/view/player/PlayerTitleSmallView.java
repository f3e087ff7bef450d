/*
 * Portrait title bar: inflates its layout, enables the share button and decides once whether the
 * cast button shows. It attaches no listeners to the back or share buttons, which are exposed
 * through getters. Cast clicks go to the DlnaManager singleton.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.dlna.DeviceSearchModel;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.system.FifteenApplication;

/**
 * 小屏播放器标题View.
 * 
 */
public class PlayerTitleSmallView extends RelativeLayout {
	/** 回退按钮. */
	private View backView;
	/** 分享按钮. */
	private View shareView;
	/** DLNA 投屏 */
	private View dlnaView;

	// ////////////////////////////////////////////////////////////////////
	// ///////////////////////// 构造方法 ////////////////////////////////
	public PlayerTitleSmallView(Context context) {
		super(context);
		this.initView(context);
	}

	public PlayerTitleSmallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public PlayerTitleSmallView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	/**
	 * 初始化子元件.
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		View resView = LayoutInflater.from(context).inflate(
				R.layout.ona_layout_player_title_small_view, this);

		// 获取子元件
		this.backView = resView.findViewById(R.id.back);

		this.shareView = resView.findViewById(R.id.share);

		// Share starts enabled whatever the layout itself specifies.
		this.shareView.setEnabled(true);
		
		this.dlnaView = resView.findViewById(R.id.small_dlna);
		// Unlike on the large title, the cast button is also hidden while a cast is in progress;
		// otherwise it needs a DLNA manager plus either a known device or a renderer from the
		// search model.
		if(FifteenApplication.dlnaManager != null && !DlnaManager.getInstance().isCasting()) {
			if(FifteenApplication.dlnaManager.isHasDevice() || DeviceSearchModel.getInstance().hasRenderers()) {
				this.dlnaView.setVisibility(View.VISIBLE);
			} else {
				this.dlnaView.setVisibility(View.GONE);
			}
		} else {
			this.dlnaView.setVisibility(View.GONE);
		}
		// As on the large title, the cast button's clicks go to the DlnaManager singleton.
		this.dlnaView.setOnClickListener(DlnaManager.getInstance());
	}

	// //////////////////////////////////////////////////////////////////////
	// ////////////////////////// Public Methods
	// /////////////////////////////
	/** 获取回退按钮View. */
	public View getBackView() {
		return this.backView;
	}

	/** 获取分享View. */
	public View getShareView() {
		return this.shareView;
	}
	
	/**
	 * 获取投屏控件
	 * @return view
	 */
	public View getDLNAView(){
		return this.dlnaView;
	}
}
