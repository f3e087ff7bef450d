package com.tencent.fifteen.murphy.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the milk-bottle background images by URL on a thread of their own and keeps them softly,
 * so a second request for the same URL is answered from memory.
 */
public class MilkBottleRepository {
    private static final MilkBottleRepository instance = new MilkBottleRepository();
    final Map<String, SoftReference<Drawable>> cache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

    public static MilkBottleRepository getInstance() {
        return instance;
    }

    public interface ImageCallback {
        void onImageLoaded(Drawable drawable, String url);
    }

    // Runs on the loading thread: memory, file cache or network, through the activity's fetcher.
    Drawable loadDrawable(ImageFetcherActivity activity, String url) {
        Bitmap bitmap = activity.getImageFetcher().getBitmap(url);
        return bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap);
    }

    public void loadImage(String url, ImageFetcherActivity activity, ImageCallback callback) {
        SoftReference<Drawable> ref = cache.get(url);
        Drawable drawable = ref == null ? null : ref.get();
        if (drawable != null) {
            callback.onImageLoaded(drawable, url);
            return;
        }
        new ImageLoadThread(this, activity, url, new ImageLoadHandler(this, callback, url)).start();
    }
}
