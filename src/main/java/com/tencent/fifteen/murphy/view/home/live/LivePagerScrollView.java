/*
 * Lets a vertical LinearLayout move three children (header, center, and a ListView footer) by
 * calling layout() on them during drags. dispatchTouchEvent caches the resting rects on the first
 * touch, cancels the posted runnable, and can send moves straight to onTouchEvent.
 * onInterceptTouchEvent uses commOnTouchEvent to decide whether a vertical drag belongs to the
 * container or to a child. onTouchEvent sends each move's delta to handlePullDown or handlePullUp.
 * These work out new bounds from the rects that recordTouchState snapshots. They can also hand the
 * gesture to the list by turning the event into ACTION_DOWN. On release, startAnimation runs a
 * ValueAnimator while the header is still visible.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.tencent.fifteen.util.Logger;

/**
 * 
 * LivePagerScrollView description：
 * 	滑动窗口的最外层自定义布局，垂直布局，内部包裹三个子View
 * 	依次为 ： headerView、centerView、FooterView，
 * 
 *	Headerview为天气区域、FooterView为一个ListView.
 *
 */
public class LivePagerScrollView extends LinearLayout {
	
	final String TAG = LivePagerScrollView.class.getSimpleName();
	private boolean logEnabled = true;

	/**
	 * Bound in onFinishInflate from child indexes 0, 1 and 2. The third child is cast to ListView,
	 * so any other type throws ClassCastException.
	 */
	View headerView;
	View centerView;
	ListView footerView;

	/**
	 * Both flags are set on each ACTION_DOWN in commOnTouchEvent. isHorizontalScroll is set on
	 * moves and is read by onLayout.
	 */
	private boolean isTouchInFooter = false;
	private boolean isTouchInCenter = false;
	private boolean isHorizontalScroll = false;

	/**
	 * computeScroll lays out the children from each scroller's current Y while that scroller is
	 * running.
	 */
	private Scroller headerScroller;
	private Scroller timerScroller;
	
	/**
	 * initTouchY and initTouchX hold the raw down point used for intercept decisions.
	 * initTouchYAfterAdjust is the baseline for onTouchEvent deltas and moves with every
	 * recordTouchState call.
	 */
	private float initTouchY;
	private float initTouchX;
	private float initTouchYAfterAdjust;

	private float deltaY;
	private float deltaX;

	private Rect innerCurrentRect = new Rect();

	/**
	 * Captured once, at the first ACTION_DOWN while containerOriginalRect is still empty. They
	 * describe the resting layout that pull-down snaps back to.
	 */
	private Rect headerOriginalRect = new Rect();
	private Rect centerOriginalRect = new Rect();
	private Rect footerOriginalRect = new Rect();
	Rect containerOriginalRect = new Rect();
	
	/**
	 * Re-snapshotted by recordTouchState. Every drag offset is added to these, so re-snapshotting
	 * also resets the drag baseline.
	 */
	Rect headerCurrentRect = new Rect();
	Rect centerCurrentRect = new Rect();
	Rect footerCurrentRect = new Rect();

	/**
	 * Heights measured by cacheOriginalRects. headerHeight is the unstretched height used for
	 * stretch limits and animation length.
	 */
	private int headerHeight;
	private int centerHeight;
	private int footerHeight;

	/**
	 * Upper bound in pixels on header stretching. handlePullDown stops once scaleLength or the
	 * extra height reaches it.
	 */
	private int maxScaleLength = 300;
	
	private Runnable autoScrollRunnable = null;
	private Handler handler;

	private enum State { UP, DOWN, NOMAL }
	private State scrollState = State.NOMAL;

	/**
	 * One third of the drag delta. For example, a 90px drag stretches or shrinks the header by
	 * 30px.
	 */
	int scaleLength = 0;

	public LivePagerScrollView(Context context, AttributeSet attrs) {

		super(context, attrs);

		headerScroller = new Scroller(context);
		timerScroller = new Scroller(context);
		// The handler uses the main looper, so the posted runnable runs on the UI thread.
		handler = new Handler(Looper.getMainLooper());
	}

	public void setImageView(ImageView bgImage) {

	}

	@Override
	protected void onFinishInflate() {

		// Children are bound only with at least three present. The runnable is posted 2000ms after
		// inflation and is cancelled by the first ACTION_DOWN.
		if (this.getChildCount() > 2) {

			headerView = getChildAt(0);
			centerView = getChildAt(1);
			footerView = (ListView) getChildAt(2);
			
			if (autoScrollRunnable == null) {
				autoScrollRunnable = new ScrollAnimationTask(this);
			}
			handler.postDelayed(autoScrollRunnable, 2000);
		}

		// This runs even when binding was skipped, so fewer than three children leaves the fields
		// null and throws.
		if (headerView == null || footerView == null || centerView == null) {
			throw new IllegalArgumentException("customlized scroll view, must contain two grand views!");
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float currentY = event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			recordTouchState(currentY);
			log(TAG, "DOWN & onTouchEvent : currentY = " + currentY);
			break;

		case MotionEvent.ACTION_MOVE:
			
			// Measured from the last recordTouchState baseline, not from the original down. A zero
			// delta goes to handlePullUp.
			int detlYInTouch = (int) (currentY - initTouchYAfterAdjust);
			log(TAG, "MOVE & onTouchEvent : currentY = " + currentY + " initTouchYAfterAjust = " + initTouchYAfterAdjust + " detlYInTouch = " + detlYInTouch );

			if (detlYInTouch > 0) { // 向下滑动
				handlePullDown(event, detlYInTouch);
			} else { //向上推动
				handlePullUp(event, detlYInTouch);
			}

			break;

		case MotionEvent.ACTION_UP:
			log(TAG, "UP & onTouchEvent : currentY = " + currentY);
			break;
		}

		// Every event reaching here is consumed, including ones this switch ignores.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Once this returns true, the framework sends later events of the gesture to onTouchEvent
		// rather than to the children.
		boolean ret = commOnTouchEvent(event);

		if (ret) {
			log(TAG, "onInterceptTouchEvent: onInterceptTouchEvent need intercept");
		} else {
			log(TAG, "onInterceptTouchEvent no need intercept");
		}

		return ret;
	}

	/**
	 * Returns true only for moves the container must handle itself. The tail snapshots a new
	 * baseline on true and zeroes it on false. An ACTION_DOWN or a zero-delta move returns false.
	 */
	public boolean commOnTouchEvent(MotionEvent event) {

		boolean ret = false;

		int action = event.getAction();

		float currentY = event.getY();
		float currentX = event.getX();

		switch (action) {

		case MotionEvent.ACTION_DOWN:

			initTouchY = event.getY();
			log(TAG, "DOWN & commOnTouchEvent： initTouchY = " + initTouchY);

			initTouchX = event.getX();
			log(TAG, "DOWN & commOnTouchEvent： initTouchX = " + initTouchX);

			log(TAG, "footerView.getTop() = " + footerView.getTop() + "getTop() = " + getTop());
			// getTop() is added because the container itself may be laid out lower during a drag.
			// For example, footer top 600 and container top 0 make y 650 a footer touch.
			if (initTouchY > (footerView.getTop() + getTop())) {
				isTouchInFooter = true;
			} else {
				isTouchInFooter = false;
			}
			log(TAG, "DOWN & commOnTouchEvent： 触摸到了下部可滑动列表  --> " + isTouchInFooter);

			// The bounds are strict, so a touch exactly on the center's top or bottom edge counts
			// as outside it.
			if (initTouchY > (centerView.getTop() + getTop()) && 
					initTouchY < (centerView.getBottom() + getTop())) {
				isTouchInCenter = true;
			} else {
				isTouchInCenter = false;
			}

			log(TAG, "DOWN &　commOnTouchEvent ：isTouchInCenterView　＝　" + isTouchInCenter);
			break;

		case MotionEvent.ACTION_MOVE:

			deltaY = currentY - initTouchY;
			deltaX = currentX - initTouchX;
			log(TAG, "MOVE & commOnTouchEvent : deltaY = " + deltaY + "deltaX = " + deltaX);

			// For example, a move with deltaX 40 and deltaY -10 that starts in the center is
			// horizontal and is left to the center child.
			if (isTouchInCenter && Math.abs(deltaX) > Math.abs(deltaY)) {

				log(TAG, "MOVE & commOnTouchEvent : abs(deltaX) > abs(deltaY) = true");

				isHorizontalScroll = true;
				// Returns before the baseline bookkeeping at the end, so initTouchYAfterAdjust
				// keeps its previous value.
				return ret;

			} else {

				isHorizontalScroll = false;

				if (deltaY < 0) { // 向上拖动
					log(TAG, "MOVE & commOnTouchEvent : 在触摸点上方滑动，currentY = " + currentY + " deltaY——> " + deltaY);

					// While the header is still partly on screen, an upward drag must collapse it
					// first, so the container takes it.
					if (headerView.getBottom() +getTop() > 0) { // 头部区域可见，拦截事件

						log(TAG, "MOVE & commOnTouchEvent: 在触摸点上方滑动，头部天气区域可见，需要截取此事件");
						ret = true;
					} else {// 头部区域不可见

						if (isTouchInFooter) {

							log(TAG, "MOVE &　commOnTouchEvent : footerView.getBottom() = " + footerView.getBottom());
							log(TAG, "MOVE & commOnTouchEvent: 在触摸点上方滑动，且触摸点在下部可滑动列表内，不需要截取此次事件");
						} else {
							ret = true;
						}
					}

				} else if (deltaY > 0) { //向下拖动
					log(TAG, "MOVE : 在触摸点下方滑动，currentY = " + currentY + " deltaY——> " + deltaY);

					if (isTouchInFooter) { // 如果触摸点在下部可滑动区域内

						int firstItemPos = footerView.getFirstVisiblePosition();
						View firstItemView = footerView.getChildAt(0 - firstItemPos);

						// The list is at its top when position 0 is showing and its first child's
						// top is not negative. Pulling further down then moves the header instead.
						if (firstItemPos == 0 && firstItemView != null && firstItemView.getTop() >= 0) { // 列表已到达顶部
							log(TAG, "MOVE & commOnTouchEvent: 下部列表已不能再往下滑动");
							ret = true;
							// Clearing this lets dispatchTouchEvent switch the gesture to the
							// container again later.
							isActionMoveDispatched = false;
						} else {
							log(TAG, "MOVE & commOnTouchEvent : 下部列表正在往下滑动");
						}

					} else { //触摸点不在下部列表区域

						ret = true;
					}
				}

			}	

			break;
		}

		// On interception, the baseline becomes this Y, so the first delta onTouchEvent sees
		// starts from here.
		if (ret) {
			recordTouchState(currentY);
		} else {
			initTouchYAfterAdjust = 0;
		}

		log(TAG, "ret = " + ret);
		return ret;
	}

	/**
	 * Works in three stages. While the header is hidden and the list can still scroll down, events
	 * go to the list. When the header reaches its resting bottom, it stretches by a third of the
	 * delta. Otherwise all three children slide down by the delta.
	 */
	public void handlePullDown(MotionEvent event, int deltaY) {

		float currentY = event.getY();
		log(TAG, "MOVE &　handlePullDown: getTop() = " + getTop() + " headerView.getTop = " + headerView.getTop() + " headerView.getBottom() = " + headerView.getBottom());

		if (currentY > (footerView.getTop() + getTop())) {
			isTouchInFooterArea = true;
			log(TAG, "MOVE & handlePullDown ： 滑动区域在下部列表里");
		} else {
			isTouchInFooterArea = false;
			log(TAG, "MOVE & handlePullDown : 滑动区域不在下部列表里");
		}

		// Any exception in the list step is logged and the layout step below still runs.
		try {

			View firstChild = footerView.getChildAt(0 - footerView.getFirstVisiblePosition());

			if (firstChild != null) {
				int listItemTop = firstChild.getTop();

				// 下部列表仍可往下滑动, 事件下发至列表，达到往下滑动的目的
				if ((headerView.getBottom() + getTop() <= 0) && listItemTop < 0 && isTouchInFooterArea) {

					if (!isPullDownDispatched) {

						isPullDownDispatched = true;
						// The first event forwarded in a pull-down is rewritten in place to
						// ACTION_DOWN, so the list sees a fresh gesture.
						event.setAction(MotionEvent.ACTION_DOWN);
					}

					footerView.dispatchTouchEvent(event);
					return;

				} else if (isPullDownDispatched && listItemTop >= 0) { // 列表已重新达到顶部，恢复接受处理事件

					// The list has returned to its top. Re-baselining and zeroing the delta keep
					// the header from jumping by the distance the list absorbed.
					recordTouchState(currentY);
					isPullDownDispatched = false;

					log(TAG, "handlePullDown : 下部列表已不能再往下滑动，头部天气区域即将下滑");

					deltaY = 0;
				}
			}

		} catch (Exception e) {

			Logger.error(TAG, e.toString());
		}

		// Stretching applies only when the header is at or past its resting bottom and it and its
		// ancestors are visible.
		if (headerView.getBottom() >= headerOriginalRect.bottom && headerView.isShown()) { //头部放大区域应放大

			log(TAG, "MOVE & handlePullDown : 正在进行放大操作 getTop() = " + getTop() + "headerView.getTop() = " + headerView.getTop() + "headerView.getBottom() = " + headerView.getBottom());

			if (headerView.getTop() > 0) {
				layout(containerOriginalRect.left, 0,  containerOriginalRect.right, containerOriginalRect.bottom);
			}

			log(TAG, "MOVE & handlePullDown : currentScaLen = " + scaleLength + "headerView.getHeight() = " + headerView.getHeight());
			// The stretch resets when it reaches the limit or the header height leaves
			// [headerHeight, headerHeight+maxScaleLength). For example, with headerHeight 400 and
			// a height of 700, it restores and re-baselines.
			if (scaleLength >= maxScaleLength || headerView.getHeight() < headerHeight || headerView.getHeight() >= (headerHeight + maxScaleLength)) {

				log(TAG, "restroe");
				scaleLength = 0;
				recordTouchState(currentY);

			} else {

				// For example, deltaY 150 gives scaleLength 50. The header bottom and center both
				// shift down 50, and the footer shrinks because its bottom stays at the original.
				scaleLength = deltaY / 3;

				int newBottom = headerCurrentRect.bottom + scaleLength;
				headerView.layout(headerCurrentRect.left, 0, headerCurrentRect.right, newBottom);
				
				int newCenterBottom = centerCurrentRect.bottom + scaleLength;
				centerView.layout(centerCurrentRect.left, newBottom, centerCurrentRect.right, newCenterBottom);
				
				footerView.layout(footerCurrentRect.left, newCenterBottom, footerCurrentRect.right, footerOriginalRect.bottom);
				
				invalidate();
			}

		} else {

			// Once the header bottom would pass its original bottom, every child snaps back to the rects
			// cached at the first touch.
			if (headerCurrentRect.bottom + deltaY > headerOriginalRect.bottom) { // 到达底部

				log(TAG, "innerCurrentRect.top = " + innerCurrentRect.top);
				
				headerView.layout(headerOriginalRect.left, headerOriginalRect.top, headerOriginalRect.right, headerOriginalRect.bottom);
				
				centerView.layout(centerOriginalRect.left, centerOriginalRect.top, centerOriginalRect.right, centerOriginalRect.bottom);
				
				footerView.layout(footerOriginalRect.left, footerOriginalRect.top, footerOriginalRect.right, footerOriginalRect.bottom);

			} else {

				log(TAG, "pulldown = ");
				
				// For example, with header bottom -100, center bottom 100 and deltaY 60: the
				// header bottom becomes -40, the center runs -40..160, and the footer starts at
				// 160.
				int newInnerBottom = centerCurrentRect.bottom + deltaY;

				footerView.layout(footerCurrentRect.left, newInnerBottom, footerCurrentRect.right, footerOriginalRect.bottom);
				invalidate();
				
				int newBottom = headerCurrentRect.bottom + deltaY;
				centerView.layout(centerCurrentRect.left, newBottom, centerCurrentRect.right, newInnerBottom);
				invalidate();
				
				headerView.layout(headerCurrentRect.left, headerCurrentRect.top, headerCurrentRect.right, newBottom);
			}

			invalidate();

			// Once the header is back at its resting bottom, the baseline resets so further pulls
			// enter the stretch branch from zero.
			if (headerView.getBottom() >= headerOriginalRect.bottom) {

				scaleLength = 0;
				recordTouchState(currentY);
			}
		}
	}

	// 向上推动时的处理
	public void handlePullUp(MotionEvent event, int deltaY) {
		
		// Handles upward moves in three branches. If the header is fully hidden, the center is
		// pinned at the top and moves go to the list. If the header is stretched, it shrinks by a
		// third of the delta. Otherwise all children slide up, clamped so the header bottom stays
		// at 0 or above.
		float currentY = event.getY();

		if (headerView.getBottom() <= 0) {
			
			log(TAG, "getTop = " + getTop());
			
			// The center is pinned to the top, and the footer starts at centerHeight and keeps its
			// original bottom.
			headerView.layout(headerCurrentRect.left, centerCurrentRect.top, headerCurrentRect.right, 0);
			centerView.layout(centerCurrentRect.left, 0, centerCurrentRect.right, centerHeight);
			footerView.layout(footerCurrentRect.left, centerHeight, footerCurrentRect.right, footerOriginalRect.bottom);

			recordTouchState(currentY);

			// 事件下发至列表，达到往上滑动的目的
			if (isTouchInFooter) {

				if (!isPullUpDispatched) {

					// As in pull-down, only the first forwarded event becomes ACTION_DOWN.
					// isPullUpDispatched stays set until another branch or ACTION_UP clears it.
					event.setAction(MotionEvent.ACTION_DOWN);
					isPullUpDispatched = true;
				}
				footerView.dispatchTouchEvent(event);
			}

			log(TAG, "MOVE & handlePullUp : centerView 到达屏幕顶部  getTop() = " + getTop());

		} else if (getTop() >= 0 && headerView.getHeight() > headerHeight) {

			isPullUpDispatched = false;
			log(TAG, "MOVE & handlePullUp : 正在进行缩小操作");

			if (getTop() > 0) {
				layout(containerOriginalRect.left, 0, containerOriginalRect.right, containerOriginalRect.bottom);
				invalidate();
			}

			// deltaY is zero or negative here. For example, -90 gives scaleLength -30, shrinking
			// the header by 30px.
			scaleLength = deltaY / 3;

			int newBottom = headerCurrentRect.bottom + scaleLength;
			headerView.layout(headerOriginalRect.left, headerCurrentRect.top, headerOriginalRect.right, newBottom);
			
			int newInnerBottom = centerCurrentRect.bottom + scaleLength;
			centerView.layout(centerOriginalRect.left, newBottom, centerCurrentRect.right, newInnerBottom);
			
			footerView.layout(footerCurrentRect.left, newInnerBottom, footerCurrentRect.right, footerOriginalRect.bottom);

			// Once the header is back to its unstretched height, re-baselining stops the shrink
			// from overshooting on later moves.
			if (headerView.getHeight() <= headerHeight) {
				recordTouchState(currentY);
			}

		} else {

			isPullUpDispatched = false;
			log(TAG, "MOVE & handlePullUp: 正在进行上推操作");

			// For example, header bottom 200 with deltaY -250 gives -50. The header is clamped to
			// bottom 0 and the center is moved to 0..its height.
			if (headerCurrentRect.bottom + deltaY < 0) { // 上移到达顶部

				log(TAG, "handlePullUp : centerView即将到达屏幕上边缘");
				
				headerView.layout(headerCurrentRect.left, headerCurrentRect.top, headerCurrentRect.right, 0);
				centerView.layout(centerCurrentRect.left, 0, centerCurrentRect.right, centerCurrentRect.bottom - centerCurrentRect.top);
				footerView.layout(footerCurrentRect.left, centerCurrentRect.bottom - centerCurrentRect.top,  footerCurrentRect.right, footerOriginalRect.bottom);
				
				invalidate();
				recordTouchState(currentY);

			} else { // 继续上移

				log(TAG, "handlePullUp : centerView未到屏幕上边缘");
				
				headerView.layout(headerCurrentRect.left, headerCurrentRect.top, headerCurrentRect.right, headerCurrentRect.bottom + deltaY);
				centerView.layout(centerCurrentRect.left, headerCurrentRect.bottom + deltaY, centerCurrentRect.right, centerCurrentRect.bottom + deltaY);
				footerView.layout(footerCurrentRect.left, centerCurrentRect.bottom + deltaY,  footerCurrentRect.right, footerOriginalRect.bottom);
				
			}
			invalidate();
		}

	}

	void recordTouchState(float y) {

		this.initTouchYAfterAdjust = y;

		// Every drag offset is computed from these snapshots. It is called on interception, at
		// each phase change, and with Y 0 before animating.
		innerCurrentRect.set(getLeft(), getTop(), getRight(), getBottom());
		headerCurrentRect.set(headerView.getLeft(), headerView.getTop(), headerView.getRight(), headerView.getBottom());
		footerCurrentRect.set(footerView.getLeft(), footerView.getTop(), footerView.getRight(), footerView.getBottom());
		centerCurrentRect.set(centerView.getLeft(), centerView.getTop(), centerView.getRight(), centerView.getBottom());
	}

	public boolean isNeedAnimation() {

		// True when the container has not been moved above its parent top and some of the header
		// is still on screen.
		boolean ret = getTop() >= 0 && headerView.getBottom() > 0 ? true : false;

		log(TAG, "UP : is Need Animation -> " + ret);

		return ret;
	}

	@Override
	public void computeScroll() {

		super.computeScroll();

		// While headerScroller runs, its Y becomes the header bottom and the other children
		// follow. When it finishes at a positive Y and the header is still visible, the bounce
		// animation starts.
		if (headerScroller.computeScrollOffset()) { 

			int offSetY = headerScroller.getCurrY();
			log(TAG, "computeScroll: y = " + offSetY + " headerOriginalRect.bottom = " + headerOriginalRect.bottom);

			if (headerView != null) {

				if (!headerScroller.isFinished() && offSetY >= 0) { // 正常移动

					log(TAG, "mScroll is Scrolling");
					
					headerView.layout(headerOriginalRect.left, headerOriginalRect.top, headerOriginalRect.right, offSetY);
					
					centerView.layout(centerOriginalRect.left, offSetY, centerOriginalRect.right, centerHeight + offSetY);
					
					footerView.layout(footerOriginalRect.left, offSetY + centerHeight, footerOriginalRect.right, footerOriginalRect.bottom);
					
				} else if (offSetY <= 0 && !headerScroller.isFinished()) { // 上移超出顶部区域

					log(TAG, "y < 0  " + (offSetY < 0));

				} else if (headerScroller.isFinished() && offSetY > 0 && isNeedAnimation()) { // 没有超出顶部区域，进行回弹动画

					startAnimation();

				} else {
					log(TAG, "UnknowException");
				}
			}

			invalidate();
		}

		if (timerScroller.computeScrollOffset()) { 

			int offSetY = timerScroller.getCurrY();
			log(TAG, "computeScroll & timerScroll: y = " + offSetY);

			if (!timerScroller.isFinished() && offSetY >= 0) { // 正常移动

				// The header bottom is offSetY minus the snapshotted header top. The center and
				// footer shift by offSetY minus the snapshotted header bottom.
				headerView.layout(headerCurrentRect.left, headerCurrentRect.top, headerCurrentRect.right, offSetY - headerCurrentRect.top);
				
				centerView.layout(centerCurrentRect.left, offSetY - headerCurrentRect.top, centerCurrentRect.right, centerCurrentRect.bottom + (offSetY - headerCurrentRect.bottom));
				
				footerView.layout(footerCurrentRect.left, offSetY - headerCurrentRect.bottom + centerCurrentRect.bottom, footerCurrentRect.right, footerCurrentRect.bottom);
				invalidate();
			}

		} else {
			log(TAG, " timerScroll finished");
		}

	}

	/**
	 * Set when the list has been given a synthetic ACTION_DOWN during a pull-down. It is cleared
	 * when the list returns to its top or on ACTION_UP.
	 */
	boolean isPullDownDispatched = false;  // 用来判断是否有事件下发给下部列表
	boolean isTouchInFooterArea = false;   // 触摸点位置变量

	/**
	 * isPullUpDispatched mirrors isPullDownDispatched for pull-up. isActionMoveDispatched marks a
	 * gesture that dispatchTouchEvent switched to onTouchEvent.
	 */
	boolean isPullUpDispatched = false; 
	boolean isActionMoveDispatched = false;
	/**
	 * The previous event's Y, used to tell whether the current move goes downward.
	 */
	float lastDispatchY = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		boolean ret = true;
		
		switch (event.getAction()) {

		// 事件开始
		case MotionEvent.ACTION_DOWN:

			// Cached lazily because layout is complete by the first touch. Later drags move the
			// children, so this happens only once.
			if (containerOriginalRect.isEmpty()) {
				cacheOriginalRects();
			}
			
			// A touch cancels the runnable posted in onFinishInflate.
			handler.removeCallbacks(autoScrollRunnable);
			lastDispatchY = event.getY();
			log(TAG, "DOWN & dispatchTouchEvent");
			break;

			// 事件结束
		case MotionEvent.ACTION_UP:

			log(TAG, "UP & dispatchTouchEvent");

			// Every dispatch flag is cleared so the next gesture starts in its default state.
			isActionMoveDispatched = false;
			isPullDownDispatched = false;
			isTouchInFooterArea = false;

			isPullUpDispatched = false;

			if (this.getTop() > 0) {
				layout(containerOriginalRect.left, 0, containerOriginalRect.right, containerOriginalRect.bottom);
			}

			// A visible header is animated back rather than left where the finger released it.
			if (headerView != null && isNeedAnimation()) {
				log(TAG, "UP & onTouchEvent : 开始动画操作");
				startAnimation();
			}

			break;

			// 中间事件触发
		case MotionEvent.ACTION_MOVE:
		
			log(TAG, "MOVE & dispatchTouchEvent");
			View firstChild = footerView.getChildAt(0 - footerView.getFirstVisiblePosition());
			if (firstChild != null) {

				int listItemTop = firstChild.getTop();

				// 下部列表已到达顶部且继续下拉，事件转为自身处理
				if ((isTouchInFooter && listItemTop >= 0) && headerView.getBottom() <= 0 && !isActionMoveDispatched && (event.getY() - lastDispatchY) > 0) { 

					log(TAG, "MOVE & dispatchTouchEvent : PullDown and footerView reach top");
					event.setAction(MotionEvent.ACTION_DOWN);
					isActionMoveDispatched = true;

				}
				
			}

			// After the switch, moves go straight to onTouchEvent and skip
			// super.dispatchTouchEvent. Children and interception no longer see them.
			if (isActionMoveDispatched) {

				log(TAG, "ActionMove");

				onTouchEvent(event);
				lastDispatchY = event.getY();
				return ret;
			}

			lastDispatchY = event.getY();
			break;
		}
		
		ret = super.dispatchTouchEvent(event);
		return ret;
	}

	private void startAnimation() {

		// Duration scales with the stretch. For example, height 600 over headerHeight 400 gives
		// 1.5 × 500 = 750ms.
		float multiple = 1.0f * headerView.getHeight() / headerHeight;
		int scrollDist = headerView.getHeight();

		float duration = multiple * 500f;
		log(TAG, "duration = " + (int) duration + "headerView.getBottom() = " + headerView.getBottom() + " headerOriginalBottom = " + headerOriginalRect.bottom);

		// Snapshots the current rects with a zero Y baseline before the animator starts.
		recordTouchState(0);

		ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);

		anim.setDuration((long) duration);
		anim.addUpdateListener(new PagerScrollUpdater(this, scrollDist));

		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.start();
	}
	
	/**
	 * Must run after layout, since it reads the children's laid-out bounds and heights.
	 */
	final void cacheOriginalRects() {

		containerOriginalRect.set(getLeft(), getTop(), getRight(), getBottom());
		headerOriginalRect.set(headerView.getLeft(), headerView.getTop(), headerView.getRight(), headerView.getBottom());
		footerOriginalRect.set(footerView.getLeft(), footerView.getTop(), footerView.getRight(), footerView.getBottom());
		centerOriginalRect.set(centerView.getLeft(), centerView.getTop(), centerView.getRight(), centerView.getBottom());

		headerHeight = headerView.getHeight();
		centerHeight = centerView.getHeight();
		footerHeight = footerView.getHeight();
	}

	void log(String tag, String msg) {
		if (logEnabled) {
			Log.d(tag, msg);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// During a horizontal drag in the center, the LinearLayout pass is skipped. The center is
		// re-laid at its current bounds so the manually moved children stay in place.
		if (isTouchInCenter && isHorizontalScroll) {
			centerView.layout(centerView.getLeft(), centerView.getTop(), centerView.getRight(), centerView.getBottom());
		} else {
			super.onLayout(changed, l, t, r, b);
		}
		
		log(TAG, "onlayout");
	}
}
