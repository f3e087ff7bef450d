/*
 * Shows the image drawable cut to an oval that fills the view. onDraw paints the drawable into an
 * offscreen layer, then draws an opaque oval mask bitmap over it with DST_IN blending, so only
 * pixels inside the oval survive when the layer is merged back. The mask is cached and rebuilt
 * only when it is missing, recycled, or the view size has changed since the last draw.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {
	/**
	 * DST_IN keeps destination pixels only where the source is opaque, so the drawable remains
	 * only inside the mask's black oval.
	 */
	private static final Xfermode XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Paint paint;
	private float lastHeight;
	private float lastWidth;
	private Bitmap cachedBitmap;

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns null when allocation runs out of memory, after recycling any partly built bitmap; a
	 * zero width or height makes Bitmap.createBitmap throw IllegalArgumentException, which
	 * onDraw's catch absorbs.
	 */
	public Bitmap createMask() {
		int width = getWidth();
		int height = getHeight();
		Bitmap mask = null;
		try {
			mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mask);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xff000000);
			float realWidth = getWidth();
			float realHeight = getHeight();
			canvas.drawOval(new RectF(0, 0, realWidth, realHeight), paint);
		} catch (OutOfMemoryError e) {
			if (mask != null && !mask.isRecycled()) {
				mask.recycle();
			}
			System.gc();
			mask = null;
		}
		return mask;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			try {
				// The paint is built lazily on the first draw and reused for every later frame.
				if(paint==null) {
					this.paint = new Paint();
					this.paint.setFilterBitmap(false);
					this.paint.setXfermode(XFERMODE);
				}
				float width = getWidth();
				float height = getHeight();
				// The change check must run before storeSize, or it would compare the size with
				// itself and never trigger a new mask.
				boolean sizeChanged = hasSizeChanged(width, height);
				storeSize(width, height);
				// The layer isolates the drawable, so the mask blends only with the image and not
				// with whatever is already drawn behind the view.
				int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
				try {
					drawable.setBounds(0, 0, getWidth(), getHeight());
					drawable.draw(canvas);
					if ((this.cachedBitmap == null) || (this.cachedBitmap.isRecycled()) || sizeChanged) {
						cachedBitmap = createMask();
					}
					canvas.drawBitmap(this.cachedBitmap, 0.0F, 0.0F, this.paint);
				} finally {
					// Restoring the layer merges the masked image onto the view's canvas, and the
					// finally block does this even when drawing throws.
					canvas.restoreToCount(saveCount);
				}
			} catch (Exception e) {
				StringBuilder sb = new StringBuilder("Attempting to draw with recycled bitmap. View ID = ");
				System.out.println("localStringBuilder==" + sb);
			}
		}
	}

	private boolean hasSizeChanged(float width, float height) {
		return (width != this.lastWidth) || (height != this.lastHeight);
	}

	private void storeSize(float width, float height) {
		this.lastWidth = width;
		this.lastHeight = height;
	}
}
