/*
 * GridView whose height is always measured against a very large AT_MOST bound instead of the
 * parent's, so it reports the height of all its rows rather than scrolling inside a smaller one.
 */
package com.tencent.fifteen.murphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 重写onMeasure，使得高度按一个极大的上限测量
 */
public class StableGridView extends GridView {

	public StableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    /**
     * Shifting MAX_VALUE right by 2 keeps the size within MeasureSpec's 30 size bits.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Simply measure with a larger height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
