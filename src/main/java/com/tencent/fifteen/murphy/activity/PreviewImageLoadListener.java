/*
 * Image loading callback for one preview page, holding that page's placeholder image, progress bar
 * and photo view. Only completion changes anything. The start, failure and cancel callbacks are
 * empty, so after a failed or cancelled load the placeholder and spinner stay visible.
 */
package com.tencent.fifteen.murphy.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.view.PreImageView;

/**
 * 图片加载监听器
 */
class PreviewImageLoadListener implements ImageLoadingListener {
    final VideoPhotoPreviewActivity.PhotoPagerAdapter parent;
    /**
     * Placeholder shown while the image loads, hidden on completion.
     */
    private final ImageView imageView;
    /**
     * Spinner hidden together with the placeholder when loading completes, with or without a
     * bitmap.
     */
    private final ProgressBar progressBar;
    private final PreImageView photoView;

    PreviewImageLoadListener(VideoPhotoPreviewActivity.PhotoPagerAdapter parent, ImageView imageView, ProgressBar progressBar,
                             PreImageView photoView) {
        this.parent = parent;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.photoView = photoView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    /**
     * Hides the placeholder and the progress bar; a null bitmap leaves the
     * failure image on photoView.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.imageView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        if (loadedImage == null) {
            this.photoView.setBackgroundResource(R.drawable.ic_default_failed_big);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
