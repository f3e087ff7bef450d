/*
 * Stores whether the cover image loaded in the controller's imageLoaded flag. checkReward needs
 * that flag before it counts play time, and the bitmap is ignored.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.graphics.Bitmap;

import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;

class ImageLoadCallback implements ImageWorker.LoadCallback {
	final MilkBottleController controller;
	ImageLoadCallback(MilkBottleController controller) {
		this.controller = controller;
	}
	@Override
	public void onLoadComplete(boolean result, Bitmap bmp) {
		controller.imageLoaded = result;
	}
}
