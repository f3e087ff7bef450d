/*
 * Progress dialog that shows a caller-supplied frame animation beside a message. The constructor
 * only stores the message and the image resource. onCreate, which runs when the dialog is first
 * shown, inflates the layout, binds both views and posts LoadingAnimationStarter to start the
 * animation.
 */
package com.is360.live.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends ProgressDialog {
	private Context context;
	private String message;
	private ImageView loadingImage;
	private TextView loadingText;
	private int imageResId;
	AnimationDrawable loadingAnimation;

	public LoadingDialog(Context context, String message, int imageResId) {
		super(context);
		this.context = context;
		this.message = message;
		this.imageResId = imageResId;
		// Touching outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Layout and view ids are resolved by name at runtime, so is360_progress_dialog, loadingTv
		// and loadingIv must exist in the context's package.
		setContentView(context.getResources().getIdentifier("is360_progress_dialog", "layout", context.getPackageName()));   
		this.loadingText = (TextView)this.findViewById(context.getResources().getIdentifier("loadingTv", "id", context.getPackageName()));   
		this.loadingImage = (ImageView)this.findViewById(context.getResources().getIdentifier("loadingIv", "id", context.getPackageName()));
		loadingImage.setBackgroundResource(this.imageResId);
		// imageResId must name an animation-list drawable, or this cast throws ClassCastException.
		loadingAnimation = (AnimationDrawable) this.loadingImage.getBackground();
		loadingImage.post(new LoadingAnimationStarter(this));
		loadingText.setText(message);
	}
}
