/*
 * Shows a fixed share preview: a title bar with a share icon as its right button, a looping
 * picture made of 15 named drawable frames, and a bubble with fixed text. Nothing is loaded from
 * the network, and the view's own onClick has an empty body. The back and right-button actions are
 * delegated to listener objects created with this activity.
 */
package com.tencent.fifteen.murphy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.publicLib.view.PersonalGifView;
import com.tencent.fifteen.publicLib.view.TitleBar;

import java.util.ArrayList;

public class PersonalShareActivity extends ImageFetcherActivity implements View.OnClickListener {
	private TitleBar titleBar;
	private PersonalGifView gifView;
	private TextView bubbleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_share_layout);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackClickListener(new PersonalShareBackClickListener(this));
		// The right button is hidden by default in this title bar, so it must be made visible
		// before the share icon shows.
		titleBar.getRightBtn().setVisibility(View.VISIBLE);
		titleBar.getRightBtn().setBackgroundResource(R.drawable.ic_small_share_player);
		titleBar.setRightBtnClickListener(new PersonalShareNoopClickListener(this));

		gifView = (PersonalGifView) findViewById(R.id.person_gif_view);
		gifView.setVisibility(View.VISIBLE);
		loadGifFrames();

		bubbleView = (TextView) findViewById(R.id.bubble_view);
		bubbleView.setVisibility(View.VISIBLE);
		bubbleView.setText("每天早上我都会\n被自己帅醒");
	}

	@Override
	public void onClick(View v) {

	}

	// Frames are the drawables named "personal_share_frame_1" to "personal_share_frame_15"
	private void loadGifFrames() {
		// Frames go in order 1..15. A frame that throws OutOfMemoryError is skipped, so the
		// animation can have fewer than 15 frames.
		ArrayList bitmapList = new ArrayList();
		for (int i = 0; i < 15; i++) {
			int resID = getResources().getIdentifier("personal_share_frame_" + (i + 1), "drawable", getPackageName());
			try {
				bitmapList.add(getResources().getDrawable(resID));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		// The frame list is passed the same way PersonalCheerActivity passes downloaded bitmaps.
		gifView.setImageBitmap(bitmapList);
	}

}
