/*
 * List cell showing one member privilege: an icon loaded asynchronously from the item's icon
 * address, plus its name and description. setData casts the bound object to MemberPrivilegeItem,
 * so any other type throws ClassCastException. setClickAction ignores its listener.
 */
package com.tencent.fifteen.murphy.view.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.member.MemberPrivilegeItem;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;

public class PrivilegeItemCell extends RelativeLayout  implements BindableItem{
	private Context context;
	private ImageView iconView;
	private TextView titleView,subTitleView;
	/**
	 * Each cell builds its own options: one placeholder while loading or for an empty address, a
	 * separate fallback image on failure, memory and disk caching, integer subsampling, and
	 * RGB_565, which uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()    
	.showImageOnLoading(R.drawable.setting_head_icon)
	.showImageForEmptyUri(R.drawable.setting_head_icon)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.showImageOnFail(R.drawable.bg_user_default)
	.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public PrivilegeItemCell(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	private void initViews(){
		final View v =LayoutInflater.from(context).inflate(R.layout.privilege_cell, this);
		iconView = (ImageView) v.findViewById(R.id.left_icon);
		titleView = (TextView) v.findViewById(R.id.title);
		subTitleView = (TextView) v.findViewById(R.id.sub_title);
	}

	@Override
	public void setData(Object data) {
		MemberPrivilegeItem mitem=(MemberPrivilegeItem) data;
		ImageLoader.getInstance().displayImage(mitem.getIcon(), iconView, imageOptions);
		titleView.setText(mitem.getName());
		subTitleView.setText(mitem.getDescription());		
	}

	@Override
	public void setClickAction(OnItemClickListener listener) {
	}
}
