/*
 * Image-loader listener that, once a post image finishes loading, sizes the target ImageView to a
 * fixed width while keeping the bitmap's aspect ratio, then shows the bitmap; only the completion
 * callback does anything.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;

class PostImageLoadListener implements ImageLoadingListener {
    final PostView postView;
    private final int width;
    private final ImageView imageView;

    PostImageLoadListener(PostView postView, int width, ImageView imageView) {
        this.postView = postView;
        this.width = width;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null or recycled bitmap cannot be drawn, so that case falls back to the default
        // placeholder image.
        if (loadedImage != null && !loadedImage.isRecycled()) {
            int srcWidth = loadedImage.getWidth();
            int srcHeight = loadedImage.getHeight();
            int destWidth = width;
            // Height keeps the source aspect ratio using integer math, truncated: a 400x300 bitmap
            // at width 800 gives 300*800/400 = 600.
            int destHeight = srcHeight * destWidth / srcWidth;

            // The MATCH_PARENT and WRAP_CONTENT values are replaced right below by the computed
            // pixel size.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = destWidth;
            layoutParams.height = destHeight;
            // The bottom margin is read from the styled spacedp_4 attribute through AndroidUtils.
            layoutParams.bottomMargin = AndroidUtils.getStyledDimension(
                    new int[]{R.attr.spacedp_4},
                    10);

            this.imageView.setLayoutParams(layoutParams);
            // CENTER_CROP fills the view; since the view already has the bitmap's ratio, little or
            // nothing is cropped.
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            BitmapDrawable drawable = new BitmapDrawable(loadedImage);
            this.imageView.setImageDrawable(drawable);
        } else {
            this.imageView.setImageResource(R.drawable.fancircle_big_img_default);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
