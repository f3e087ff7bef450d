/*
 * Empty-state panel for a list. It inflates an image and tip text into itself and hides the
 * secondary tip, and callers can swap the image, show the panel and attach a click handler.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;

public class FancircleEmptyView  extends RelativeLayout{
	private Context context;
	private View contentView;
	private TextView emptyTipsView,subTipsView;
	private ImageView emptyImageView;
	
	public FancircleEmptyView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public FancircleEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}


	private void initViews(){
		// Inflating with this as root attaches the layout and returns this view, so show and
		// setEmptyClickListner act on the panel itself.
		contentView = LayoutInflater.from(context).inflate(R.layout.fancircle_empty_view, this);
		emptyImageView=(ImageView)contentView.findViewById(R.id.empty_img);
		emptyTipsView = (TextView)contentView.findViewById(R.id.empty_tips);
		subTipsView=(TextView)contentView.findViewById(R.id.tips_2);
		subTipsView.setVisibility(View.GONE);
	}
	
	public void show(){
		contentView.setVisibility(View.VISIBLE);
	}
	
	public void setEmptyClickListner(OnClickListener listener){
		contentView.setOnClickListener(listener);
	}
	
	public void setEmptyImage(int resId){
		emptyImageView.setImageResource(resId);
	}
}
