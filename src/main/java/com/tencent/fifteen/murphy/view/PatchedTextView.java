/*
 * TextView that catches ArrayIndexOutOfBoundsException from measuring, gravity changes and text
 * setting, then retries with the text converted to a plain String. That conversion drops any
 * spans, so styled text loses its styling on the retry path.
 */
package com.tencent.fifteen.murphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PatchedTextView extends TextView {

	public PatchedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PatchedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PatchedTextView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (ArrayIndexOutOfBoundsException e) {
			// 越界时改用纯文本重新设置后再测量
			setText(getText().toString());
			// A second exception from this retry is not caught.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	 
	@Override
	public void setGravity(int gravity) {
		try {
			super.setGravity(gravity);
		} catch (ArrayIndexOutOfBoundsException e) {
			setText(getText().toString());
			super.setGravity(gravity);
		}
	}
	
	@Override  
    public void setText(CharSequence text, BufferType type) {  
        try {  
            super.setText(text, type);  
        } catch (ArrayIndexOutOfBoundsException e) {  
            // Re-enters this override through setText(CharSequence) with a plain String and the
            // default buffer type, so the requested BufferType is not kept.
            setText(text.toString());  
        }  
    }  
}
