/*
 * Keeps the preview's current index and page indicator in step with the selected photo.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

import android.widget.AdapterView;

class PhotoPreviewSelectListener implements AdapterView.OnItemSelectedListener {
    final VideoPhotoPreviewActivity activity;

    PhotoPreviewSelectListener(VideoPhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The index is stored before getPageText is called, so the indicator text is built after
        // the new position is recorded.
        this.activity.currentIndex = position;
        this.activity.pageIndicator.setTextView(this.activity.getPageText());
    }

    /**
     * When nothing is selected, the index and indicator stay as they were.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
