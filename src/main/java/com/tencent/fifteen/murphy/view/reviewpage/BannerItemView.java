/*
 * Shows one banner page: it inflates a layout with a poster image and two text views, fills them
 * from a BannerInfo handed to setData, and reports taps on the whole view to an injected
 * OnItemClickListener. The poster is loaded through the ImageFetcher taken from the hosting
 * activity. A click passes back the BannerInfo that was bound last.
 */
package com.tencent.fifteen.murphy.view.reviewpage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.ReviewPage.BannerInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.utils.EmptyChecks;

/**
 * @Title: BannerItemView.java 
 * @Package com.tencent.fifteen.murphy.view.reviewpage 
 * @Description: 轮播Banner中的单项View
 */
public class BannerItemView extends FrameLayout implements View.OnClickListener, BindableItem{
	private ImageFetcherActivity activity;
	private ImageFetcher imageFetcher;
	private OnItemClickListener clickAction;
	private ImageView posterImage;
	private TextView labelView;
	
	private TextView titleView;
	
	private BannerInfo bannerInfo;

	public BannerItemView(ImageFetcherActivity context) {
		super(context);
		activity = context;
		// The fetcher is read once, here, before the views exist, and every later setData call
		// reuses it.
		imageFetcher = activity.getImageFetcher();
		initViews();
	}
	
	/** @Title: initViews
	 * @Description: 初始化View */
	private void initViews(){
		try {
			LayoutInflater.from(activity).inflate(R.layout.banner_item_layout, this);
			posterImage = (ImageView) findViewById(R.id.banner_poster);
			labelView = (TextView) findViewById(R.id.banner_label);
			
			titleView = (TextView) findViewById(R.id.banner_title);
			// The whole item is the click target, so a tap anywhere on the banner reaches onClick.
			setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * @see com.tencent.fifteen.murphy.view.BindableItem#setData(java.lang.Object) 
	 */
	@Override
	public void setData(Object data) {
		try {
			// A value of the wrong type throws ClassCastException, which the catch below swallows,
			// so the views stay as they were. A null is stored but also leaves the views showing
			// the previous banner.
			bannerInfo = (BannerInfo) data;
			if (bannerInfo != null) {
				imageFetcher.loadImage(bannerInfo.getImageUrl(), posterImage);
				if(!EmptyChecks.isEmptyString(bannerInfo.getDesc())){
					labelView.setText(bannerInfo.getDesc());
					labelView.setVisibility(View.VISIBLE);
				} else {
					// GONE rather than INVISIBLE, so an empty description gives up its space in
					// the layout; the title below follows the same rule.
					labelView.setVisibility(View.GONE);
				}
				
				if (!EmptyChecks.isEmptyString(bannerInfo.getTitle())) {
					titleView.setText(bannerInfo.getTitle());
					titleView.setVisibility(View.VISIBLE);
				} else {
					titleView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * @see com.tencent.fifteen.murphy.view.BindableItem#setClickAction(com.tencent.fifteen.murphy.view.OnItemClickListener) 
	 */
	@Override
	public void setClickAction(OnItemClickListener action) {
		clickAction = action;
	}

	/** 
	 * @see android.view.View.OnClickListener#onClick(android.view.View) 
	 */
	@Override
	public void onClick(View v) {
		if (clickAction != null) {
			// Sends whatever bannerInfo was stored last, which is null after setData(null); with
			// no listener set, the tap is ignored.
			clickAction.onItemClick(EReviewPageViewType.BANNER_ITEM,
					v, bannerInfo);
		}
	}

}
