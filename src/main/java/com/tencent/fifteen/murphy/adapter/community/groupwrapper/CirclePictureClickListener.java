/*
 * Per-thumbnail click handler that keeps a picture index and the full URL list from creation and
 * forwards both to the wrapper's photo preview launcher.
 */
package com.tencent.fifteen.murphy.adapter.community.groupwrapper;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

class CirclePictureClickListener implements View.OnClickListener {
  final CircleThemeWrapper wrapper;
  private final Context context;
  /**
   * Index among the displayed thumbnails, used as the preview's starting page.
   */
  private final int position;
  private final ArrayList pictureUrls;

  CirclePictureClickListener(  CircleThemeWrapper circlethemewrapper, Context context, int i, ArrayList arraylist) {
    wrapper = circlethemewrapper;
    this.context = context;
    position = i;
    pictureUrls = arraylist;
  }

  @Override
  public void onClick(View v) {
    wrapper.openPhotoPreview(context, position, pictureUrls);
  }
}
