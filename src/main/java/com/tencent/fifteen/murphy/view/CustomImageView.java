/*
 * ImageView with only the XML-inflation constructor and no behaviour of its own.
 */
package com.tencent.fifteen.murphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
	
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
