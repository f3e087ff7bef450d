/*
 * Adds an extra full-screen layout over the player after the base onCreate has configured
 * playback, wires its button to a BackClickListener, and then offers the tip dialog through
 * showTipDialog.
 */
package com.is360.live;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.fifteen.R;

public class PlayerBaseActivity  extends CustomRaptorAcitvity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View xpView = inflater.inflate(R.layout.acount_bind_layout , null);
		xpView.setLayerType(View.LAYER_TYPE_HARDWARE , null);
		
		// addContentView places the overlay on top of the existing content instead of replacing
		// it.
		addContentView(xpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Button change=(Button) xpView.findViewById(R.id.viewpager);
		change.setOnClickListener(new BackClickListener(this));
		showTipDialog();
	}

}
