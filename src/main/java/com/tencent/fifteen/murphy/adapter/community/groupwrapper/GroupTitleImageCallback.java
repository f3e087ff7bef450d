/*
 * Receives the asynchronously loaded background for a group title's more label, caches it on the
 * wrapper for later binds, and applies it with fixed pixel padding.
 */
package com.tencent.fifteen.murphy.adapter.community.groupwrapper;

import android.graphics.drawable.Drawable;

import com.tencent.fifteen.murphy.helper.MilkBottleRepository;

class GroupTitleImageCallback implements MilkBottleRepository.ImageCallback {
  final GroupTitleWrapper wrapper;

  GroupTitleImageCallback(  GroupTitleWrapper grouptitlewrapper) {
    wrapper = grouptitlewrapper;
  }

  @Override
  public void onImageLoaded(  Drawable d, String url) {
    wrapper.moreBackground = d;
    wrapper.moreView.setBackgroundDrawable(d);
    wrapper.moreView.setPadding(65, 0, 45, 0);
  }
}
