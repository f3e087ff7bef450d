/*
 * Image callback that sets the loaded drawable as the background of the star list's milkBottleView
 * and then gives it fixed horizontal padding. The padding comes second because setting a
 * background can replace a view's padding.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.graphics.drawable.Drawable;

import com.tencent.fifteen.murphy.helper.MilkBottleRepository;

class StarInfoBackgroundCallback implements MilkBottleRepository.ImageCallback {
	final StarInfoListView view;

	StarInfoBackgroundCallback(StarInfoListView view) {
		this.view = view;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String url) {
		view.milkBottleView.setBackgroundDrawable(drawable);
		view.milkBottleView.setPadding(65, 0, 45, 0);
	}
}
