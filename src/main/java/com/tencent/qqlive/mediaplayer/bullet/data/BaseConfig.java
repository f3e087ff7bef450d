/*
 * Holds the danmaku display settings: rows, spacing, text size, move time, alpha, praise colour,
 * border and drawing flags. Density and screen size are read from utils once, at construction. The
 * constructor then calls init, which copies each DEFAULT_ value into its live field through the
 * setters. Margin, row space, comment space and text size setters pass their argument through
 * utils.dip2px with the stored density, so their getters return the converted values.
 */
package com.tencent.qqlive.mediaplayer.bullet.data;

import android.graphics.Color;

import com.tencent.qqlive.mediaplayer.bullet.utils;

public class BaseConfig {
	// 设置是否有预留空间
	public int DEFAULT_MARGIN_TOP_HAS = 50;
	
	public int DEFAULT_MARGIN_TOP = 12; // 默认顶部边距
	protected int DEFAULT_ROWS = 3; // 默认是3行
	protected int DEFAULT_ROW_SPACE = 12;//默认行间距
	protected int DEFAULT_COMMENT_SPACE = 5;//默认弹幕水平间距
	protected int DEFAULT_MOVE_TIME = 8; // 默认移动时间
	protected int DEFAULT_ALPHA = 255; // 透明度(0-255)
	protected int DEFAULT_TEXT_SIZE = 18; // 弹幕文字大小
	protected boolean DEFAULT_PRAISE_ENABLE = true;// 默认支持点赞
	/**
	 * A packed colour int built by Color.rgb with full alpha.
	 */
	protected int DEFAULT_PRAISED_COLOR = Color.rgb(255, 139, 0);
	protected int DEFAULT_BORDER_WIDTH = 4;
	protected int DEFAULT_UNDER_LINE_HEIGHT = 4;
	protected boolean DEFAULT_HAS_SHADOW = false;
	protected boolean DEFAULT_HAS_STROKE = true;
	protected boolean DEFAULT_HAS_ANTI_ALIAS = false;
	// 默认最大帧率
	protected int DEFAULT_MAX_FRAME = 40;
	
	protected int marginTop;
	protected int rowCount;
	protected int rowSpace;
	protected int commentSpace;
	protected float mTextSize;
	protected int moveTime;
	protected int alpha;
	protected boolean praiseEnable;// 支持点赞
	protected int maxFrame;
	protected int praisedColor;// 点赞文字颜色
	protected int borderWidth;// 边框宽度 point
	protected int underLineHeight;
	protected boolean hasShadow;
	protected boolean hasStroke;
	protected boolean hasAntiAlias;

	/**
	 * Final and fixed at construction; every later call to a converting setter uses this value.
	 */
	private final float density; // 屏幕像素密度
	private final int screenWidth;
	private final int screenHeight;

	/**
	 * Order matters: density is assigned before init runs, because the margin, spacing and text
	 * size setters read it. Before assignment the final float would still be 0.
	 */
	public BaseConfig() {
		if(utils.hasJellyBean()){
			//jellybean及以上的手机，统一跑60帧
			DEFAULT_MAX_FRAME = 60;
		}
		density = utils.currentDensity;
		// Width takes the larger device dimension and height the smaller, whatever the current
		// orientation: a 1080x1920 device gives 1920 wide and 1080 high.
		screenWidth = Math.max(utils.currentDeviceWidth, utils.currentDeviceHeight);
		screenHeight = Math.min(utils.currentDeviceWidth, utils.currentDeviceHeight);
		// init sets these three flags again from the DEFAULT_ values.
		hasShadow = false;
		hasStroke = true;
		hasAntiAlias = false;
		init();
	}

	/**
	 * 初始化默认属性
	 */
	protected void init() {
		setRowCount(DEFAULT_ROWS);
		setMoveTime(DEFAULT_MOVE_TIME);
		setPraiseEnable(DEFAULT_PRAISE_ENABLE);
		setAlpha(DEFAULT_ALPHA);
		setTextSize(DEFAULT_TEXT_SIZE);
		setMarginTop(DEFAULT_MARGIN_TOP);
		setRowSpace(DEFAULT_ROW_SPACE);
		setCommentSpace(DEFAULT_COMMENT_SPACE);
		setMaxFrame(DEFAULT_MAX_FRAME);
		setPraisedColor(DEFAULT_PRAISED_COLOR);
		setBorderWidth(DEFAULT_BORDER_WIDTH);
		setUnderLineHeight(DEFAULT_UNDER_LINE_HEIGHT);
		setHasShadow(DEFAULT_HAS_SHADOW);
		setHasStroke(DEFAULT_HAS_STROKE);
		setHasAntiAlias(DEFAULT_HAS_ANTI_ALIAS);
	}
	
	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int margin) {
		this.marginTop = utils.dip2px(density, margin);
	}

	public int getRowSpace() {
		return rowSpace;
	}

	public void setRowSpace(int space) {
		this.rowSpace = utils.dip2px(density, space);
	}
	
	
	public void setCommentSpace(int space) {
		this.commentSpace = utils.dip2px(density, space);
	}

	public int getMoveTime() {
		return moveTime;
	}

	public void setMoveTime(int moveTime) {
		this.moveTime = moveTime;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setTextSize(float size) {
		this.mTextSize = utils.dip2px(density, size);
	}

	/**
	 * Halves the converted row space with integer division, so an odd value such as 25 gives 12.
	 */
	public int getDanmukuRowSpace() {
		return rowSpace/2;
	}
	
	/**
	 * Halves the converted comment spacing in the same way; commentSpace has no plain getter.
	 */
	public int getDanmukuCommentSpace() {
		return commentSpace/2;
	}

	public boolean isPraiseEnable() {
		return praiseEnable;
	}

	public void setPraiseEnable(boolean praiseEnable) {
		this.praiseEnable = praiseEnable;
	}

	public int getMaxFrame() {
		return maxFrame;
	}

	public void setMaxFrame(int maxFrame) {
		this.maxFrame = maxFrame;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getPraisedColor() {
		return praisedColor;
	}

	public void setPraisedColor(int praisedColor) {
		this.praisedColor = praisedColor;
	}

	public float getDensity() {
		return density;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getUnderLineHeight() {
		return underLineHeight;
	}

	public void setUnderLineHeight(int underLineHeight) {
		this.underLineHeight = underLineHeight;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public boolean isHasShadow() {
		return hasShadow;
	}

	public void setHasShadow(boolean hasShadow) {
		this.hasShadow = hasShadow;
	}

	public boolean isHasStroke() {
		return hasStroke;
	}

	public void setHasStroke(boolean hasStroke) {
		this.hasStroke = hasStroke;
	}

	public boolean isHasAntiAlias() {
		return hasAntiAlias;
	}

	public void setHasAntiAlias(boolean hasAntiAlias) {
		this.hasAntiAlias = hasAntiAlias;
	}

}
