/*
 * Draws a ring whose coloured arc shows the fractional part of a float progress value, with the
 * rest of the ring in a background colour. The constructor reads stroke width, both colours and
 * the starting progress from styled attributes, falling back to resource defaults, then builds one
 * stroke paint per colour. onMeasure forces a square size and sets up an arc rectangle centred on
 * the origin. onDraw shifts the canvas to the view centre and draws both arcs, which together
 * always cover 360 degrees.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.fifteen.AppStyleables;
import com.tencent.fifteen.R;

public class CircleProgressBar extends View {
	private Paint progressPaint;
	private Paint progressBackPaint;
	/**
	 * Only the fractional part is drawn, so 1.25 shows the same arc as 0.25.
	 */
	private float progress = 0.0f;
	/**
	 * Held in coordinates centred on the view, because onDraw translates the canvas by
	 * offsetX/offsetY before drawing.
	 */
	private RectF arcRect = new RectF();
	private int offsetX;
	private int offsetY;
	private int radius;
	private int strokeWidth;
	private int progressColor;
	private int progressBackColor;
	private int measuredSize;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources resources = getResources();
		int defaultStrokeWidth = resources.getDimensionPixelSize(R.dimen.default_circle_progressbar_stroke_width);
		int defaultProgressColor = resources.getColor(R.color.default_circle_progressbar_color);
		int defaultProgressBackColor = resources.getColor(R.color.default_circle_progressbar_background_color);

		// Index 0 is read as the stroke width, 1 as the starting progress, 2 as the progress
		// colour and 3 as the back colour.
		TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.CircleProgressBar);
		strokeWidth = a.getDimensionPixelSize(0, defaultStrokeWidth);
		progressColor = a.getColor(2, defaultProgressColor);
		progressBackColor = a.getColor(3, defaultProgressBackColor);
		progress = a.getFloat(1, 0);
		a.recycle();
		// Must run after the attribute reads, because both paints copy strokeWidth and the colours
		// when they are built.
		initProgressPaint();
		initBackPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(offsetX, offsetY);
		float d = getCurrentRotation();
		// The progress arc starts at 0 degrees (three o'clock) and sweeps clockwise; the back arc
		// then starts where it ends and covers the remaining 360 - d degrees.
		canvas.drawArc(arcRect, 0, d, false, progressPaint);
		canvas.drawArc(arcRect, d, 360 - d, false, progressBackPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minW = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int minH = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// The larger of the two sizes is used for both sides, so a 100 by 60 result becomes a 100
		// by 100 view.
		measuredSize = Math.max(minH, minW);

		radius = measuredSize / 2;
		offsetX = radius;
		offsetY = radius;
		// Inset by half the stroke so the stroke stays inside the view: size 100 with stroke 10
		// gives a rect from -45 to 45, and the stroke spans -50 to 50.
		arcRect.set(-radius + strokeWidth / 2f, -radius + strokeWidth / 2f, radius - strokeWidth / 2f, radius - strokeWidth / 2f);
		setMeasuredDimension(measuredSize, measuredSize);

		// Passing an EXACTLY spec to super makes its own setMeasuredDimension call keep the same
		// square size.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredSize, MeasureSpec.EXACTLY);
		heightMeasureSpec = widthMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initBackPaint() {
		progressBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressBackPaint.setColor(progressBackColor);
		progressBackPaint.setStrokeWidth(strokeWidth);
		progressBackPaint.setStyle(Paint.Style.STROKE);
	}

	private void initProgressPaint() {
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(progressColor);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	private float getCurrentRotation() {
		float process = progress % 1.0f;
		return process * 360.0f;
	}

	public int getProgressColor() {
		return progressColor;
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		// The paint holds its own colour, so it is rebuilt before redrawing; setProgressBackColor
		// does the same for the back paint.
		initProgressPaint();
		invalidate();
	}

	public int getProgressBackColor() {
		return progressBackColor;
	}

	public void setProgressBackColor(int progressBackColor) {
		this.progressBackColor = progressBackColor;
		initBackPaint();
		invalidate();
	}
}
