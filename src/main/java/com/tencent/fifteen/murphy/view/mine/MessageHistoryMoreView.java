/*
 * List cell for the load-more row of the message list. It shows a fixed title from string
 * resources whatever data is bound, and has a progress bar toggled by setLoading. A tap anywhere
 * on the cell goes to the listener with MORE_INFO as view type and no item.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;

public class MessageHistoryMoreView extends RelativeLayout implements
		View.OnClickListener, BindableItem {
	private Context context;
	private TextView titleView;
	private ProgressBar progressBar;
	private OnItemClickListener clickListener;
	private View rootView;

	public MessageHistoryMoreView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflating with this as root attaches the layout and returns this view, so the click
		// listener covers the whole cell.
		rootView = LayoutInflater.from(context).inflate(R.layout.message_more_cell, this);
		rootView.setOnClickListener(this);
		titleView =(TextView)rootView.findViewById(R.id.circle_name);
		progressBar =(ProgressBar)rootView.findViewById(R.id.loading);
		progressBar.setVisibility(View.GONE);
	}
	
	public void setLoading(boolean isLoading){
		if(isLoading){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
	}
	@Override
	public void setData(Object data) {
		titleView.setText(context.getResources().getString(R.string.fancircle_more_msg));
	}

	@Override
	public void setClickAction(OnItemClickListener listener) {
		clickListener = listener;	
	}

	@Override
	public void onClick(View v) {
		// A listener must be set through setClickAction before the first tap, since it is called
		// directly.
		clickListener.onItemClick(EMyMessageViewCellType.MORE_INFO, v,null);		
	}

}
