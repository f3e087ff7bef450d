/*
 * Turns head-image URLs into Drawables for danmaku and keeps them in a memory LruCache. checkCache
 * looks a key up, and on a miss asks ImageCacheManager for a thumbnail, passing this object as the
 * request listener. Shape 0 wraps the bitmap in a plain BitmapDrawable and any other shape in a
 * circle-clipped ShapedDrawable. ShapedDrawable scales its bitmap to its bounds through a shader
 * matrix and draws it as a rounded rect, and TXImageShape chooses the outline.
 */
package com.tencent.qqlive.mediaplayer.bullet.data;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.tencent.qqlive.mediaplayer.bullet.imagecache.ImageCacheManager;
import com.tencent.qqlive.mediaplayer.bullet.imagecache.ImageCacheRequest;
import com.tencent.qqlive.mediaplayer.bullet.imagecache.ImageCacheRequestListener;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;

public class DanmakuImageCache implements ImageCacheRequestListener {
    private final LruCache<String, Drawable> cache;
    /**
     * Divisor for the share of the maximum heap given to the cache.
     */
    private final int SLICE_COUNT = 8;

    public DanmakuImageCache() {
        // The budget is maxMemory / 8 in bytes; a 256 MiB heap gives 33554432. sizeOf charges each
        // entry its bitmap's byte count.
        cache = new LruCache<String, Drawable>((int) (Runtime.getRuntime().maxMemory() / SLICE_COUNT)) {
            @Override
            protected int sizeOf(String key, Drawable drawable) {
                // Null drawables and types other than BitmapDrawable and ShapedDrawable count as
                // size 0, so they take none of the budget.
                int size = 0;
                if (drawable != null) {
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap btm = ((BitmapDrawable) drawable).getBitmap();
                        size = btm != null ? btm.getByteCount() : 0;
                    } else if (drawable instanceof ShapedDrawable) {
                        Bitmap btm = ((ShapedDrawable) drawable).getBitmap();
                        size = btm != null ? btm.getByteCount() : 0;
                    }
                }
                return size;
            }
        };
    }


    /**
     * The key joins URL and shape, so "a.png" with shape 1 becomes "a.png1" and the same URL with
     * shape 0 is cached apart. Returns null when the cache misses and ImageCacheManager returns no
     * thumbnail.
     */
    public Drawable checkCache(String url, int shape) {
        Drawable drawable = cache.get(url + shape);
        if (drawable == null) {
            Bitmap thumbnail = ImageCacheManager.getInstance().getThumbnail(url, 0, this);
            if (thumbnail != null) {
                // Any non-zero shape, not only 1, gets the Circle outline.
                if (shape == 0) {
                    drawable = new BitmapDrawable(TencentVideo.getApplicationContext().getResources(), thumbnail);
                    cache.put(url + shape, drawable);
                } else {
                    drawable = new ShapedDrawable(thumbnail, TXImageShape.Circle);
                    cache.put(url + shape, drawable);
                }
            }
        }
        return drawable;
    }

    @Override
    public void thumbnailRequestStarted(ImageCacheRequest.Request request) {

    }

    @Override
    public void thumbnailRequestCompleted(ImageCacheRequest.Request request) {
        // Stores under the bare request URL, with no shape suffix, and always with the Circle
        // shape.
        if (request != null && request.mBitmap != null) {
            Drawable drawable = new ShapedDrawable(request.mBitmap, TXImageShape.Circle);
            cache.put(request.getUrl(), drawable);
        }
    }

    @Override
    public void thumbnailRequestCancelled(ImageCacheRequest.Request request) {

    }

    @Override
    public void thumbnailRequestFailed(ImageCacheRequest.Request request) {

    }


    /**
     * Paints the bitmap through a BitmapShader instead of drawing it directly, so the round-rect
     * outline clips the image; CLAMP repeats edge pixels beyond the bitmap.
     */
    public static class ShapedDrawable extends Drawable {
        private final Paint mPaint;
        private final BitmapShader mBitmapShader;
        private final int mBitmapHeight;
        private final int mBitmapWidth;
        private final RectF mRect;
        private final TXImageShape mImageShape;
        private final Matrix mMirrorMatrix;
        private final Bitmap mBitmap;
        private int mBoundWidth;
        private int mBoundHeight;
        private int mRadius;

        /**
         * bitmap must be non-null, since its width and height are read here.
         */
        public ShapedDrawable(Bitmap bitmap, TXImageShape shape) {
            mBitmap = bitmap;
            mBitmapShader = new BitmapShader(bitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            mImageShape = shape;

            mBitmapWidth = bitmap.getWidth();
            mBitmapHeight = bitmap.getHeight();

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setShader(mBitmapShader);

            mMirrorMatrix = new Matrix();//镜像矩阵
            mRect = new RectF();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            mBoundWidth = bounds.width();
            mBoundHeight = bounds.height();

            // Set mirror matrix
            mMirrorMatrix.reset();
            // Scales the bitmap to fill the bounds, then moves it to the bounds origin: a 100x50
            // bitmap in bounds (10,20,60,45) scales by 0.5 both ways and shifts by (10,20).
            mMirrorMatrix.postScale((float) mBoundWidth / mBitmapWidth, (float) mBoundHeight / mBitmapHeight);
            mMirrorMatrix.postTranslate(bounds.left, bounds.top);//平移至指定位置
            mPaint.getShader().setLocalMatrix(mMirrorMatrix);//将缩放的matrix应用在shader上

            // Compute shape rect
            switch (mImageShape) {
                case Ellipse:
                    mRect.set(bounds.left, bounds.top, bounds.left + mBoundWidth, bounds.top
                            + mBoundHeight);
                    break;
                case Default:
                case Circle:
                    // mRadius holds the shorter side and serves as a full side length. The rect is
                    // a square of that size centred in the bounds: bounds (0,0,80,60) give mRadius
                    // 60 and rect (10,0,70,60).
                    mRadius = Math.min(mBoundWidth, mBoundHeight);
                    mRect.set(bounds.left + (mBoundWidth - mRadius) / 2,
                            bounds.top + (mBoundHeight - mRadius) / 2,
                            bounds.left + (mBoundWidth + mRadius) / 2,
                            bounds.top + (mBoundHeight + mRadius) / 2);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws the rect worked out in onBoundsChange; before any bounds are set mRect is the
            // empty RectF.
            switch (mImageShape) {
                case Ellipse:
                    canvas.drawRoundRect(mRect, mBoundWidth, mBoundHeight, mPaint);
                    break;
                case Default:
                case Circle:
                    canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            mPaint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reported as TRANSLUCENT because the area outside the outline stays unpainted.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return mBitmapWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return mBitmapHeight;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    public enum TXImageShape {
        Default(0), Circle(1), Ellipse(2);

        private final int value;
        private TXImageShape(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps a stored int back to its constant by linear search, returning Default for unknown
         * values such as 7. Being private with an int parameter, it stands apart from the
         * generated valueOf(String).
         */
        private static TXImageShape valueOf(int value) {
            TXImageShape[] imageShapeArray = TXImageShape.values();
            int arraySize = imageShapeArray.length;
            for (int index = 0; index < arraySize; ++index) {
                TXImageShape type = imageShapeArray[index];
                if (type.getValue() == value)
                    return type;
            }
            return Default;
        }
    }
}
