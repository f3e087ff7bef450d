/*
 * Draws one cell of a star list: a circular avatar, a name and a trend arrow, stacked in a centred
 * vertical column built in code. setData loads the avatar through the image fetcher, fits the
 * avatar and name to imageWidth and picks the arrow from the trend code. A tap anywhere on the
 * cell reports STAR_LIST_ITEM with the bound StarInfo.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.view.CircularImageView;

public class StarHeadProtraitView extends FrameLayout implements View.OnClickListener,
		BindableItem {
	private StarInfo starInfo;

	private ImageFetcherActivity activity;
	private CircularImageView avatar;
	private TextView nameText;
	private ImageView arrowImage;
	private ImageFetcher imageFetcher;
	private OnItemClickListener clickAction;

	/**
	 * Zero leaves the avatar at wrap_content. The width must be set before setData to take effect.
	 */
	private int imageWidth;

	@Override
	public void setData(Object data) {
		this.starInfo = (StarInfo) data;
		if (this.starInfo != null) {
			// The cell uses the fetcher given to setImageFetcher when there is one; otherwise it
			// takes the activity's fetcher.
			if (this.imageFetcher == null) {
				this.imageFetcher = this.activity.getImageFetcher();
			}
			
			if (imageWidth != 0) {
				// This cast holds because the constructor adds the avatar to a LinearLayout with
				// LinearLayout.LayoutParams.
				LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) avatar.getLayoutParams();
				imageParams.width = imageWidth;
				imageParams.height = imageWidth;
				avatar.setLayoutParams(imageParams);
				
				// The name is capped at the avatar width, so long names do not make the column
				// wider than the image.
				nameText.setMaxWidth(imageWidth);
			}
			imageFetcher.loadImage(starInfo.getAvatarUrl(), avatar);
			nameText.setText(starInfo.getName());
			
			String levelChange = starInfo.getTrend();
			// Trend "1" shows the up arrow, "2" the flat arrow, and any other value the down
			// arrow. getTrend must not return null, since equals is called on it.
			if(levelChange.equals("1")) {
				arrowImage.setImageResource(R.drawable.arrow_up);
			} else if(levelChange.equals("2")){
				arrowImage.setImageResource(R.drawable.arrow_no);
			} else{
				arrowImage.setImageResource(R.drawable.arrow_down);
			}
		}
	}

	@Override
	public void setClickAction(OnItemClickListener itemClick) {
		this.clickAction = itemClick;
	}

	@Override
	public void onClick(View v) {
		if (clickAction != null) {
			clickAction.onItemClick(EDetailViewType.STAR_LIST_ITEM, v,
					starInfo);
		}
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}
	
	public StarHeadProtraitView(ImageFetcherActivity activity) {
		super(activity);
		this.activity = activity;
		// Avatar, name and arrow in a column; setData sizes the avatar through LinearLayout params.
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		avatar = new CircularImageView(activity);
		nameText = new TextView(activity);
		arrowImage = new ImageView(activity);
		column.addView(avatar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		column.addView(nameText);
		column.addView(arrowImage);
		addView(column);
		// The whole frame is the click target, not the avatar alone.
		setOnClickListener(this);
	}
}
