/*
 * A TextView that, when it has a left compound drawable and nothing in slot 1 (the top slot in
 * getCompoundDrawables order), shifts the canvas right before the normal draw so the drawable and
 * the text are centred together as one block.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

	private Context context;

	
	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public DrawableCenterTextView(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = this.getCompoundDrawables();
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			Drawable drawableRight = drawables[1];
			if (drawableLeft != null && drawableRight == null) {
				float textWidth = getPaint().measureText(getText().toString());
				float drawableWidth = drawableLeft.getIntrinsicWidth();
				// For example, a 200 px wide view with 100 px of text, 8 px of drawable padding
				// and a 40 px icon gives a 148 px body and a shift of (200 - 148) / 2 = 26 px.
				float bodyWidth = textWidth + getCompoundDrawablePadding() + drawableWidth;
				canvas.translate((this.getWidth() - bodyWidth) / 2, 0); 
			}
		}
		super.onDraw(canvas);
	}
}
