/*
 * Item click listener for the photo preview; tapping any item closes the preview, whatever the
 * position.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

import android.widget.AdapterView;

class PhotoPreviewCloseListener implements AdapterView.OnItemClickListener {
    final VideoPhotoPreviewActivity activity;

    PhotoPreviewCloseListener(VideoPhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.activity.finish();
    }
}
