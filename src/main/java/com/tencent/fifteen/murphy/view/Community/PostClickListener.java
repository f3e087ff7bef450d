/*
 * Click handler that, when its view is tapped, asks the owning PostView to open a photo preview
 * for the stored position within the given item list.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

class PostClickListener implements View.OnClickListener {
    final PostView postView;
    private final Context context;
    private final int position;
    private final ArrayList items;

    PostClickListener(PostView postView, Context context, int position, ArrayList items) {
        this.postView = postView;
        this.context = context;
        this.position = position;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        postView.openPhotoPreview(context, position, items);
    }
}
