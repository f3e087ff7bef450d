/*
 * List cell for a purchasable membership package. setData binds a MemberPackageItem to the name,
 * the current price and a struck-through original price. The purchase button forwards a tap,
 * together with the bound item, to the listener set through setClickAction.
 */
package com.tencent.fifteen.murphy.view.member;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.member.MemberPackageItem;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;

public class PackageItemCell  extends RelativeLayout implements View.OnClickListener, BindableItem{
	private Context context;
	private TextView nameView,priceView,originalPriceView;
	private Button purchaseButton;
	private OnItemClickListener clickListener;
	private MemberPackageItem item;
	public PackageItemCell(Context context) {
		super(context);
		this.context=context;
		initViews();
	}
	private void initViews(){
		final View v =LayoutInflater.from(context).inflate(R.layout.package_cell, this);
		nameView =(TextView)v.findViewById(R.id.good_name);
		priceView=(TextView)v.findViewById(R.id.now_price);
		originalPriceView=(TextView)v.findViewById(R.id.originalPrice);
		purchaseButton=(Button)v.findViewById(R.id.purchase);
		purchaseButton.setOnClickListener(this);
	}

	@Override
	public void setData(Object data) {
		item=(MemberPackageItem)data;
		nameView.setText(item.getTitle());
		// Amounts are held in hundredths and shown with two decimals, e.g. 1500 becomes "15.00元".
		String price = String.format("%.2f元", item.getDuration() / 100.0);
		priceView.setText(price);
		// The original price is written only when the item is enabled; otherwise the view keeps
		// whatever text it already had. The strike spans the whole string, from 0 to its length.
		if(item.getEnabled()){
			String oriPrice = String.format("%.2f元", item.getPrice() / 100.0);
			SpannableString sp =new SpannableString(oriPrice);
			StrikethroughSpan ss =new StrikethroughSpan();
			sp.setSpan(ss, 0, oriPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			originalPriceView.setText(sp);
		}
	}

	@Override
	public void setClickAction(OnItemClickListener listener) {
		clickListener=listener;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.purchase:
			if(clickListener!=null){
				// The item is the one last bound, or null before any setData; the view type wraps
				// this cell and reports PACKAGE_INFO.
				clickListener.onItemClick(new PackageItemViewType(this), v,item);
			}
			break;
		}
	}

}
