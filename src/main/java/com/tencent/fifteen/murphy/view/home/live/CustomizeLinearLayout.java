/*
 * Vertical layout of a header, a content view and a footer that the user drags to stretch the
 * header, as a pull-to-refresh. onInterceptTouchEvent claims mostly vertical drags past the paging
 * touch slop. onTouchEvent then moves all three children by hand through moveContent, which works
 * from cached rects. On release, a header pulled past half the viewport height fires the refresh
 * listener; otherwise a visible header is animated back. The children go in at fixed indices 0, 1
 * and 2, so setHeaderView, addContentView and setFooterView must be called in that order.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

public class CustomizeLinearLayout extends LinearLayout {
	/**
	 * Resting height of the header, set from outside this class. moveContent and the release test
	 * both measure against it.
	 */
	int viewportHeight;
	View headerView;
	View contentView;
	View watcherView;
	View footerView;
	/**
	 * Most pixels the content top may move below viewportHeight while stretching.
	 */
	private int maxScaleLen = 400;
	/**
	 * Snapshots of the children's bounds, taken at touch start and after each move. moveContent
	 * computes new positions from these rather than from live view bounds.
	 */
	Rect headerRect = new Rect();
	Rect contentRect = new Rect();
	Rect footerRect = new Rect();
	int footerHeight;
	int footerOffset;
	private boolean refreshing = false;
	private CustomizeScrollView.OnHeaderRefreshListener onHeadRefreshListener;

	/**
	 * Set to 2 at touch start and when animating back, and to 1 once refresh fires. The release
	 * test also accepts 3.
	 */
	public int scrollState = 2;
	private int touchSlop;
	private float lastX;
	private float lastY;
	private int activePointerId;
	private boolean dragging = false;


	public CustomizeLinearLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		initTouchSlop(context);
		// This empty View is the one addContentView later inserts at index 1.
		contentView = new View(getContext());
	}

	private void initTouchSlop(Context context) {
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Children and the base class get the first chance, and only unhandled events reach the
		// drag logic.
		if (super.onTouchEvent(event)) {
			return true;
		}
		int pointerIndex;
		int action;
		float x;
		float dy;
		// No dragging unless all three children exist and the content is not GONE.
		if (headerView == null || contentView == null || footerView == null || contentView.getVisibility() == GONE) {
			return false;
		}
		action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = MotionEventCompat.getPointerId(event, 0);
				lastX = event.getX();
				lastY = event.getY();
				updateRects();
				scrollState = 2;
				break;
			case MotionEvent.ACTION_MOVE: {
				// Follows the active pointer's index, so a second finger does not make the content
				// jump.
				int pointerIndex1 = MotionEventCompat.findPointerIndex(event, activePointerId);
				float y1 = MotionEventCompat.getY(event, pointerIndex1);
				dy = y1 - lastY;
				dragging = true;
				lastY = y1;
				moveContent(dy);
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				dragging = false;
				// Refresh when the header bottom is past half the viewport. With viewportHeight
				// 400, a bottom of 250 fires the listener and a bottom of 150 animates back.
				if ((scrollState == 2 || scrollState == 3) && headerView.getBottom() > (viewportHeight / 2) && onHeadRefreshListener != null) {
					scrollState = 1;
					onHeadRefreshListener.onRefresh();
				} else if (headerView.getBottom() > 0) {
					scrollState = 2;
					animateBack();
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN: {
				int actionIndex = MotionEventCompat.getActionIndex(event);
				activePointerId = MotionEventCompat.getPointerId(event, actionIndex);
				lastY = MotionEventCompat.getY(event, actionIndex);
				updateRects();
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				int actionIndex = MotionEventCompat.getActionIndex(event);
				int pointerId = MotionEventCompat.getPointerId(event, actionIndex);
				if (pointerId == activePointerId) {
					// When the tracked finger lifts, tracking moves to whichever of the first two
					// pointers remains.
					int newPointerIndex =  actionIndex == 0 ? 1 : 0;
					activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
				}
				pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

				x = MotionEventCompat.getX(event, pointerIndex);
				lastX = x;
				lastY = MotionEventCompat.getY(event, pointerIndex);
				updateRects();
				break;
			}
		}
		return true;
	}

	public void animateBack() {
		// Duration scales with header height: a 200 px header in a 400 px viewport animates for
		// 250 ms.
		float ratio = (float)headerView.getHeight() / viewportHeight;
		int fromScale = headerView.getBottom();
		ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
		animator.setDuration((long) (500 * ratio));
		// The animator runs from 1 to 0, and the updater gets the header's starting bottom to
		// scale from.
		animator.addUpdateListener(new CustomizeLayoutUpdater(this, fromScale));
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
	}


	private void moveContent(float dy) {
		float newHeaderTop = 0;
		float newContentTop;
		float newFooterTop;

		// Past the resting height, downward drags move a third as far, which gives resistance.
		if (headerRect.bottom >= viewportHeight && dy > 0) {
			dy = dy / 3;
		}
		// Clamp: with viewportHeight 400 and maxScaleLen 400, a bottom of 780 plus dy 30 gives 810
		// > 800, so the content top stops at 800.
		if (headerRect.bottom + dy > viewportHeight + maxScaleLen) {
			newContentTop = viewportHeight + maxScaleLen;
		} else {
			newContentTop =  headerRect.bottom + dy;
		}
		newFooterTop = newContentTop + footerOffset;

		// The header top stays 0 when the drag would push it below 0 or the content has reached
		// the resting height. Otherwise the header rides up with the content, its top at
		// newContentTop - viewportHeight.
		if (!(headerRect.top + dy > 0) && !(newContentTop >= viewportHeight)) {
			newHeaderTop = newContentTop - viewportHeight;
		}
		float newFooterBottom = newFooterTop + footerHeight;

		// when dragging up, stop once the footer reaches the bottom edge
		if (newFooterBottom < getHeight() && dy < 0) {
			// Pins the footer bottom at the smaller of its last bottom and the layout height, then
			// derives the other edges upward from it.
			newFooterBottom = Math.min(footerRect.bottom, getHeight());
			newFooterTop = newFooterBottom - footerHeight;
			newContentTop = newFooterTop - footerOffset;
			newHeaderTop = newContentTop - viewportHeight;
		}

		headerView.layout(headerRect.left, (int) (newHeaderTop), headerRect.right,
				(int) (newContentTop));

		contentView.layout(contentRect.left, (int) (newContentTop), contentRect.right,
				(int) (newFooterTop));
		footerView.layout(footerRect.left, (int) (newFooterTop), footerRect.right,
				(int) (newFooterBottom));
		// Refreshes the cache so the next move builds on these positions.
		updateRects();
	}

	final void updateRects() {
		headerRect.set(headerView.getLeft(), headerView.getTop(),
				headerView.getRight(), headerView.getBottom());

		contentRect.set(contentView.getLeft(), contentView.getTop(),
				contentView.getRight(), contentView.getBottom());

		footerRect.set(footerView.getLeft(), footerView.getTop(),
				footerView.getRight(), footerView.getBottom());
	}

	public int getMaxScaleLen() {
		return maxScaleLen;
	}

	public void setMaxScaleLen(int maxScaleLen) {
		this.maxScaleLen = maxScaleLen;
	}

	public void setWatcherView(View watcherView) {
		this.watcherView = watcherView;
	}

	/**
	 * post runs the measurer later on the UI thread, after the layout requested here.
	 */
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		addView(headerView, 0);
		headerView.requestLayout();
		headerView.post(new CustomizeHeaderMeasurer(this));
	}

	/**
	 * Index 1 requires the header to have been added first.
	 */
	public void addContentView() {
		addView(contentView, 1);
		contentView.requestLayout();
		contentView.post(new CustomizeWatcherPoster(this));
	}

	/**
	 * Index 2 requires the header and content first. The given height replaces the footer's layout
	 * params and is cached for moveContent.
	 */
	public void setFooterView(View footerView, int footerHeight) {
		this.footerView = footerView;
		addView(footerView, 2);
		footerView.requestLayout();
		this.footerHeight = footerHeight;
		footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, this.footerHeight));
		footerView.requestLayout();

	}

	@Override
	public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {

		// Listeners are registered on the content child instead of on this layout, and are dropped
		// while contentView is null.
		if (contentView != null) {
			contentView.addOnLayoutChangeListener(listener);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		boolean intercept = false;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			{
				activePointerId = MotionEventCompat.getPointerId(event, 0);
				lastX = event.getX();
				lastY = event.getY();
				updateRects();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
				float y = MotionEventCompat.getY(event, pointerIndex);
				float x = MotionEventCompat.getX(event, pointerIndex);
				float dx = x - lastX;
				float dy = y - lastY;
				// Intercepts on the first move whose vertical distance exceeds both the touch slop
				// and the horizontal distance. lastX and lastY advance only here, so horizontal moves
				// are measured from the last recorded point.
				if (Math.abs(dy) > touchSlop && Math.abs(dx) < Math.abs(dy)) {
					lastX = x;
					lastY = y;
					updateRects();
					intercept = true;
				}
				 break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				int actionIndex = MotionEventCompat.getActionIndex(event);
				activePointerId = MotionEventCompat.getPointerId(event, actionIndex);
				lastY = MotionEventCompat.getY(event, actionIndex);
				lastX = MotionEventCompat.getX(event, actionIndex);
				updateRects();
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				int actionIndex = MotionEventCompat.getActionIndex(event);
				int pointerId = MotionEventCompat.getPointerId(event, actionIndex);
				if (pointerId == activePointerId) {
					int newPointerIndex = actionIndex == 0 ? 1 : 0;
					activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
				}
				lastX = MotionEventCompat.getX(event, MotionEventCompat.findPointerIndex(event, activePointerId));
				lastY = MotionEventCompat.getY(event, MotionEventCompat.findPointerIndex(event, activePointerId));
				updateRects();
				break;
			}
		}
		return intercept;
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return true;
	}

	public CustomizeScrollView.OnHeaderRefreshListener getOnHeadRefreshListener() {
		return onHeadRefreshListener;
	}

	public void setOnHeadRefreshListener(CustomizeScrollView.OnHeaderRefreshListener onHeadRefreshListener) {
		this.onHeadRefreshListener = onHeadRefreshListener;
	}
}
