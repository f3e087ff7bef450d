/*
 * Wraps a WebView in a RelativeLayout and adds pull-to-refresh on top of it. When a header is
 * enabled, dispatchTouchEvent watches for a downward drag that starts while the page is scrolled
 * to its top, cancels the WebView's own gesture, and grows a PullHeadView by 4/9 of the pulled
 * distance. A single touchState field drives this, and on release finishPull either starts a
 * refresh and calls the OnRefreshListener or sends the header back to zero height. The
 * HeadResetListener callback onHeadReset returns the state to idle. The class also forwards list
 * scroll events to registered position listeners and records the scroll state.
 */
package com.tencent.fifteen.publicLib.pullAndRefreshViews;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.List;

public class PullRefreshWebView extends RelativeLayout implements OnScrollListener, PullHeadView.HeadResetListener {
	private static final String TAG = PullRefreshWebView.class.getSimpleName();

	private WebView webView;
	private PullHeadView headView;

	private float lastX, lastY;
	private int touchSlop;
	/**
	 * Touch state: 0 idle, 1 at the top and able to start a pull, 2 pulling the header, 3
	 * refreshing, where every event goes straight to the children.
	 */
	private int touchState;
	/**
	 * Sum of vertical finger movement in pixels since the pull began; only onHeadReset clears it.
	 */
	private int pullDistance = 0;
	protected OnRefreshListener refreshListener;
	private Context context;
	protected boolean headerEnabled;
	protected boolean pullDownEnabled = true;
	protected boolean pullUpEnabled = true;
	protected boolean loadingMore = false;
	protected boolean overScrollEnabled = true;
	protected boolean scrolling = false;
	protected boolean flinging = false;
	/**
	 * Set to -1 on up or cancel, which makes MOVE events skip the pull logic until the next DOWN.
	 */
	private int activePointerId;
	/**
	 * Elements are cast to PullRefreshListView.OnScrollPositionListener in onScroll; null means no
	 * listeners.
	 */
	protected List scrollListeners = null;

	/**
	 * Both constructors create the WebView as the first child; setHasHeader later inserts the
	 * header at index 0, so the header is drawn beneath the WebView.
	 */
	public PullRefreshWebView(Context context) {
		super(context);
		// Minimum movement in pixels before a drag counts, taken from the system configuration.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		webView = new WebView(context);
		addView(webView);
	}

	public PullRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		webView = new WebView(context);
		addView(webView);
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Side effect: when the WebView is at its top this sets touchState to 1 and shows the header,
	 * so it must only run once headView exists (headerEnabled true).
	 */
	private boolean isAtTop() {
		boolean result = webView.getScrollY() == 0 ? true : false;
		if (result) {
			touchState = 1;
			headView.setVisibility(View.VISIBLE);
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean result = false;

		// 没有头部不用管
		if (headerEnabled) {
			// While refreshing, gestures pass straight to the WebView so the page stays usable.
			if (touchState == 3) {
				result = dispatchSuperTouch(ev);
			} else {
				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					activePointerId = MotionEventCompat.getPointerId(ev, 0);
					final float y = ev.getY(), x = ev.getX();
					lastY = y;
					lastX = x;
					// A DOWN at the top arms state 1, so the first qualifying MOVE can start a
					// pull.
					isAtTop();
					break;
				case MotionEventCompat.ACTION_POINTER_DOWN:
					// A new finger becomes the tracked one; resetting lastY to it keeps the next
					// MOVE difference from jumping.
					final int index = MotionEventCompat.getActionIndex(ev);
					lastY = MotionEventCompat.getY(ev, index);
					activePointerId = MotionEventCompat.getPointerId(ev, index);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					activePointerId = -1;
					// Only a release during an actual pull (state 2) finishes it.
					if (touchState == 2) {
						finishPull();
					}
					break;
				case MotionEventCompat.ACTION_POINTER_UP:
					onPointerUp(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					if (activePointerId != -1) {
						// State 0 rechecks the top on every move, so a scroll that reaches the top
						// can start a pull mid-gesture.
						if (touchState == 0) {
							isAtTop();
						}
						if (touchState == 1) {// 开始要拉head

							int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

							if (activePointerIndex != -1) {
								float _y = MotionEventCompat.getY(ev, activePointerIndex);
								float _x = MotionEventCompat.getX(ev, activePointerIndex);

								final int yDiff = (int) (_y - lastY);
								final int xDiff = (int) (_x - lastX);

								// A pull starts only for a downward move of at least touchSlop
								// that is not more horizontal than vertical; with touchSlop 8, a
								// move of (+3, +10) starts it, while (+12, +10) or (0, -10) drops
								// to state 0.
								if (yDiff > 0 && Math.abs(yDiff) >= touchSlop && Math.abs(yDiff) >= Math.abs(xDiff)) {
									lastY = _y;
									touchState = 2;
									// Sending ACTION_CANCEL to the children ends the WebView's own
									// gesture, so it does not keep scrolling or clicking while the
									// header is pulled.
									ev.setAction(MotionEvent.ACTION_CANCEL);
									dispatchSuperTouch(ev);
								} else {
									touchState = 0;
								}
							}
						}
						// In the MOVE that just started the pull, lastY was already set to this
						// position, so the first increment is 0.
						if (touchState == 2) {
							int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
							if (activePointerIndex != -1) {
								float _y = MotionEventCompat.getY(ev, activePointerIndex);
								final int yDiff = (int) (_y - lastY);
								lastY = _y;
								pullDistance += yDiff;
								// Moving back up lowers pullDistance and the height; integer
								// division truncates, so 90 px gives 40 and 10 px gives 4.
								final int height = pullDistance * 4 / 9;
								setHeaderHeight(height);
								// Marking the event consumed keeps it from being dispatched to the
								// WebView below.
								result = true;
							}
						}
					}
					break;
				default:
					break;
				}
				// Anything the pull logic did not consume goes to the children as usual.
				if (!result) {
					result = dispatchSuperTouch(ev);
				}
			}
		} else {
			result = dispatchSuperTouch(ev);
		}
		return result;
	}

	/**
	 * Exceptions thrown by the children during dispatch are swallowed and treated as handled
	 * (true).
	 */
	private boolean dispatchSuperTouch(MotionEvent ev) {
		boolean res = true;
		try {
			res = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * When the tracked finger lifts, tracking switches to the other of the first two pointers
	 * (index 1 if the lifted one was 0, otherwise 0) and lastY restarts from it.
	 */
	private void onPointerUp(MotionEvent ev) {
		final int pointerIndex = MotionEventCompat.getActionIndex(ev);
		final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
			lastY = MotionEventCompat.getY(ev, newPointerIndex);
			activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
		}
	}

	private void finishPull() {
		// The header decides whether the pull went far enough; state 3 then holds until
		// onHeadReset or setState, while in the other branch touchState stays 2 until one of those
		// resets it.
		if (headView.isReadyToRefresh()) {
			headView.startRefreshing();
			touchState = 3;
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		} else {
			headView.animateToHeight(0, false);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	private void setHeaderHeight(int height) {
		headView.setHeaderHeight(height);
	}

	/**
	 * The header is created only on the first enable; disabling only stops the touch handling and
	 * keeps the view.
	 */
	public void setHasHeader(boolean flag) {
		headerEnabled = flag;
		if (flag && headView == null) {
			headView = new PullHeadView(getContext(), this);
			addView(headView, 0);
		}
	}

	/**
	 * Writes touchState directly, using the meanings listed at that field.
	 */
	public void setState(int state) {
		touchState = state;
	}

	/**
	 * Clearing pullDistance makes the next pull start again from zero height.
	 */
	@Override
	public void onHeadReset() {
		touchState = 0;
		pullDistance = 0;
	}

	public static interface OnRefreshListener {
		public abstract void onRefresh();
	}

	/**
	 * Propagates scroll events to the registered scroll listeners.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Each listener gets the same arguments, in list order.
		if (this.scrollListeners != null) {
			Iterator iterator = this.scrollListeners.iterator();

			while (iterator.hasNext()) {
				PullRefreshListView.OnScrollPositionListener l = (PullRefreshListView.OnScrollPositionListener) iterator.next();
				l.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

		}
	}

	/**
	 * Tracks whether the view is scrolling or flinging.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// FLING sets both flags, TOUCH_SCROLL sets only scrolling, IDLE clears both; other values
		// leave them unchanged.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true;
			flinging = true;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			flinging = false;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			flinging = false;
			break;
		default:
			break;
		}
	}

}
