/*
 * Linear layout built from a context and XML attributes that runs a private init step with an
 * empty body after the base constructor.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CheckUpdateView extends LinearLayout {

	public CheckUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		
	}
}
