/*
 * A Gallery that measures itself wider than its spec and, after each layout, scrolls itself by an
 * offset worked out from where its outermost children sit against the parent. When the strip is
 * pulled past an end, it jumps the selection to the first or last item. At construction it
 * registers a GallerySelectionListener on itself. Measure and layout failures are logged and
 * swallowed.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.tencent.fifteen.util.Logger;

public class GalleryWithoutBlackEdge extends Gallery {
	int spacing;
	
	AdapterView.OnItemSelectedListener selectionListener = new GallerySelectionListener(this);
	
	public GalleryWithoutBlackEdge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemSelectedListener(selectionListener);
	}

	public GalleryWithoutBlackEdge(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(selectionListener);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (ArrayIndexOutOfBoundsException ex) {
			Logger.log("GalleryWithoutBlackEdge", ex);
		}
		if (getAdapter() != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = getMeasuredHeight();
			// The width becomes twice the spec size minus what the superclass measured; for
			// example, a 720 px spec with 600 px measured gives 840 px.
			setMeasuredDimension(width * 2 - getMeasuredWidth(), height);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);
			adjustBlankEdge();
		} catch (Exception e) {
			Logger.log("GalleryWithoutBlackEdge", e);
		} catch (Error e) {
			Logger.log("GalleryWithoutBlackEdge", e);
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
	@Override
	public void setSpacing(int spacing) {
		super.setSpacing(spacing);
		this.spacing = spacing;
	}
	
	@Override
	public int pointToPosition(int x, int y) {
		// Touch points are shifted by the current scroll, so hit-testing still matches the
		// children after adjustBlankEdge has scrolled the view.
		return super.pointToPosition(getScrollX() + x, getScrollY() + y);	
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	int getBlankEdgeOffset() {
		int offset = 0;
		int childCount = getChildCount();
		if (childCount == 0) {
			return offset;
		}
		View leftMost = getSelectedView();
		View rightMost = getSelectedView();
		
		// Starting from the selected view, the loop keeps the child with the smallest left edge
		// and the one with the largest right edge.
		for (int index = childCount - 1; index >= 0; index--) {
			View child = getChildAt(index);
			if (leftMost != null && child != null && leftMost.getLeft() > child.getLeft()) {
				leftMost = child;
			}
			if (leftMost != null && child != null && rightMost.getRight() < child.getRight()) {
				rightMost = child;
			}
		}
		
		if (leftMost == null || rightMost == null) {
			return offset;
		}
		
		ViewGroup parent = (ViewGroup) getParent();
		
		Rect drawingRect = new Rect();
		parent.getDrawingRect(drawingRect);
		int postion = this.getSelectedItemPosition();
		
		offset = leftMost.getLeft() - getScrollX() - getPaddingLeft() - parent.getPaddingLeft();
		int rightGap = getScrollX() + parent.getWidth() - (rightMost.getRight() + this.getPaddingRight() + parent.getPaddingRight());
		
		// If the children span less than the parent's width minus its right padding, the left gap
		// is returned as the scroll and the selection is left unchanged.
		if (rightMost.getRight() - leftMost.getLeft() < parent.getWidth() - parent.getPaddingRight()) {
			return offset;
		}
		
		// A left gap wider than the spacing jumps to item 0 and cancels the scroll. Otherwise,
		// when an earlier item is visible and the right gap exceeds the spacing, it jumps to the
		// last item, or returns -rightGap if the last item is already selected.
		if (offset > spacing) {
			if (postion != 0) {
				setSelection(0);
				offset = 0;
			}
		} else {
			if (getFirstVisiblePosition() < getSelectedItemPosition()) {
				if (rightGap > spacing) {
					if (postion != getCount() - 1) {
						Log.e("GalleryWithoutBlackEdge", "has gone to  edge, curr select=" +  postion);
						setSelection(getCount() - 1);
					} else {
						return -rightGap;
					}
				}
			}
			offset = 0;
		}
		
		return offset;
	}
	
	void adjustBlankEdge() {
		int offset = getBlankEdgeOffset();
		if (offset != 0) {
			scrollBy(offset, 0);
		}
	}
}
