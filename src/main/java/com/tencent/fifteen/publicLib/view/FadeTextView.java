/*
 * A TextView that loads the fade_out animation with a FadeAnimationListener and owns a
 * FadeHandler. setTextView always sets the text. Only after setShow(true) does it also make the
 * view visible, cancel any running fade and reschedule message 0x100 for one second later.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tencent.fifteen.R;

public class FadeTextView extends TextView{
	private Context context;
	private boolean show = false;
	Animation fadeOutAnimation;
	
	public FadeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FadeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FadeTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context=context;
		fadeOutAnimation= AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
		fadeOutAnimation.setAnimationListener(new FadeAnimationListener(this));
	}

	private Handler hideHandler=new FadeHandler(this);
	
	public void setTextView(String text) {
		setText(text);
		if(show){
			setVisibility(VISIBLE);
			fadeOutAnimation.cancel();
			// Removing the pending message first means that each update pushes the delayed message
			// back, so it arrives 1000 ms after the last update.
			hideHandler.removeMessages(0x100);
			hideHandler.sendEmptyMessageDelayed(0x100, 1000);
		}
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
