// Stands in for the player SDK's UI helpers (its built-in control UI is not here): DRAWABLEFROMASSETS loads an
// image of the SDK's assets (assets/<directory>/<name>) as a drawable scaled by the given factor.
package com.tencent.qqlive.mediaplayer.uicontroller.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
    public enum DIRECTORY {
        COMMON("common");

        final String path;

        DIRECTORY(String path) {
            this.path = path;
        }
    }

    /** The image, null when the asset is missing. */
    public static Drawable DRAWABLEFROMASSETS(String name, DIRECTORY directory, Context context, float scale) {
        try (InputStream in = context.getAssets().open(directory.path + "/" + name)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }
}
