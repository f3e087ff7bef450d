/*
 * Measures and draws bullet-comment items onto an Android Canvas. measure() fills each item's
 * paintWidth and paintHeight from font metrics, spacing and border, and draw()/drawDanmaku() later
 * lays out avatar, text, underline and rounded border inside that box. A Canvas passed through
 * setExtraData supplies the drawing target and, when non-null, the width and height. The text,
 * underline and border paints are static and shared by every instance, and getPaint reconfigures
 * them for each item, so one item's paint settings last only until the next getPaint call. Text
 * heights are cached per text size in a static map.
 */
package com.tencent.qqlive.mediaplayer.bullet.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.bullet.data.Config;
import com.tencent.qqlive.mediaplayer.bullet.data.DanmakuImageCache;
import com.tencent.qqlive.mediaplayer.bullet.entity.BaseDanmaku;
import com.tencent.qqlive.mediaplayer.bullet.utils;

import java.util.HashMap;
import java.util.Map;

/**
 *负责在android平台上绘制弹幕
 */
public class AndroidDisplayer extends AbsDisplayer {
	/**
	 * IMAGE_SIZE plus IMAGE_SIZE_GAP gives 2, the multiple of textSize that drawDanmaku and
	 * calcPaintWH reserve for an avatar before the text.
	 */
	public static final float IMAGE_SIZE_GAP = 0.5f;
	public static final float IMAGE_SIZE = 1.5f;
	public static final float IMAGE_TOP = 0.25f; // 下划线-头像 之间 的 空白 高度
													// 占 字体的百分比
	public static final float IMAGE_BOTTOM = 1.5f - 0.25f; // 下划线-头像框 的高度
															// 占字体的百分比
	private int width;   // displayer width ; eg : 480,854,1280
	private int height;  // displayer height; eg : 800,480,720
	
	/**
	 * Stays 160 until setDensities is called.
	 */
	private int densityDpi = 160; // displayer densityDpi ; eg: 160,240,200

	/**渲染目标canvas*/
	public Canvas canvas;
	/**
	 * Reused for every border drawn, so its contents only mean something during one drawDanmaku
	 * call.
	 */
	private static final RectF borderRect = new RectF();

	/**
	 * Read once when the class loads, so later config changes do not reach these two values.
	 */
	public final static int UNDERLINE_HEIGHT = Config.getBaseConfig().getUnderLineHeight();
	public final static int BORDER_WIDTH = Config.getBaseConfig().getBorderWidth();
	
	/**
	 * Static and read at class load, but not final, so they can be reassigned at runtime and
	 * affect every later getPaint and drawDanmaku.
	 */
	public static boolean CONFIG_HAS_SHADOW = Config.getBaseConfig().isHasShadow();
	public static boolean CONFIG_HAS_STROKE = Config.getBaseConfig().isHasStroke();
	public static boolean CONFIG_ANTI_ALIAS = Config.getBaseConfig().isHasAntiAlias();
	
	private final static Rect drawableRect = new Rect();
	
	/**
	 * PAINT is the shared text paint. PAINT_DUPLICATE is reset from PAINT on each worker-thread
	 * draw when shadows are on. mTextPaint only serves getLineHeight.
	 */
	public static TextPaint PAINT = new TextPaint();
	public static TextPaint PAINT_DUPLICATE;
	private static final TextPaint mTextPaint = new TextPaint();


	static {
		// The stroke width is set before the copy, so PAINT_DUPLICATE starts with it. getPaint
		// also copies PAINT into the duplicate again on each use.
		PAINT.setStrokeWidth(3.5f);
		PAINT_DUPLICATE = new TextPaint(PAINT);
		
		// UNDERLINE_PAINT and BORDER_PAINT are declared further down without initializers, so the
		// objects assigned here are not overwritten when those declarations are reached.
		UNDERLINE_PAINT = new Paint();
		AndroidDisplayer.UNDERLINE_PAINT.setStrokeWidth(UNDERLINE_HEIGHT);
		AndroidDisplayer.UNDERLINE_PAINT.setStyle(Paint.Style.STROKE);

		BORDER_PAINT = new Paint();
		AndroidDisplayer.BORDER_PAINT.setStyle(Paint.Style.STROKE);
		AndroidDisplayer.BORDER_PAINT.setStrokeWidth(BORDER_WIDTH);
		
	}
	
	/**
	 * Only PAINT is changed. PAINT_DUPLICATE picks the typeface up through paint.set(PAINT) in
	 * getPaint. Cached text heights are keyed by size only, so they are not updated by a typeface
	 * change until clearTextHeightCache runs.
	 */
	public static void setTypeFace(Typeface typeface){
		if(PAINT != null){
			PAINT.setTypeface(typeface);
		}
	}
	
	public static void setPaintStorkeWidth(float width){
		PAINT.setStrokeWidth(width);
	}
	
	public static void setFakeBoldText(boolean enable){
		PAINT.setFakeBoldText(enable);
	}

	/**
	 * Maps a Float text size to the height computed by getTextHeight.
	 */
	private static final Map sTextHeightCache = new HashMap();
	private static final Map sCachedScaleSize = new HashMap(10);
	private float density = 1;
	private final DanmakuImageCache danmakuImageCache = new DanmakuImageCache();
	
	@Override
	public void setExtraData(Object data) {
	    // Any argument that is not a Canvas fails the cast with ClassCastException.
	    setExtraData((Canvas) data);
	}
	

	private void update(Canvas canvas) {
		this.canvas = canvas;
		// A null canvas clears the target, so draw() does nothing, but width and height keep their
		// previous values.
		if (canvas != null) {
			width = canvas.getWidth();
			height = canvas.getHeight();
		}
	}
	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
	

	@Override
	public void setDensities(float density, int densityDpi) {
		this.density = density;
		this.densityDpi = densityDpi;
	}

	@Override
	public float getDensity() {
		return density;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	@Override
	public void setSize(int width, int height) {
		// Overwritten by the next setExtraData call with a non-null canvas.
		this.width = width;
		this.height = height;
	}

	@Override
	public void draw(BaseDanmaku danmaku) {
		if (canvas != null) {
			// Uses the item's own layout position and marks the call as coming from a worker
			// thread, which selects PAINT_DUPLICATE in getPaint when shadows are on.
			drawDanmaku(danmaku, canvas, danmaku.getLeft(), danmaku.getTop(),
					true);
		}
	}

	public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left,
			float top, boolean fromWorkerThread) {
		float tempLeft = left + danmaku.commentSpace;
		float tempTop = top + danmaku.rowSpace;
		// With a border, the text moves right past the border line and the left rounded cap, whose
		// radius is half the inner height. Example: paintHeight 40, rowSpace 4 and BORDER_WIDTH 2
		// give an inner height of 32, so the text starts commentSpace + 2 + 16 from left.
		if (danmaku.borderColor != 0) {
			tempLeft = tempLeft
					+ BORDER_WIDTH
					+ (danmaku.paintHeight - danmaku.rowSpace * 2) / 2f;
			tempTop = tempTop + BORDER_WIDTH;
		}

		TextPaint paint = getPaint(danmaku, fromWorkerThread);

		// 画头像
		if (!TextUtils.isEmpty(danmaku.headImageUrl) && utils.hasHoneycomb()) {
			Drawable drawable = danmakuImageCache.checkCache(danmaku.headImageUrl, danmaku.headImageShape);
			if (drawable != null) {
				drawableRect.set((int) tempLeft, (int) ((tempTop - danmaku.textSize * AndroidDisplayer.IMAGE_TOP)), 
						(int) (danmaku.textSize * AndroidDisplayer.IMAGE_SIZE + tempLeft), 
						(int) (danmaku.textSize * AndroidDisplayer.IMAGE_BOTTOM + tempTop));
				drawable.setBounds(drawableRect);
				drawable.draw(canvas);
			}
			// 画完头像向后移动弹幕文字的位置
			tempLeft = tempLeft + danmaku.textSize * 2;
		}

		// Stroke mode draws the text twice: first as an outline in the shadow colour, set by
		// getPaint, then filled in textColor on top. The baseline is tempTop - ascent because
		// ascent is negative.
		if(CONFIG_HAS_STROKE){
	        canvas.drawText(danmaku.text, tempLeft, tempTop - paint.ascent(), paint);
	        paint.setStyle(Paint.Style.FILL);
	        paint.setColor(danmaku.textColor);
	        paint.setAlpha(danmaku.alpha);
		}
		canvas.drawText(danmaku.text, tempLeft, tempTop - paint.ascent(), paint);

		if (danmaku.underlineColor != 0) {
			Paint underlinePaint = getUnderlinePaint(danmaku);
			// The underline sits at the bottom edge of the measured box, starting at the text's
			// left and spanning the full paintWidth.
			tempTop = top + danmaku.paintHeight - UNDERLINE_HEIGHT;
			canvas.drawLine(tempLeft, tempTop, tempLeft + danmaku.paintWidth,
					tempTop, underlinePaint);
		}
		if (danmaku.borderColor != 0) {
			final Paint rectPaint = getBorderPaint(danmaku);
			float borderTop = top + danmaku.rowSpace;
			float borderLeft = left + danmaku.commentSpace;
			float borderWidth = danmaku.paintWidth - danmaku.commentSpace * 2;
			float borderHeight =  danmaku.paintHeight
					- danmaku.rowSpace * 2;

			// A radius of half the height makes both ends semicircles. The left cap extends radius
			// pixels left of borderLeft, into the space drawDanmaku skipped before the text.
			float radius = borderHeight / 2;
			borderRect.set(borderLeft - radius, borderTop, borderLeft + borderWidth, borderTop + borderHeight);
			canvas.drawRoundRect(borderRect, radius, radius, rectPaint);
		}
	}

	private static Paint BORDER_PAINT;

	private static Paint UNDERLINE_PAINT;

	/***
	 * 为弹幕添加边框用的画笔
	 */
	public static Paint getBorderPaint(BaseDanmaku danmaku) {
		// Mutates and returns the single shared paint, so a caller must use it before the next
		// call for another item.
		BORDER_PAINT.setColor(danmaku.borderColor);
		return BORDER_PAINT;
	}

	public static Paint getUnderlinePaint(BaseDanmaku danmaku) {
		UNDERLINE_PAINT.setColor(danmaku.underlineColor);
		return UNDERLINE_PAINT;
	}

	/**
	 * 获取用于绘制的paint对象
	 */
	private static TextPaint getPaint(BaseDanmaku danmaku,
			boolean fromWorkerThread) {
		TextPaint paint;
		// Worker-thread drawing with shadows uses a fresh copy of PAINT, leaving PAINT itself free
		// for other callers. Every other case mutates PAINT directly.
		if (fromWorkerThread && CONFIG_HAS_SHADOW) { // 主要是去的阴影
			paint = PAINT_DUPLICATE;
			paint.set(PAINT);
		} else {
			paint = PAINT;
		}

		paint.setTextSize(danmaku.textSize);

		if (CONFIG_HAS_SHADOW) { // 主要是去的阴影
			paint.setShadowLayer(3.0f, 0.0f, 0.0f, danmaku.textShadowColor);
		} else {
			paint.clearShadowLayer();
		}
		// In stroke mode the paint leaves here as an outline in the shadow colour. drawDanmaku
		// switches it to fill afterwards, and the next getPaint call sets the style again.
		if(CONFIG_HAS_STROKE){
	        paint.setStyle(Paint.Style.STROKE);
	        paint.setColor(danmaku.textShadowColor);
		}
        else{
        	paint.setStyle(Paint.Style.FILL);
        	paint.setColor(danmaku.textColor);
        }
		paint.setAlpha(danmaku.alpha);
		return paint;
	}

	@Override
	public void measure(BaseDanmaku danmaku) {
		// Always measures with PAINT, so the same size, shadow and stroke settings as drawing
		// apply.
		calcPaintWH(danmaku, getPaint(danmaku, false));
	}

	/**
	 * 计算弹幕的宽高
	 */
	private void calcPaintWH(BaseDanmaku danmaku, TextPaint paint) {
		float textHeight = getTextHeight(paint);
		if (danmaku.lines == null) {
			float width;
			if (danmaku.text == null) {
				width = 0;
			} else {
				width = paint.measureText(danmaku.text);
			}
			// 图片立弹幕, 需要加上图片宽度
			if (!TextUtils.isEmpty(danmaku.headImageUrl)) {
				width += (danmaku.textSize * 2);
			}
		// The border adds 2*BORDER_WIDTH to the height, then adds 2*BORDER_WIDTH plus the enlarged
		// height to the width to make room for two round caps. Example: text 100, commentSpace 5,
		// textHeight 24, rowSpace 4, border 2 gives height 36 and width 110+4+36 = 150.
		float paintWidth = width + danmaku.commentSpace * 2;
		float paintHeight = textHeight + danmaku.rowSpace * 2;
		if (danmaku.borderColor != 0) {
			paintHeight = paintHeight + BORDER_WIDTH * 2;
			paintWidth = paintWidth + BORDER_WIDTH * 2 + paintHeight;
		}
		setDanmakuPaintWidthAndHeight(danmaku, paintWidth, paintHeight);
		} else {
			// Empty lines are skipped for width but still count toward the height. The box is as
			// wide as the widest line, and the padded per-line height is multiplied by the number
			// of lines. For 3 lines at 36 px this gives 108.
			float maxLength = 0;
			for (String line : danmaku.lines) {
				if (line.length() > 0) {
					maxLength = Math.max(paint.measureText(line), maxLength);
				}
			}
			float paintWidth = maxLength + danmaku.commentSpace * 2;
			float paintHeight = textHeight + danmaku.rowSpace * 2;
			if (danmaku.borderColor != 0) {
				paintHeight = paintHeight + BORDER_WIDTH * 2;
				paintWidth = paintWidth + BORDER_WIDTH * 2 + paintHeight;
			}
			setDanmakuPaintWidthAndHeight(danmaku, paintWidth, paintHeight * danmaku.lines.length);
		}
	}
	
	private void setDanmakuPaintWidthAndHeight(BaseDanmaku danmaku, float paintWidth, float paintHeight){
		danmaku.paintWidth = paintWidth;
		danmaku.paintHeight = paintHeight;
	}

	/**
	 * 获取弹幕默认行高
	 */
	public static float getLineHeight() {
		// Uses the configured text size and always includes the border width, whether or not an
		// item has a border.
		mTextPaint.setTextSize(Config.getBaseConfig().getTextSize());
		return getTextHeight(mTextPaint)
				+ Config.getBaseConfig().getDanmukuRowSpace() * 2
				+ BORDER_WIDTH * 2;
	}

	/**
	 * 计算文本高度
	 */
	public static float getTextHeight(TextPaint paint) {
		Float textSize = paint.getTextSize();
		Float cache = (Float) sTextHeightCache.get(textSize);
		// A miss computes descent minus ascent plus leading and stores it, so later calls with the
		// same size skip getFontMetrics.
		if (cache == null) {
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float textHeight = fontMetrics.descent - fontMetrics.ascent
					+ fontMetrics.leading;
			sTextHeightCache.put(textSize, (cache = textHeight));
		}
		return cache;
	}

	public static void clearTextHeightCache() {
		sTextHeightCache.clear();
		sCachedScaleSize.clear();
	}

	/**
	 * Sets the Canvas and refreshes width and height through update(). The Object overload
	 * delegates here.
	 */
	public void setExtraData(Canvas canvas) {
		update(canvas);
	}

	@Override
	public Canvas getExtraData() {
		return canvas;
	}
}
