/*
 * Section header for the member screen with a title and a service-protocol link. setData puts the
 * bound String into the title, and tapping the link opens the member protocol page through
 * JumpManager, passing the page title as a parameter.
 */
package com.tencent.fifteen.murphy.view.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;

import java.util.HashMap;

public class MemberSectionHeaderView extends RelativeLayout implements View.OnClickListener, BindableItem {
	private TextView titleView;
	private TextView protocolView;
	private Context context;
	public void setServiceProtoclView(TextView protocolView){
		this.protocolView = protocolView;
	}
	public TextView getServiceProtoclView(){
		return protocolView;
	}
	public MemberSectionHeaderView(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	private void initViews(){
		final View v =LayoutInflater.from(context).inflate(R.layout.member_section_header, this);
		titleView = (TextView) v.findViewById(R.id.title);
		protocolView = (TextView) v.findViewById(R.id.memberProtocl);
		protocolView.setOnClickListener(this);
	}
	@Override
	public void setData(Object data) {
		// Bound data must be a String, or the cast throws ClassCastException.
		titleView.setText((String)data);				
	}

	/**
	 * The listener is ignored, so only the protocol link reacts to taps.
	 */
	@Override
	public void setClickAction(OnItemClickListener listener) {
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.memberProtocl:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("h5_title", "会员服务协议");
			// The page address is the fifteen.server system property, or the built-in default base
			// when the property is unset, followed by the member protocol path.
			JumpManager.getInstance().openPageWithParams(context, System.getProperty("fifteen.server", "http://app.example") + "/client/sys/memberprotocol", map);
		}		
	}
}
