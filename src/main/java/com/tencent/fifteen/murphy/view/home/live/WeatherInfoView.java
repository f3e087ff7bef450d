/*
 * Weather panel that inflates its layout into itself and fills its text views from a LiveItemInfo
 * given to setData. These show a day count with an enlarged number, two strings formatted from the
 * item's tag and timestamp, and a temperature with an icon. WeatherIconResolver supplies the icon,
 * keyed by the item's count. Click listeners are ignored.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.LivePage.LiveItemInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.helper.WeatherIconResolver;
import com.tencent.fifteen.util.Logger;

/**
 * 直播平台的天气信息
 */
public class WeatherInfoView extends FrameLayout implements BindableItem {

	private Context context;
	private LiveItemInfo pageInfo;
	private TextView dayNumView;
	private TextView visitorView;
	private TextView acountView;
	private TextView temperatureView;
	private ImageView backgroundView;
	
	private WeatherIconResolver iconLoader;
	
	public WeatherInfoView(Context context) {
		this(context, null);
	}
	
	public WeatherInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		iconLoader = new WeatherIconResolver(this.context);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		// Inflating with attachToRoot true adds the views under this FrameLayout, so the lookups
		// below find them.
		LayoutInflater.from(context).inflate(R.layout.weather_view_layout, this, true);
		dayNumView = (TextView) findViewById(R.id.day_num);
		acountView = (TextView) findViewById(R.id.acount);
		visitorView = (TextView) findViewById(R.id.visitor);
		temperatureView = (TextView) findViewById(R.id.temperature);
		backgroundView = (ImageView) findViewById(R.id.background_image);
	}

	@Override
	public void setData(Object data) {
		// Data of another type makes the cast throw; null leaves the texts unchanged.
		this.pageInfo = (LiveItemInfo) data;
		if (pageInfo != null) {
			setDayText();
			acountView.setText(
					context.getResources().getString(R.string.utopia_acount, 
								pageInfo.getTag()));
			visitorView.setText(
					context.getResources().getString(R.string.utopia_visitor, 
							pageInfo.getTimestamp()));
			setTemperatureText();
		}
		Logger.log("WeatherInfoView", "have set data");
	}
	
	/**
	 * 用天气图标替换温度文字前的占位字符
	 */
	private void setTemperatureText() {
		if (pageInfo != null) {
			// An icon span over characters 0 to 1 covers the leading "A"; a count of -1 leaves the
			// temperature text untouched.
			String temperature = "A" + pageInfo.getName();
			if (pageInfo != null && pageInfo.getCount() != -1) {
				int styleId = 4;
				try {
					ImageSpan img = new ImageSpan(context, iconLoader.getIconRes(pageInfo.getCount(), styleId), ImageSpan.ALIGN_BASELINE);
					SpannableString spanString = new SpannableString(temperature);
					spanString.setSpan(img, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					temperatureView.setText(spanString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setDayText() {
		String day_num = String.valueOf(pageInfo.getIndex());
		SpannableStringBuilder spannableBuilder = 
				new SpannableStringBuilder(
						context.getResources().getString(R.string.utopia_day, day_num));
		// The 3x span covers the first day_num.length() characters, so index 12 enlarges
		// characters 0 and 1.
		spannableBuilder.setSpan(new RelativeSizeSpan(3f), 0, day_num.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		dayNumView.setText(spannableBuilder);
		dayNumView.setVisibility(View.VISIBLE);
	}
	
	@Deprecated
	@Override
	public void setClickAction(OnItemClickListener clickAction) {
		//do nothing
	}
	
	/**
	 * This class never sets the background image view's content, so callers fill it.
	 */
	public ImageView getBackgroundView() {
		return backgroundView;
	}

}
