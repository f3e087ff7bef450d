/*
 * Relative layout whose content may be taller than itself; it scrolls that content vertically
 * between a base offset and a measured maximum, springing back when dragged past either end.
 * onMeasure sizes the children with an almost unbounded height and derives maxScroll from the
 * overflow. onInterceptTouchEvent claims a vertical drag once it passes the touch slop, after
 * which onTouchEvent feeds events to a gesture detector. animateToBounds starts a ScrollAnimator
 * settle, and computeScroll steps it each frame, moving the view and reporting state and offset to
 * an optional OnScrollListener. scrollState is shared by all of these and decides both
 * interception and what happens when an animation ends.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.tencent.fifteen.AppStyleables;
import com.tencent.fifteen.system.FifteenApplication;

public class HeadPullRelativeLayout extends RelativeLayout {

	/**
	 * Read once at class load from the application context and shared by all instances; a move
	 * must go further than this before a drag starts.
	 */
	private static final int touchSlop = ViewConfiguration.get(FifteenApplication.getInstance()).getScaledTouchSlop();
    /**
     * Current vertical scroll in pixels. computeScroll updates it from the animator, and
     * animateToBounds compares it with baseScroll and maxScroll.
     */
    float currentScroll;
    /**
     * maxScroll is the lowest in-range offset and is recomputed in onMeasure; minScroll is raised
     * to at least maxScroll there and in setMaxScrollPlus.
     */
    int minScroll, maxScroll, pendingScroll;
    /**
     * Resting offset at the top, read from XML. Offsets below it count as pulled past the head and
     * are animated back, and onScrolled reports distances relative to it.
     */
    int baseScroll;
    // 0 空闲, 1 手动拖动, 3 回弹中, 4 松手
    int scrollState;
    /**
     * Extra pixels added to the overflow in onMeasure, so the content can scroll this much past
     * its bottom edge.
     */
    private int bottomHeight =54;

    private GestureDetectorCompat gestureDetector;
    ScrollAnimator scroller;

    /**
     * Y of the last DOWN, or of the move that started a drag; the next move is measured against it
     * to detect the slop.
     */
    private float lastTouchY;
    /**
     * Pointer recorded on DOWN, or -1 after UP or CANCEL, which stops drag detection until the
     * next DOWN.
     */
    private int activePointerId;

    /**
     * Field initializers run before the constructor bodies, so this listener already exists when
     * initHelpers hands it to the gesture detector.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener =  new HeadPullGestureListener(this);


    public HeadPullRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelpers();
        readAttributes(context, attrs);
    }

    public HeadPullRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelpers();
        readAttributes(context, attrs);
    }


    /**
     * No attributes are read here, so baseScroll, maxScroll and minScroll start at zero and no
     * initial scroll is applied.
     */
    public HeadPullRelativeLayout(Context context) {
        super(context);
        initHelpers();
    }



    private void readAttributes(Context context, AttributeSet attrs) {
        // Indexes follow the styleable array: 0 is the base offset, 2 the maximum and 1 the
        // minimum.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.HeadPullLayout);
        baseScroll = a.getDimensionPixelSize(0, 0);
        maxScroll = a.getDimensionPixelSize(2, 0);
        // Read after maxScroll because it falls back to that value.
        minScroll = a.getDimensionPixelSize(1, maxScroll);
        a.recycle();
        // Starts at the base offset and keeps currentScroll equal to the real scroll, so later
        // bounds checks and animations begin from the true position.
        this.scrollTo(0, baseScroll);
        currentScroll = baseScroll;
    }
    
    
    /**
     * True when currentScroll lies below baseScroll or above maxScroll; with base 0 and max 554,
     * -10 and 600 are out and 300 is in.
     */
    final boolean isOutOfBounds() {
        return !(currentScroll >= baseScroll && currentScroll <= maxScroll);
    }

    /**
     * Called by the framework while drawing. Each call advances the animator one step and moves
     * the view. When the animator stops, a finished spring-back (state 3) returns to idle and
     * notifies the listener.
     */
    @Override
    public void computeScroll() {
        if (scroller.advance()) {		//滚动中
            currentScroll = scroller.getCurrentPosition();
            if(scrollListener != null){
            	// Reported relative to baseScroll, so 0 means resting at the base and a negative
            	// value means pulled down past the head.
            	scrollListener.onScrolled(currentScroll-baseScroll);
            }
            // Truncated to int for scrollTo, while currentScroll keeps the fractional value.
            this.scrollTo(0, (int) currentScroll);
            // Invalidating schedules another draw and so another computeScroll, until advance
            // returns false.
            invalidate();
        } else {		//非滚动
            if (scrollState == 3) {
            	//结束
                scrollState = 0;
                if(scrollListener != null){
                	scrollListener.onStateChanged(0);
                }
            } else if (scrollState == 2) {
            	animateToBounds();
            }
        }
    }


    /**
     * Marks the release and starts the spring-back straight away, so listeners see 4 followed by
     * 3, or by 3 then 0 when the content is already in range.
     */
    protected void onPullRelease() {
        scrollState = 4;
        if(scrollListener != null){
        	scrollListener.onStateChanged(4);
        }
        animateToBounds();
    }

    /**
     * 到底部或离开头部回弹 ;
     */
    protected void animateToBounds() {
        // Listeners are told 3 before the range check, so a call while in range sends 3 and then 0
        // back to back.
        scrollState = 3;
        if(scrollListener != null){
        	scrollListener.onStateChanged(3);
        }
        final int base = baseScroll;
        final int target;
        final int maxDuration = 300;
        int duration;
        // Duration is 3 ms per pixel out of range, capped at 300 ms: 40 px short of the base gives
        // 120 ms, and 150 px past maxScroll gives 450 ms, cut to 300.
        if (currentScroll < base) {
            target = base;
            duration = (int) ((base - currentScroll) * 3);
        } else if (currentScroll > maxScroll) {
            target = maxScroll;
            duration = (int) ((currentScroll - maxScroll) * 3);
        } else {
            // 已在范围内，无需回弹
            scrollState = 0;
            if(scrollListener != null){
            	scrollListener.onStateChanged(0);
            }
            return;
        }

        if(duration > maxDuration){
            duration = maxDuration;
        }

        // Any running animation is stopped first so the new settle starts from currentScroll; dy
        // is target minus current, e.g. +40 when moving from -40 to a base of 0.
        scroller.stop();
        scroller.startScroll(0, (int) currentScroll, 0, (int) (target - currentScroll), duration);
        // Starts the computeScroll cycle that steps the animation.
        invalidate();
    }

    /**
     * Called by every constructor before attributes are read. The detector uses the application
     * context and has long press turned off, so holding still fires no long-press callback.
     */
    private void initHelpers() {
        scroller = new ScrollAnimator();
        //注册手势
        gestureDetector =new GestureDetectorCompat(FifteenApplication.getInstance(), gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height of Integer.MAX_VALUE >> 2 (536870911 px) is effectively unbounded, so
        // the children report their full content height instead of being clipped to this view.
        int extraSpace = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        int pullHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, extraSpace);
        // The range is the overflow plus bottomHeight: content of 1500 px in a 1000 px view with
        // bottomHeight 54 gives 554, which becomes maxScroll unless baseScroll is larger.
        int scroll = getMeasuredHeight() - pullHeight + bottomHeight;
        if (scroll > baseScroll) {
            maxScroll = scroll;
        } else {
            maxScroll = baseScroll;
        }

        // When the content fits, e.g. 900 px in 1000 px gives -46, the view takes the height it
        // was offered; otherwise it keeps the full content height.
        if (scroll < 0) {
            setMeasuredDimension(getMeasuredWidth(), pullHeight);
        }

        // Keeps minScroll at or above the newly derived maxScroll.
        if (minScroll < maxScroll) {
            minScroll = maxScroll;
        }
    }

    /**
     * Shifts minScroll by value but never below maxScroll: with both at 554, +100 gives 654 and
     * -200 is clamped to 554.
     */
    public void setMaxScrollPlus(int value) {
    	int temp = minScroll + value;
    	minScroll = temp < maxScroll ? maxScroll : temp;
    }
    /**
     * Decides whether this layout takes the touch stream from its children. DOWN records the
     * pointer and Y, UP and CANCEL clear the pointer, and MOVE starts a drag once the vertical
     * distance from lastTouchY passes the slop. The result is whether scrollState is non-zero.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // The raw, unmasked action; the early check below takes any move at once while not idle,
        // skipping the slop test, so an ongoing drag or spring-back keeps the stream.
        int action = ev.getAction();

        //滚动中没松手 拦截事件
        if (action == MotionEvent.ACTION_MOVE && scrollState != 0) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = this.activePointerId;
                // Stops when no pointer is tracked, or when the stored value is not below the
                // event's pointer count.
                if (pointerIndex == -1 || MotionEventCompat.getPointerCount(ev) <= pointerIndex) {
                    break;
                }

                int activePointer = -1;
                // Lookup failures are swallowed and leave -1, which ends the check for this event.
                try {
                    activePointer = MotionEventCompat.getPointerId(ev, pointerIndex);
                } catch (Exception e) {}

                if (activePointer == -1)
                    break;

                try {
                    final float y = ev.getY(activePointer);
                    final float yDiff = Math.abs(y - this.lastTouchY);

                    if (yDiff > touchSlop) {
                    	//已经滚动了 不给ChildView分发事件;
                    	//模拟down事件;
                		MotionEvent obtain = MotionEvent.obtain(ev);
                		// The copy is turned into a DOWN and fed to the gesture detector so its
                		// tracking begins where the drag starts; the copy is recycled right after.
                		obtain.setAction(MotionEvent.ACTION_DOWN);
                		this.gestureDetector.onTouchEvent(obtain);
                		obtain.recycle();
                        scrollState = 1;
                        // Reset so later distances are measured from the point where the drag
                        // began.
                        this.lastTouchY = y;

                        if(scrollListener != null){
                        	scrollListener.onStateChanged(1);
                        }
                        // 请求父类不要拦截事件
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } catch (Exception e) {
                    // A failure here leaves scrollState unchanged, so the event is intercepted
                    // only if a drag was already under way.
                    e.printStackTrace();
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.activePointerId = -1;
                break;
            }

            case MotionEvent.ACTION_DOWN:
                try {
                // The pointer at index 0 is tracked; lastTouchY is recorded even if the id lookup
                // fails.
                this.activePointerId =  MotionEventCompat.getPointerId(ev, 0);
                } catch (Exception e) {}
                this.lastTouchY = ev.getY();
                break;
        }

        // After a move that crossed the slop, scrollState is 1, so that move is intercepted and
        // the rest of the gesture goes to onTouchEvent.
        intercept = scrollState != 0;

        return intercept;
    }

    /**
     * Every event goes to the gesture detector first. On DOWN, UP or CANCEL that the detector does
     * not consume, the content springs back into range. Returning true keeps the rest of the
     * gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = this.gestureDetector.onTouchEvent(event);
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!handled) {
                    animateToBounds();
                }
                break;
        }

        return true;
    }

    public interface OnScrollListener{
    	/**
    	 * 
    	 * @param state 滚动状态：0 空闲, 1 手动拖动, 3 回弹中, 4 松手
    	 */
    	public void onStateChanged(int state);
    	/**
    	 * 实时滚动距离统计
    	 * @param scroll 相对基线位置的滚动距离
    	 */
    	public void onScrolled(float scroll);
    }
    
    /**
     * Optional: every notification checks it for null, so it may stay unset.
     */
    OnScrollListener scrollListener;
    
    public void setOnScrollListener(OnScrollListener listener){
    	this.scrollListener = listener;
    }
    /**
     * Takes effect at the next measure pass, since maxScroll is derived only in onMeasure.
     */
    public void setBottomHeight(int bottomHeight){
    	this.bottomHeight = bottomHeight;
    }

    /**
     * Wraps two scrollers and a mode that picks which one advance and getCurrentPosition read:
     * settle uses the accelerating scroller and fling the decelerating one. Starting either one
     * aborts the other, so the two do not run together.
     */
    static class ScrollAnimator {
    	private static final int MODE_IDLE = 0;
    	private static final int MODE_SETTLE = 1;
    	private static final int MODE_FLING = 2;
        /**
         * Each animator owns these two scrollers, created from the application context.
         */
        private final ScrollerCompat accelerateScroller = ScrollerCompat.create(FifteenApplication.getInstance(), new AccelerateInterpolator());
        private final ScrollerCompat decelerateScroller = ScrollerCompat.create(FifteenApplication.getInstance(), new DecelerateInterpolator());
        private int mode = MODE_IDLE;

        /**
         * Steps the active scroller. It returns false when idle or when that scroller has
         * finished, and in that case resets the mode to idle.
         */
        public boolean advance() {
            boolean result = false;
            switch (mode) {
                case MODE_FLING:
                    result = decelerateScroller.computeScrollOffset();
                    break;
                case MODE_SETTLE:
                    result = accelerateScroller.computeScrollOffset();
                    break;
            }
            if(!result) {
                mode = MODE_IDLE;
            }
            return result;
        }

        /**
         * Begins a settle on the accelerating scroller, so the spring-back speeds up toward its
         * target.
         */
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            decelerateScroller.abortAnimation();
            mode = MODE_SETTLE;
            accelerateScroller.startScroll(startX, startY, dx, dy, duration);
        }


        /**
         * Returns 0 in idle mode; computeScroll reads it only after advance has returned true.
         */
        public float getCurrentPosition() {
            float result = 0;
            switch (mode) {
                case MODE_FLING:
                    result = decelerateScroller.getCurrY();
                    break;

                case MODE_SETTLE:
                    result = accelerateScroller.getCurrY();
                    break;
            }
            return result;
        }

        /**
         * Passes velocity, bounds and overscroll distances straight to the decelerating scroller's
         * fling.
         */
        public void startFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
            accelerateScroller.abortAnimation();
            mode = MODE_FLING;
            decelerateScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
        }

        /**
         * Aborts both scrollers and returns to idle; animateToBounds calls it before each new
         * settle.
         */
        public void stop() {
            accelerateScroller.abortAnimation();
            decelerateScroller.abortAnimation();
            mode = MODE_IDLE;
        }
    }

}
