// Stand-in for the image helper of an outside SDK (com.tencent.image), which cannot be had: decodes a local image
// file with BitmapFactory, scaled down to fit the given size; the given drawable when it does not decode.
package com.tencent.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.net.URL;

public class k {
    public static Drawable a(URL url, int width, int height, Drawable fallback, Object options) {
        String path = url.getPath();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (width > 0 && height > 0 && (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        return bitmap == null ? fallback : new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
