/*
 * Builds a spinning-globe indicator. The earth image is widened by copying its rightmost square
 * onto its left, and the earth view is then shifted right by srcWidth in an endless linear loop,
 * so a window over the right end of the widened image, where the ring sits, seems to rotate
 * seamlessly. A square mask with a transparent circle cut out turns that window into a disc, and a
 * RingEx over the same area shows a progress arc. Construction runs bitmaps, ring, theme and
 * animations in that order, because the ring and the animation read sizes the bitmaps set. Callers
 * drive it through fadeIn, fadeOut, startRotation, stopAnimation and resetEarth.
 */
package com.tencent.fifteen.publicLib.pullAndRefreshViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

public class RotationEarth extends RelativeLayout {
	private static final String TAG = RotationEarth.class.getSimpleName();
	/**
	 * The sizes, canvas and paint are static, so all instances share the values written by the
	 * most recently built one.
	 */
	private static int srcWidth;
	private static int srcHeight;
	private static int extendWidth;
	private static int extendHeight;
	private static int viewPortL;
	private static Canvas drawCanvas;// 用于绘画的Canvas
	private static Paint drawPaint;// 绘制Bitmap的画笔
	private ImageView earthView;
	ImageView onEarthView;
	private View leftView;
	private View rightView;
	private ImageView maskView;
	private ImageView shadowView;
	private Bitmap earthBitmap;// 这个Bitmap的宽是地球再加上视窗的宽度，这个虽有内存浪费，但能简化平移动画的图片拼接问题。
	private Bitmap frameBitmap;
	private Bitmap maskBitmap;
	private Bitmap shadowBitmap;
	private AlphaAnimation fadeInAnimation;// 地球出现的时候需要的动画
	private AlphaAnimation fadeOutAnimation;// 地球消失的时候需要的动画
	private TranslateAnimation rotateAnimation;// 地球旋转的动画
	private int rotateDuration = 1000;// 地球旋转一圈的时间
	private int fadeDuration = 350;// 地球动画的时候渐变时间
	private RingEx ringView;

	public RotationEarth(Context context) {
		super(context);
		initViews(context);
	}

	public RotationEarth(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RotationEarth(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(FifteenApplication.getInstance()).inflate(R.layout.mask_earth, this, true);
		earthView = (ImageView) findViewById(R.id.earth);
		maskView = (ImageView) findViewById(R.id.earth_mask);
		shadowView = (ImageView) findViewById(R.id.earth_mask_shadow);
		onEarthView = (ImageView) findViewById(R.id.on_earth);
		leftView = findViewById(R.id.left);
		rightView = findViewById(R.id.right);
		// This cover view starts visible; fadeIn and startRotation hide it, and resetEarth shows
		// it again.
		onEarthView.setVisibility(View.VISIBLE);
		initBitmaps();
		initRing();
		applyTheme();
		initAnimations();
	}

	private void initBitmaps() {
		// The bitmap fields start null in every new instance, so each construction decodes and
		// rebuilds the bitmaps and replaces the static canvas, paint and sizes.
		if (maskBitmap == null || frameBitmap == null || earthBitmap == null || shadowBitmap == null) {
			drawCanvas = new Canvas();
			drawPaint = new Paint();

			createEarthBitmap();
			// 遮罩
			createMaskBitmap();
			Logger.debug(TAG, "initDrawing");
			Logger.debug(TAG, "srcWidth:" + srcWidth + ", srcHeight:" + srcHeight);
			Logger.debug(TAG, "extendWidth:" + extendWidth + ", extendHeight:" + extendHeight);
			Logger.debug(TAG, "viewPortL:" + viewPortL);
		}
	}

	// 拼接地球图片
	private void createEarthBitmap() {
		Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.earth, null);
		srcWidth = source.getWidth();
		srcHeight = source.getHeight();

		viewPortL = srcHeight;

		// For a 300x100 source, viewPortL is 100 and the widened bitmap is 400x100.
		extendWidth = srcWidth + viewPortL;
		extendHeight = srcHeight;
		earthBitmap = Bitmap.createBitmap(extendWidth, extendHeight, Bitmap.Config.ARGB_8888);

		// Copies the rightmost viewPortL square (x 200 to 300 in that example); the source must be
		// at least as wide as it is tall, or createBitmap throws.
		drawEarthBitmap(source, Bitmap.createBitmap(source, srcWidth - viewPortL, 0, viewPortL, viewPortL), earthBitmap);
	}

	private void drawEarthBitmap(Bitmap source, Bitmap copySource, Bitmap circle) {
		drawCanvas.setBitmap(circle);
		drawPaint.reset();
		drawPaint.setAntiAlias(true);
		try {
			// The copy goes at x 0 and the full source at x viewPortL, giving [last square][whole
			// source]; a drawing error is printed and leaves the bitmap partly drawn.
			drawCanvas.drawBitmap(copySource, 0, 0, drawPaint);
			drawCanvas.drawBitmap(source, viewPortL, 0, drawPaint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initAnimations() {
		// In the 300x100 example, a window over x 300 to 400 starts on source x 200 to 300, and
		// after a 300 px shift it shows the copy at x 0 to 100, the same pixels, so the restart is
		// invisible.
		rotateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, srcWidth, Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(rotateDuration);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		// Timing starts from the first frame drawn after startAnimation.
		rotateAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);

		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(fadeDuration);

		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(fadeDuration);
		fadeOutAnimation.setAnimationListener(new EarthFadeOutListener(this));
	}

	// 创建蒙板的Bitmap
	private void createMaskBitmap() {
		frameBitmap = Bitmap.createBitmap(viewPortL, viewPortL, Bitmap.Config.ARGB_8888);
		// The mask uses the page background color, so only the circle shows the earth.
		fillMask(frameBitmap, FifteenApplication.getInstance().getResources().getColor(R.color.timeline_home_bg_color));
	}

	// 用背景色填充蒙板，并挖出一个透明的圆
	private void fillMask(Bitmap mask, int bgColor) {
		drawCanvas.setBitmap(mask);
		drawPaint.reset();// 重置
		drawPaint.setAntiAlias(true);// 去除锯齿
		drawPaint.setStrokeWidth(1);// 设置描边的宽度
		drawPaint.setStyle(Paint.Style.FILL);// 只有填充
		drawPaint.setColor(bgColor);

		drawCanvas.drawRect(0, 0, viewPortL, viewPortL, drawPaint);

		// With SRC_OUT, the result inside the circle is source × (1 − destination alpha); the
		// source is fully transparent, so those pixels turn transparent and the fill outside
		// stays.
		drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));// 清除圆形区域
		drawPaint.setColor(0X00);

		// The circle is inscribed in the square: for side 100, its centre is (50, 50) and its
		// radius 50; integer division drops half a pixel for odd sides.
		drawCanvas.drawCircle(viewPortL / 2, viewPortL / 2, viewPortL / 2, drawPaint);
	}

	private void initRing() {
		// The ring box starts at x srcWidth with side viewPortL, over the right end of the widened
		// image, while its layout size is the widened image plus 5 px each way.
		ringView = new RingEx(FifteenApplication.getInstance(), viewPortL, srcWidth, 0);
		LayoutParams params = new LayoutParams(getExtendWidth() + 5, getExtendHeight() + 5);
		ringView.setLayoutParams(params);
		super.addView(ringView);
	}

	public void fadeIn() {
		onEarthView.setVisibility(View.GONE);
		// Clearing first lets the fade replace any running rotation or fade.
		earthView.clearAnimation();
		earthView.startAnimation(fadeInAnimation);
	}

	public void fadeOut() {
		earthView.clearAnimation();
		earthView.startAnimation(fadeOutAnimation);
	}

	public void startRotation() {
		// A full 360° ring stays drawn through stopAnimation until resetEarth sets it back to 0.
		ringView.setAngle(360);
		onEarthView.setVisibility(View.GONE);
		earthView.clearAnimation();
		earthView.startAnimation(rotateAnimation);
	}

	public void stopAnimation() {
		earthView.clearAnimation();

	}

	public void resetEarth() {
		onEarthView.setVisibility(View.VISIBLE);
		ringView.setAngle(0);
	}

	public int getExtendWidth() {
		return extendWidth;
	}

	public int getExtendHeight() {
		return extendHeight;
	}

	public int getSrcWidth() {
		return srcWidth;
	}

	public int getSrcHeight() {
		return srcHeight;
	}

	public int getViewPortL() {
		return viewPortL;
	}

	public RingEx getRingEx() {
		return ringView;
	}

	public void applyTheme() {
		// Sets the ring's night color, assigns the built bitmaps and paints the cover and side
		// views with the page background color.
		ringView.applyNightTheme();
		earthView.setImageBitmap(earthBitmap);
		maskView.setImageBitmap(frameBitmap);
		shadowView.setImageResource(R.drawable.earth_mask);

		onEarthView.setBackgroundColor(FifteenApplication.getInstance().getResources().getColor(R.color.timeline_home_bg_color));
		leftView.setBackgroundColor(FifteenApplication.getInstance().getResources().getColor(R.color.timeline_home_bg_color));
		rightView.setBackgroundColor(FifteenApplication.getInstance().getResources().getColor(R.color.timeline_home_bg_color));
	}

}
