/*
 * Guide screen without a title bar that offers to cast now when DeviceSearchModel already has
 * renderers, or to learn about DLNA otherwise. It passes that flag to the "open" listener, closes
 * through the "skip" listener, and ignores the back key.
 */
package com.tencent.fifteen.murphy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.dlna.DeviceSearchModel;

public class DlnaGuideActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dlna_guide);
		
		TextView openTV = (TextView)findViewById(R.id.open_tv);
		
		// Checked once at creation, so the label and the listener's flag do not change if
		// renderers appear later.
		boolean renderers = DeviceSearchModel.getInstance().hasRenderers();
		
		if (renderers) {
			openTV.setText(R.string.project_now);
		} else {
			openTV.setText(R.string.learn_more_dlna);
		}
		
		((RelativeLayout)findViewById(R.id.layout_open)).setOnClickListener(new DlnaGuideNextListener(this,renderers));
		
		((RelativeLayout)findViewById(R.id.layout_skip)).setOnClickListener(new DlnaGuideCloseListener(this));
		
	}
	
	
	/**
	 * 屏蔽后退事件
	 */
	@Override
	public void onBackPressed(){
		
	}
	
	
}
