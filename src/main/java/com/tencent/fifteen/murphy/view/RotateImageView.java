/*
 * ImageView that draws a fixed loading-circle drawable rotated by an angle set from outside, with
 * the normal image drawn on top. Unless the parent fixes the size, it measures itself from that
 * drawable's intrinsic size plus padding.
 */
package com.tencent.fifteen.murphy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.fifteen.R;

public class RotateImageView extends ImageView {

	protected transient Drawable drawable;
	protected float rotation;
	private int imageWidth;
	private int imageHeight;

	public RotateImageView(Context context) {
		super(context);

		loadDrawable(context);
	}

	public RotateImageView(Context context, AttributeSet attributeset) {
		super(context, attributeset);

		loadDrawable(context);
	}

	private void loadDrawable(Context context) {
		// getIntrinsicWidth and getIntrinsicHeight return -1 when the drawable has no intrinsic
		// size.
		drawable = context.getResources().getDrawable(R.drawable.loading_circle_view);
		imageWidth = drawable.getIntrinsicWidth();
		imageHeight = drawable.getIntrinsicHeight();
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Drawn at the top-left corner, ignoring padding, and turned about its own centre. For
		// example, a 48x48 drawable rotates about (24, 24).
		drawable.setBounds(0, 0, imageWidth, imageHeight);
		canvas.rotate(rotation, imageWidth / 2, imageHeight / 2);
		drawable.draw(canvas);
		canvas.restore();
		// The ImageView's own image is drawn last, so it appears above the rotated circle.
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * EXACTLY takes the parent's size. Otherwise it uses the drawable width plus horizontal
	 * padding, clamped under AT_MOST. For example, 48 px plus 8 px padding on each side gives 64,
	 * or 40 under AT_MOST 40.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = imageWidth + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Mirrors measureWidth, using the drawable height and the vertical padding.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = imageHeight + getPaddingTop() + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	public void setRotationAngle(float angle) {
		rotation = angle;
		// invalidate schedules onDraw, so the new angle appears.
		invalidate();
	}
}
