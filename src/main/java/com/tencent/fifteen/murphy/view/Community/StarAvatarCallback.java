/*
 * Callback for a star avatar load that shows the loaded bitmap in the row's avatar view.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.graphics.Bitmap;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;

class StarAvatarCallback implements ImageWorker.LoadCallback {

    private final StarAdapter.ViewHolder holder;
    final StarAdapter adapter;

    StarAvatarCallback(StarAdapter adapter, StarAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadComplete(boolean success, Bitmap bitmap) {
        // A failed load, a missing bitmap or a recycled bitmap all fall back to the default user
        // avatar.
        if (!success || bitmap == null || bitmap.isRecycled()) {
            holder.avatarView.setImageResource(R.drawable.circle_user_default);
        } else {
            holder.avatarView.setImageBitmap(bitmap);
        }
    }
}
