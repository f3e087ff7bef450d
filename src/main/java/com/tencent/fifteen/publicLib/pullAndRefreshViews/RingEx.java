/*
 * ImageView that draws a thin arc over its image; setAngle sets how many degrees of the ring show,
 * drawn counterclockwise from the top, and applyNightTheme switches its color.
 */
package com.tencent.fifteen.publicLib.pullAndRefreshViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.system.FifteenApplication;

@SuppressLint("ViewConstructor")
public class RingEx extends ImageView {
	private int angle = 0;
	private RectF arcBounds;
	private Paint paint = new Paint();
	private int ringColor = FifteenApplication.getInstance().getResources().getColor(R.color.pull_refresh_ring_color);

	public RingEx(Context context, int radius, int x, int y) {
		super(context);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DeviceInfoUtils.dipToPx(1));
		paint.setColor(ringColor);

		// The arc box has side radius, so radius is in effect the ring's diameter, and it starts
		// at x with its top at 0.
		arcBounds = new RectF(x, 0, x + radius, radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The arc is drawn before the image, so the image paints over it; both are shifted 1 px
		// down.
		canvas.translate(0, 1);
		// Start angle 270 is the top and the negative sweep runs counterclockwise, so angle 90
		// draws the quarter from the top to the left.
		canvas.drawArc(arcBounds, 270, -angle, false, paint);
		super.onDraw(canvas);
	}

	public void setAngle(int val) {
		this.angle = val;
		// Reapplying ringColor keeps whichever color applyNightTheme last set.
		this.paint.setColor(ringColor);
		super.invalidate();
	}

	public void applyNightTheme() {
		ringColor = FifteenApplication.getInstance().getResources().getColor(R.color.night_pull_refresh_ring_color);
		paint.setColor(ringColor);
		super.invalidate();
	}
}
