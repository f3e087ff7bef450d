/*
 * Builds the view for a given ELiveViewType, while TypedViewData pairs a type with its data
 * object.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.fifteen.R;

/**
 * 用来创建直播页面的工厂类
 *
 */
public class LiveViewFactory {
	
	/**
	 * Returns null when context is null, for LIVE_VIDEO_ITEM, EVENT_ITEM and unlisted types, and
	 * for PLAYER when inflation throws. Only the center and footer views are set VISIBLE here.
	 */
	public static View createView(ELiveViewType type, Context context) {
		View view = null;
		if (context == null)
			return view;

		switch (type) {
		case CENTER_VIEW:
			view = new LivePagerCenterView(context);
			view.setVisibility(View.VISIBLE);
			break;

		case FOOTER_VIEW:
			view = new LivePagerFooterView(context);
			view.setVisibility(View.VISIBLE);
			break;

		case LIVE_VIDEO_ITEM:
			break;

		case PLAYER:
			//定制播放器
			LayoutInflater inflater = LayoutInflater.from(context);
			try {
				// With a null parent, the root's layout params from the XML are not applied.
				view = inflater.inflate(R.layout.live_player_view, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case EVENT_ITEM:
			break;
			
		case EVENT:
			view = new CompaignEventPagerView(context);
			break;

		case WEATHER:
			view = new WeatherInfoView(context);
			break;
			
		default:
			break;
		}
		return view;
	}
	
	public static class TypedViewData {
		
		public ELiveViewType type;
		public Object data;
		
		public TypedViewData(ELiveViewType type, Object data) {
			this.type = type;
			this.data = data;
		}
	}
}
