/*
 * Runs the gallery's blank-edge adjustment each time an item becomes selected, so a
 * GalleryWithoutBlackEdge can fix its edges after every change; losing the selection does nothing.
 */
package com.tencent.fifteen.publicLib.view;

import android.view.View;
import android.widget.AdapterView;

class GallerySelectionListener implements AdapterView.OnItemSelectedListener {
    final GalleryWithoutBlackEdge gallery;

    GallerySelectionListener(GalleryWithoutBlackEdge gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        gallery.adjustBlankEdge();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
