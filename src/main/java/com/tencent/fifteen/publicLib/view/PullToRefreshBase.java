/*
 * Implements an abstract LinearLayout that wraps a scrollable child built by a subclass. Pulling
 * past the child's start triggers a header refresh, and pulling past its end triggers a footer
 * load. Styled attributes read in init set the orientation and the header and footer modes, build
 * LoadingLayout header and footer views, and hide them with negative padding sized from their
 * measured heights. onInterceptTouchEvent decides when a drag starts, and onTouchEvent moves the
 * layout and drives each side through reset, pull and refreshing states. Releasing either fires
 * the listeners or animates back. Callers end a refresh through the complete, cancel and reset
 * methods, which animate through two runnables posted on one Handler.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.tencent.fifteen.AppStyleables;
import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.view.pulltorefresh.ChannelActionBar;
import com.tencent.fifteen.publicLib.view.pulltorefresh.LoadingLayout;

public abstract class PullToRefreshBase
        extends LinearLayout {
    /**
     * Header mode constants share one int space with orientation. HEADER_MODE_BOTH also stands for
     * vertical orientation and HEADER_MODE_PULL_DOWN for horizontal, and HEADER_MODE_PULL_DOWN
     * also marks a header pull in currentMode.
     */
    public static final int HEADER_MODE_DISABLED = 1;

    public static final int HEADER_MODE_BOTH = 17;

    public static final int HEADER_MODE_PULL_DOWN = 18;

    public static final int HEADER_MODE_ACTIONBAR_MODE = 19;

    /**
     * Has the same value, 1, as HEADER_MODE_DISABLED, so a value of 1 means disabled for either
     * side.
     */
    public static final int FOOTER_MODE_DISABLED = 1;

    /**
     * Besides being a footer mode, this value is stored in currentMode to mark that the current
     * drag is a footer pull.
     */
    public static final int FOOTER_MODE_CONTINUE = 35;

    public static final int FOOTER_MODE_PULL_DOWN = 33;

    public static final int FOOTER_MODE_PULL_DOWN_AUTO = 34;

    public static final int FOOTER_MODE_DISABLED_NO_VIEW = 36;

    /**
     * The three states are stored in headerState and footerState. setRefreshing also writes 3,
     * which isHeaderRefreshing and isFooterRefreshing count as refreshing, just like
     * stateRefreshing.
     */
    protected final int stateReset = 0;

    protected final int statePull = 1;

    protected final int stateRefreshing = 2;

    protected int footerState = stateReset;

    protected int headerState = stateReset;

    protected ChannelActionBar headerStub;

    protected ChannelActionBar popStub;

    /**
     * Each instance keeps its own header height and footer height.
     */
    public static class Heights {
        public int headerHeight = 0;
        public int footerHeight = 0;
    }

    /**
     * Set when the header or footer is measured. Read for the hiding padding, the pull threshold
     * in updateScrollPosition and the scroll target while refreshing.
     */
    protected final Heights heights = new Heights();

    /**
     * Holds HEADER_MODE_BOTH for vertical layouts and HEADER_MODE_PULL_DOWN for horizontal ones.
     * Every axis choice in this class tests this field.
     */
    protected int orientation = HEADER_MODE_BOTH;

    protected String pullLabel;

    protected String refreshingLabel;

    protected String releaseLabel;

    protected int headerMode = HEADER_MODE_BOTH;

    protected int footerMode = FOOTER_MODE_DISABLED;

    protected LoadingLayout headerLayout;

    protected LoadingLayout footerLayout;

    /**
     * Created once by the subclass through createRefreshableView during init, then added as the
     * weighted content child.
     */
    View refreshableView;

    /**
     * Anchor of the current gesture. updateScrollPosition measures the pull distance from here.
     */
    protected PointF downPoint = new PointF(0.0F, 0.0F);

    /**
     * During interception it stays at the down point until a drag starts, so movement adds up
     * across small moves. Once dragging, onTouchEvent updates it on every move.
     */
    protected PointF lastPoint = new PointF(0.0F, 0.0F);

    protected Context context;

    private final Handler handler = new Handler();
    /**
     * Minimum travel along the pull axis before onInterceptTouchEvent will start a drag.
     */
    private int touchSlop;
    /**
     * Records which side the active drag pulls: HEADER_MODE_PULL_DOWN or FOOTER_MODE_CONTINUE. Set
     * only when a drag begins.
     */
    private int currentMode;

    /**
     * True once onInterceptTouchEvent has claimed the gesture. onTouchEvent scrolls only while it
     * is set, and up, cancel and the reset paths clear it.
     */
    private boolean dragging = false;

    private boolean disableScrollWhileRefreshing = false;
    private boolean pullEnabled = true;

    protected OnRefreshListener refreshListener;
    protected OnRefreshingListener refreshingListener;
    /**
     * The animation in progress, if any. smoothScrollTo stops it before starting another.
     */
    private SmoothScrollRunnable smoothScroller;
    /**
     * Created lazily and reused. scheduleReset removes its pending post before posting it again.
     */
    private ScrollResetRunnable resetRunnable;

    /**
     * setUpdateTime keeps only positive values here.
     */
    private long updateTime = -1;

    /**
     * Set when the header shows its refreshing state. scheduleReset uses it to keep that state on
     * screen for at least 200 ms.
     */
    protected long lastRefreshTime = 0;

    protected OnRefreshCancelListener cancelListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, int mode) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public interface OnPullStateListener {
        void onPullStateChanged();
    }

    public interface OnScrollStateListener {
        void onScrollStateChanged();
    }

    protected int getHeaderMode() {
        return headerMode;
    }

    protected int getFooterMode() {
        return footerMode;
    }

    protected final int getCurrentMode() {
        return currentMode;
    }

    protected final int getHeaderDistance() {
        return heights.headerHeight;
    }

    /**
     * Only FOOTER_MODE_DISABLED_NO_VIEW counts here. FOOTER_MODE_DISABLED returns false.
     */
    public boolean isFooterDisabled() {
        return FOOTER_MODE_DISABLED_NO_VIEW == footerMode;
    }

    /**
     * The content gets weight 1 and zero size along the layout axis, so it fills whatever space
     * the header and footer leave.
     */
    protected void addContentView(Context context, View content) {
        if (orientation == HEADER_MODE_BOTH) {
            addView(content, new LinearLayout.LayoutParams(-1, 0, 1.0F));
        } else {
            addView(content, new LinearLayout.LayoutParams(0, -1, 1.0F));
        }
    }

    /**
     * The id lookup stops a second header from being added. A null header adds nothing, which
     * setupFooter relies on for its view-less modes.
     */
    protected void addHeaderView(Context context, View header) {
        if ((header != null) && (findViewById(R.id.header_layout) == null)) {
            // Inserted at index 0 so the header sits before the content. Negative top padding then
            // hides it.
            addView(header, 0, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    protected void removeHeaderView() {
        // Acts only when the field is set and a view with the header id is attached, then clears
        // the field so later code sees no header.
        if ((headerLayout != null) && (findViewById(R.id.header_layout) != null)) {
            removeView(headerLayout);
            headerLayout = null;
        }
    }

    /**
     * Appended after the content. Passing null adds nothing.
     */
    protected void addFooterView(Context context, View footer) {
        if ((footer != null) && (findViewById(R.id.footer_layout) == null)) {
            addView(footer, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    protected void removeFooterView() {
        if ((footerLayout != null) && (findViewById(R.id.footer_layout) != null)) {
            removeView(footerLayout);
            footerLayout = null;
        }
    }

    public final View getRefreshableView() {
        return refreshableView;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    /**
     * Base version always returns 0. Subclasses can override it, and the action-bar paths treat 0
     * and 1 one way and 2 another.
     */
    protected int getListHeaderState() {
        return 0;
    }

    /**
     * When false, both touch handlers return false at once and no pull can start.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public final boolean isDisableScrollWhileRefreshing() {
        return disableScrollWhileRefreshing;
    }

    @Deprecated
    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        disableScrollWhileRefreshing = false;
    }

    public void setPullToRefreshFooterVisibility(int footerVisibility) {
    }

    /**
     * Order matters here. Orientation must be known before the content is added, since
     * addContentView picks its params from it. Labels must load before setupFooter passes them to
     * the footer LoadingLayout. Header and footer must exist before setAttribute styles them. The
     * TypedArray is recycled only after its last read. updatePadding runs last, once the heights
     * are measured.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setVerticalScrollBarEnabled(true);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Scaled for screen density, so the drag threshold stays the same physical distance on
        // every device.
        touchSlop = configuration.getScaledTouchSlop();

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                AppStyleables.StyleableAttrs.PullToRefresh);

        setScrollOrientation(styledAttributes);

        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setClickable(true);
        addContentView(context, refreshableView);

        loadLabels(context, styledAttributes);

        setupHeader(context, styledAttributes);
        setupFooter(context, styledAttributes);

        setAttribute(styledAttributes);

        styledAttributes.recycle();

        updatePadding();
    }

    /**
     * Attribute index 3 picks the orientation. A value of HEADER_MODE_PULL_DOWN gives a horizontal
     * layout, and anything else gives a vertical one.
     */
    private void setScrollOrientation(TypedArray styledAttributes) {
        orientation = HEADER_MODE_BOTH;
        if (styledAttributes.hasValue(3)) {
            orientation = styledAttributes.getInteger(3, HEADER_MODE_BOTH);
        }

        if (orientation == HEADER_MODE_PULL_DOWN) {
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * The pull and release labels come from string resources and can be overridden by attributes 7
     * and 8. The refreshing label always comes from its resource.
     */
    private void loadLabels(Context context, TypedArray styledAttributes) {
        pullLabel = context.getString(R.string.pull_up_to_refresh_pull_label);

        if (styledAttributes.hasValue(7)) {
            pullLabel = styledAttributes.getString(7);
        }

        releaseLabel = context.getString(R.string.pull_to_refresh_release_label);

        if (styledAttributes.hasValue(8)) {
            releaseLabel = styledAttributes.getString(8);
        }

        refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
    }

    /**
     * Attribute 5 supplies the header mode, and the field's default of HEADER_MODE_BOTH applies if
     * it is absent. Horizontal layouts keep only HEADER_MODE_PULL_DOWN, which builds no header
     * view. Vertical layouts build and measure a LoadingLayout for BOTH and ACTIONBAR modes. Any
     * unknown value becomes HEADER_MODE_DISABLED.
     */
    private void setupHeader(Context context, TypedArray styledAttributes) {
        if (styledAttributes.hasValue(5)) {
            headerMode = styledAttributes.getInteger(5, HEADER_MODE_BOTH);
        }

        heights.headerHeight = 0;
        if (orientation == HEADER_MODE_PULL_DOWN) {
            switch (headerMode) {
                case HEADER_MODE_PULL_DOWN:
                    break;
                default:
                    headerMode = HEADER_MODE_DISABLED;
            }
        } else {
            switch (headerMode) {
                case HEADER_MODE_BOTH:
                    headerLayout = new LoadingLayout(context, HEADER_MODE_BOTH);
                    headerLayout.setId(R.id.header_layout);
                    // Measured before layout so its height can size the negative padding that
                    // hides it.
                    measureView(headerLayout);
                    heights.headerHeight = headerLayout.getMeasuredHeight();
                    addHeaderView(context, headerLayout);
                    break;
                case HEADER_MODE_ACTIONBAR_MODE:
                    headerLayout = new LoadingLayout(context, HEADER_MODE_BOTH);
                    headerLayout.setId(R.id.header_layout);
                    measureView(headerLayout);
                    heights.headerHeight = headerLayout.getMeasuredHeight();
                    addHeaderView(context, headerLayout);
                    // Also creates the two action-bar stubs, which isActionBarMode needs before
                    // any action-bar behaviour runs.
                    enableActionBarMode();
                    break;
                case HEADER_MODE_PULL_DOWN:
                    break;
                default:
                    headerMode = HEADER_MODE_DISABLED;
            }
        }
    }

    /**
     * footerMode is reset before attribute 6 is read, so an absent attribute means disabled. Only
     * FOOTER_MODE_PULL_DOWN builds a visible footer view. The no-view and auto modes pass null,
     * which adds nothing. Horizontal layouts keep only FOOTER_MODE_CONTINUE.
     */
    private void setupFooter(Context context, TypedArray styledAttributes) {
        footerMode = FOOTER_MODE_DISABLED;
        if (styledAttributes.hasValue(6)) {
            footerMode = styledAttributes.getInteger(6, FOOTER_MODE_DISABLED);
        }

        if (orientation == HEADER_MODE_PULL_DOWN) {
            switch (footerMode) {
                case FOOTER_MODE_CONTINUE:
                    break;
                default:
                    footerMode = FOOTER_MODE_DISABLED;
                    break;
            }
        } else {
            switch (footerMode) {
                case FOOTER_MODE_DISABLED_NO_VIEW:
                    footerState = stateReset;
                    addFooterView(context, null);
                    break;
                case FOOTER_MODE_PULL_DOWN_AUTO:
                    addFooterView(context, null);
                    break;
                case FOOTER_MODE_PULL_DOWN:
                    footerLayout = new LoadingLayout(context, FOOTER_MODE_PULL_DOWN, releaseLabel,
                            pullLabel, refreshingLabel);
                    footerLayout.setId(R.id.footer_layout);
                    measureView(footerLayout);
                    heights.footerHeight = footerLayout.getMeasuredHeight();
                    addFooterView(context, footerLayout);
                    break;
                case FOOTER_MODE_CONTINUE:
                    break;
                case FOOTER_MODE_DISABLED:
                default:
                    footerMode = FOOTER_MODE_DISABLED;
            }
        }
    }

    /**
     * Attribute 2 gives the header and footer text color. Attribute 1 gives this layout's
     * background, attribute 0 the content background, and attribute 9 the text size. Each is
     * applied only when present, and only to layouts that exist.
     */
    private void setAttribute(TypedArray styledAttributes) {
        if (styledAttributes.hasValue(2)) {
            int textcolor = styledAttributes.getColor(2, -16777216);

            if (null != headerLayout) {
                headerLayout.setTextColor(textcolor);
            }

            if (null != footerLayout) {
                footerLayout.setTextColor(textcolor);
            }
        }

        if (styledAttributes.hasValue(1)) {
            setBackgroundResource(styledAttributes.getResourceId(1, -1));
        }

        if (styledAttributes.hasValue(0)) {
            refreshableView.setBackgroundResource(styledAttributes.getResourceId(0, -1));
        }

        if (styledAttributes.hasValue(9)) {
            float subViewSize = styledAttributes.getDimension(9, 11.0F);

            if (null != headerLayout) {
                headerLayout.setTextSize(subViewSize);
            }

            if (null != footerLayout) {
                footerLayout.setTextSize(subViewSize);
            }
        }
    }

    /**
     * Measures a child that has not been laid out. The width spec comes from the child's width
     * param with no parent size. A positive height param is used as the height, and any other
     * value yields a spec of size 0, so the caller can read getMeasuredHeight before the first
     * layout pass.
     */
    protected void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Views with no layout params yet are measured as if they had the same params
            // addHeaderView and addFooterView later assign.
            params = new ViewGroup.LayoutParams(-1, -2);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height = params.height;
        int childHeightSpec;
        if (height > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(height, 0x40000000);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Applies to vertical layouts only. It hides the header and footer by pulling the padding in
     * by their heights. For example, a header measured at 80 px gives a top padding of -80, so the
     * header sits just above the visible area until the layout scrolls by -80.
     */
    protected void updatePadding() {
        if (orientation == HEADER_MODE_BOTH) {
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            if ((HEADER_MODE_BOTH == headerMode) || (HEADER_MODE_ACTIONBAR_MODE == headerMode)) {
                top = -heights.headerHeight;
            }

            if (FOOTER_MODE_PULL_DOWN == footerMode) {
                bottom = -heights.footerHeight;
            }

            setPadding(left, top, right, bottom);
        }
    }

    /**
     * Rebuilds the header for a new mode. The scroll is reset first so a half-pulled offset does
     * not survive the change, and the height is zeroed so padding and thresholds stay correct when
     * no header is built. In horizontal layouts only the mode and height change. ACTIONBAR mode
     * only re-measures an existing header and creates no stubs.
     */
    public void setHeaderMode(int newMode) {
        if (newMode != headerMode) {
            scrollTo(0, 0);

            headerMode = newMode;
            heights.headerHeight = 0;

            if (orientation == HEADER_MODE_BOTH) {
                switch (newMode) {
                    case HEADER_MODE_BOTH:
                        removeHeaderView();
                        headerLayout = new LoadingLayout(context, HEADER_MODE_BOTH);
                        headerLayout.setId(R.id.header_layout);
                        measureView(headerLayout);
                        heights.headerHeight = headerLayout.getMeasuredHeight();
                        addHeaderView(context, headerLayout);
                        break;
                    case HEADER_MODE_DISABLED:
                    case HEADER_MODE_PULL_DOWN:
                        removeHeaderView();
                        break;
                    case HEADER_MODE_ACTIONBAR_MODE:
                        if (headerLayout != null) {
                            measureView(headerLayout);
                            heights.headerHeight = headerLayout.getMeasuredHeight();
                        }
                        break;
                    default:
                        // An unknown mode falls back to disabled and removes the header. It
                        // returns before updatePadding, so the padding from before stays in place.
                        headerMode = HEADER_MODE_DISABLED;
                        removeHeaderView();
                        return;
                }

            }

            updatePadding();
        }
    }

    /**
     * Changes the footer mode without rebuilding the footer view.
     */
    public void updateFooterMode(int newMode) {
        if (newMode != footerMode) {
            footerMode = newMode;
            if (FOOTER_MODE_DISABLED_NO_VIEW == newMode) {
                footerState = stateReset;
            }
        }
    }

    /**
     * Rebuilds the footer view for the new mode, unlike updateFooterMode. The scroll is reset and
     * the footer height zeroed first, and padding is recomputed at the end. Only
     * FOOTER_MODE_PULL_DOWN creates a measured LoadingLayout, using the label fields loaded in
     * init.
     */
    public void setFooterMode(int newMode) {
        if (newMode != footerMode) {
            scrollTo(0, 0);

            footerMode = newMode;
            heights.footerHeight = 0;

            switch (newMode) {
                case FOOTER_MODE_DISABLED:
                case FOOTER_MODE_CONTINUE:
                    removeFooterView();
                    break;
                case FOOTER_MODE_PULL_DOWN:
                    removeFooterView();
                    footerLayout = new LoadingLayout(context, FOOTER_MODE_PULL_DOWN, releaseLabel,
                            pullLabel, refreshingLabel);
                    footerLayout.setId(R.id.footer_layout);
                    measureView(footerLayout);
                    heights.footerHeight = footerLayout.getMeasuredHeight();
                    addFooterView(context, footerLayout);
                    break;
                case FOOTER_MODE_PULL_DOWN_AUTO:
                    removeFooterView();
                    addFooterView(context, null);
                    break;
                case FOOTER_MODE_DISABLED_NO_VIEW:
                    removeFooterView();
                    footerState = stateReset;
                    addFooterView(context, null);
                    break;
                default:
                    footerMode = FOOTER_MODE_DISABLED;
                    removeFooterView();
                    break;
            }

            updatePadding();
        }
    }

    protected boolean shouldShowPopStub() {
        return false;
    }

    /**
     * Creates each stub only once. The pop stub starts hidden. The stubs are not added to this
     * layout here.
     */
    protected void enableActionBarMode() {
        if (null == headerStub) {
            headerStub = new ChannelActionBar(context);
            headerStub.setId(R.id.header_stub);
        }

        if (null == popStub) {
            popStub = new ChannelActionBar(context);
            popStub.setId(R.id.pop_stub);
            popStub.setVisibility(View.GONE);
        }

        if (headerMode != HEADER_MODE_ACTIONBAR_MODE) {
            headerMode = HEADER_MODE_ACTIONBAR_MODE;
        }
    }

    /**
     * Shows the action bar only in action-bar mode and only when the subclass reports list header
     * state 2.
     */
    public void updateActionBarOnScroll() {
        if ((isActionBarMode()) && (getListHeaderState() == 2)) {
            showActionBar();
        }
    }

    /**
     * Every caller checks isActionBarMode first, so both stubs exist when this runs. The header
     * stub becomes visible and moves to view state 2 once it is fully shown. The pop stub is
     * hidden at once when it overlaps or is already hidden.
     */
    private void showActionBar() {
        headerStub.setVisibility(View.VISIBLE);

        if ((null != headerStub) && (headerStub.isFullyShown())) {
            headerStub.setViewState(2);
        }

        if (null != headerStub) {
            if ((popStub.isShown()) && (headerStub.getTop() == 0)) {
                popStub.hideImmediately();
            } else if (!popStub.isShown() || headerStub.getBottom() >= popStub.getBottom()) {
                popStub.hideImmediately();
            }
        }
    }

    /**
     * Decides whether this layout takes over the gesture from the content. While a side refreshes
     * with scrolling disabled, every event is taken. Up and cancel end a drag, and once dragging,
     * every later event is taken. Otherwise a move starts a drag only if the pull axis carries
     * most of the travel and more than touchSlop. For example, with touchSlop 8, dy = 20 and dx =
     * 5 start a vertical drag, but dy = 20 and dx = 25 do not.
     */
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        if (!pullEnabled) {
            return false;
        }

        if ((isHeaderRefreshing() || isFooterRefreshing()) && (disableScrollWhileRefreshing)) {
            return true;
        }

        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Reset on each down so a block from an earlier gesture does not carry over.
            TouchFeedback.reset();
        }

        // no pulling while the touch guard blocks this gesture
        if (TouchFeedback.isBlocked()) {
            dragging = false;
            return false;
        }

        if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            dragging = false;
            return false;
        }

        if ((action != MotionEvent.ACTION_DOWN) && (dragging)) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if ((canPull()) || (isActionBarMode())) {
                    lastPoint.y = (downPoint.y = e.getY());
                    lastPoint.x = (downPoint.x = e.getX());
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if ((canPull()) || (isActionBarMode())) {
                    float y = e.getY();
                    float x = e.getX();
                    float diff, oppositeDiff, absDiff;
                    // Horizontal layouts measure the pull along x and compare it with y movement.
                    // Vertical layouts do the reverse.
                    if (orientation == HEADER_MODE_PULL_DOWN) {
                        diff = x - lastPoint.x;
                        absDiff = Math.abs(diff);
                        oppositeDiff = Math.abs(y - lastPoint.y);
                    } else {
                        diff = y - lastPoint.y;
                        absDiff = Math.abs(diff);
                        oppositeDiff = Math.abs(x - lastPoint.x);
                    }
                    if ((absDiff <= touchSlop) || (absDiff <= oppositeDiff)) {
                        break;
                    }

                    // In action-bar mode a forward move may show the pop stub or the action bar,
                    // depending on the list header state. A backward move hides a shown pop stub
                    // and restores the header stub. This runs before and apart from any pull
                    // decision.
                    if (isActionBarMode()) {
                        if (diff >= 0.0001F) {
                            switch (getListHeaderState()) {
                                case 0:
                                case 1:
                                    if ((shouldShowPopStub()) && (!popStub.isShown())) {
                                        popStub.show();
                                        headerStub.setVisibility(View.INVISIBLE);
                                    }
                                    break;
                                case 2:
                                    showActionBar();
                            }
                        } else if ((diff <= -0.0001F) && (popStub.isShown())) {
                            popStub.hide();
                            headerStub.setVisibility(View.VISIBLE);
                        }
                    }

                    // A forward move pulls the header and a backward move pulls the footer. Each
                    // needs its mode enabled and the subclass's ready check, and the sign of diff
                    // keeps the two cases exclusive. lastPoint moves to the current point so
                    // onTouchEvent measures from here.
                    if ((headerMode != HEADER_MODE_DISABLED) && (diff >= 0.0001F) && (isReadyForPullStart())) {
                        lastPoint.y = y;
                        lastPoint.x = x;
                        dragging = true;
                        currentMode = HEADER_MODE_PULL_DOWN;
                    } else if ((footerMode != FOOTER_MODE_DISABLED) && (diff <= -0.0001F) && (isReadyForPullEnd())) {
                        lastPoint.y = y;
                        lastPoint.x = x;
                        dragging = true;
                        currentMode = FOOTER_MODE_CONTINUE;
                    }
                }
                break;
        }

        return dragging;
    }

    /**
     * Scrolls this layout while a drag is active and settles things on release. A down is claimed
     * only when a pull is possible, so the later moves arrive here. Events this code does not
     * handle fall through to LinearLayout.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        if (!pullEnabled) {
            return false;
        }

        if ((isHeaderRefreshing() || isFooterRefreshing()) && (disableScrollWhileRefreshing)) {
            return true;
        }

        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getEdgeFlags() != 0)) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (canPull()) {
                    lastPoint.x = (downPoint.x = event.getX());
                    lastPoint.y = (downPoint.y = event.getY());

                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    lastPoint.x = event.getX();
                    lastPoint.y = event.getY();

                    updateScrollPosition();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;

                    // A side in statePull was dragged past its view's height. If a listener is
                    // set, release starts the refresh: setRefreshingInternal scrolls to the
                    // refresh position and shows the refreshing view. Then the refreshing listener
                    // is told, or the refresh listener if it is the only one set. A header pull
                    // calls handleBackPress. A footer pull calls the footer callback unless the
                    // footer is in no-view mode.
                    if (((footerState == statePull) || (headerState == statePull))
                            && ((refreshListener != null) || (refreshingListener != null))) {
                        Log.e("ONA", "MotionEvent.ACTION_UP");
                        setRefreshingInternal(true);
                        if (refreshingListener != null) {
                            if ((currentMode == FOOTER_MODE_CONTINUE)
                                    && (footerMode != FOOTER_MODE_DISABLED_NO_VIEW)) {
                                refreshingListener.onFooterRefreshing();
                            } else if (currentMode == HEADER_MODE_PULL_DOWN) {
                                refreshingListener.handleBackPress();
                            }

                        } else if (refreshListener != null) {
                            if ((currentMode == FOOTER_MODE_CONTINUE)
                                    && (footerMode != FOOTER_MODE_DISABLED_NO_VIEW)) {
                                refreshListener.onFooterRefresh();
                            } else if (currentMode == HEADER_MODE_PULL_DOWN) {
                                refreshListener.handleBackPress();
                            }
                        }
                    } else if ((2 == headerState)
                            && (currentMode == HEADER_MODE_PULL_DOWN)
                            && (heights.headerHeight > 0)
                            && (-getScrollY() >= heights.headerHeight)) {
                        smoothScrollToRefreshPosition(true);
                    } else {
                        smoothScrollToWithoutCallback(0);
                    }

                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the layout by half the finger's travel, clamped to the active side. For example, down
     * at y = 100 and now at y = 300 gives min(-200, 0) / 2 = -100 for a header pull, so scrollY
     * becomes -100. A header that is already refreshing adds a further -headerHeight offset. A
     * footer pull uses max(..., 0), so it can only scroll forward.
     */
    private void updateScrollPosition() {
        float initial, current;
        if (orientation == HEADER_MODE_PULL_DOWN) {
            initial = downPoint.x;
            current = lastPoint.x;
        } else {
            initial = downPoint.y;
            current = lastPoint.y;
        }

        int newScrollValue;
        if (currentMode == HEADER_MODE_PULL_DOWN) {
            newScrollValue = Math.round(Math.min(initial - current, 0.0F) / 2.0F);
        } else {
            newScrollValue = Math.round(Math.max(initial - current, 0.0F) / 2.0F);
        }

        if (orientation == HEADER_MODE_PULL_DOWN) {
            scrollTo(newScrollValue, 0);
        } else {
            if (orientation == HEADER_MODE_PULL_DOWN) {
                scrollTo(newScrollValue, 0);
            } else {
                int leftOffset = 0;
                if (2 == headerState) {
                    if (((headerMode == HEADER_MODE_BOTH))
                            || (headerMode == HEADER_MODE_ACTIONBAR_MODE)) {
                        leftOffset = -heights.headerHeight;
                    }
                }

                scrollTo(0, newScrollValue + leftOffset);
            }

            // Switches the label as the pull crosses the view's height. With headerHeight 80, a
            // scroll of -100 exceeds it and moves a reset header to statePull with the release
            // label. Going back to -60 returns it to reset with the pull label. The footer works
            // the same way with footerHeight.
            switch (currentMode) {
                case HEADER_MODE_PULL_DOWN:
                    if (heights.headerHeight >= Math.abs(newScrollValue)) {
                        if (headerState == statePull) {
                            showHeaderIdle();
                        }
                    } else if (headerState == stateReset) {
                        showHeaderReleaseLabel();
                    }
                    break;
                case FOOTER_MODE_CONTINUE:
                    if (heights.footerHeight >= Math.abs(newScrollValue)) {
                        if (footerState == statePull) {
                            showFooterIdle();
                        }

                    } else if (footerState == stateReset) {
                        showFooterReleaseLabel();
                    }
                    break;
            }

        }
    }

    /**
     * Action-bar behaviour needs a vertical layout, the action-bar header mode and both stubs.
     * Setting only the mode does not enable it.
     */
    public boolean isActionBarMode() {
        return (orientation == HEADER_MODE_BOTH)
                && (headerMode == HEADER_MODE_ACTIONBAR_MODE)
                && (popStub != null)
                && (headerStub != null);
    }

    /**
     * True when either side is enabled and the subclass reports the content at that side's edge.
     */
    private boolean canPull() {
        return ((headerMode != HEADER_MODE_DISABLED) && (isReadyForPullStart()))
                || ((footerMode != FOOTER_MODE_DISABLED) && (isReadyForPullEnd()));
    }

    public final boolean isHeaderRefreshing() {
        return (headerState == stateRefreshing) || (headerState == 3);
    }

    public final boolean isFooterRefreshing() {
        return (footerState == stateRefreshing) || (footerState == 3);
    }

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Returns the scroll offset that keeps a refreshing header on screen in vertical layouts, for
     * example -80 for an 80 px header. Otherwise it returns 0.
     */
    protected int getPullRefreshScroll() {
        if ((orientation == HEADER_MODE_BOTH)
                && (2 == headerState) && ((headerMode == HEADER_MODE_BOTH)
                || (headerMode == HEADER_MODE_ACTIONBAR_MODE)))
        {
            return -heights.headerHeight;
        }

        return 0;
    }

    /**
     * With false this does nothing. With true it animates to -headerHeight for a header pull, or
     * to +footerHeight for a footer pull. A header or footer mode without a visible view gives a
     * target of 0.
     */
    private void smoothScrollToRefreshPosition(boolean headerOrFooter) {
        if (headerOrFooter) {
            int top = 0;
            int bottom = 0;
            if ((headerMode == HEADER_MODE_BOTH)
                    || (headerMode == HEADER_MODE_ACTIONBAR_MODE)) {
                top = -heights.headerHeight;
            }

            if (footerMode == FOOTER_MODE_PULL_DOWN) {
                bottom = heights.footerHeight;
            }

            smoothScrollToWithoutCallback(currentMode == HEADER_MODE_PULL_DOWN ? top
                    : bottom);
        }
    }

    /**
     * Stops any running animation so two scrollers do not fight, then starts one from the current
     * offset on the active axis. If the layout already sits at the target, no runnable starts and
     * the listener is not called.
     */
    protected final void smoothScrollTo(int newScrollValue,
                                        final OnSmoothScrollFinishedListener onSmoothScrollFinishedListener) {
        if (null != smoothScroller) {
            smoothScroller.stop();
        }

        if (orientation == HEADER_MODE_PULL_DOWN) {
            if (getScrollX() != newScrollValue) {
                smoothScroller = new SmoothScrollRunnable(handler, getScrollX(), newScrollValue, onSmoothScrollFinishedListener);
                handler.post(smoothScroller);
            }
        } else if (getScrollY() != newScrollValue) {
            smoothScroller = new SmoothScrollRunnable(handler, getScrollY(), newScrollValue, onSmoothScrollFinishedListener);
            handler.post(smoothScroller);
        }
    }

    protected final void smoothScrollToWithoutCallback(int newScrollValue) {
        smoothScrollTo(newScrollValue, null);
    }

    public final void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public final void setOnRefreshingListener(OnRefreshingListener refreshingListener) {
        this.refreshingListener = refreshingListener;
    }

    public final void setOnRefreshCancelListener(OnRefreshCancelListener refreshCancelListener) {
        cancelListener = refreshCancelListener;
    }

    /**
     * Resets the header at once, without the minimum display delay, and only then tells the cancel
     * listener.
     */
    public final void cancelHeaderRefreshing() {
        Log.e("ONA", "cancelHeaderRefreshing");
        scheduleReset(true);

        if (null != cancelListener) {
            cancelListener.onHeaderRefreshCancel();
        }
    }

    /**
     * Closes the footer as a success with hideAll, which returns it to reset and resets its
     * layout, then tells the cancel listener.
     */
    public final void cancelFooterRefreshing() {
        Log.e("ONA", "cancelFooterRefreshing");
        setFooterRefreshingState(true, true);

        if (null != cancelListener) {
            cancelListener.onFooterRefreshCancel();
        }
    }

    /**
     * The header resets through the delayed path so its refreshing state stays visible for at
     * least 200 ms. A header already in reset is left alone.
     */
    public final void onHeaderRefreshComplete(boolean success, int interval) {
        Log.e("ONA", "onHeaderRefreshComplete");
        if (headerState != stateReset) {
            scheduleReset(false);
        }
    }

    /**
     * A size of 0 means hideAll. With success, size 5 leaves the footer showing retry, while size
     * 0 resets it. Without success, the footer shows the last-page view and footerState stays
     * refreshing, which blocks onFooterRefreshTriggered.
     */
    public final void onFooterRefreshComplete(boolean success, int size) {
        setFooterRefreshingState(success, 0 == size);
    }

    public final void setFooterShow(boolean showFooter) {
        if (footerLayout != null) {
            if (showFooter) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns any side that is not in reset. The header uses the delayed reset, and the footer
     * closes as a success with hideAll.
     */
    public final void resetRefreshState() {
        if (headerState != stateReset) {
            scheduleReset(false);
        }
        if (footerState != stateReset) {
            setFooterRefreshingState(true, true);
        }
    }

    /**
     * Marks the footer as at its last page, leaving footerState refreshing, and schedules the
     * delayed header reset.
     */
    public final void onRefreshPageOver() {
        Log.e("ONA", "onRefreshPageOver");
        setFooterRefreshingState(false, true);
        scheduleReset(false);
    }

    /**
     * Forwards the label to layouts that exist now. The label fields that setFooterMode uses for a
     * new footer do not change.
     */
    public void setReleaseLabel(String releaseLabel) {
        if (headerLayout != null) {
            headerLayout.setReleaseLabel(releaseLabel);
        }

        if (footerLayout != null) {
            footerLayout.setReleaseLabel(releaseLabel);
        }
    }

    public void setPullLabel(String pullLabel) {
        if (headerLayout != null) {
            headerLayout.setPullLabel(pullLabel);
        }

        if (footerLayout != null) {
            footerLayout.setPullLabel(pullLabel);
        }
    }

    public void setRefreshingLabel(String refreshingLabel) {
        if (headerLayout != null) {
            headerLayout.setRefreshingLabel(refreshingLabel);
        }

        if (footerLayout != null) {
            footerLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    public void setUpdateTime(long time) {
        if (time > 0L) {
            updateTime = time;
        }
    }

    /**
     * Starts a footer refresh for the given layout unless one is already running. The refreshing
     * listener is preferred. With neither listener set, no state changes.
     */
    public void onFooterRefreshTriggered(LoadingLayout layout) {
        if (!isFooterRefreshing()) {
            if (refreshingListener != null) {
                layout.showRefreshing();
                footerState = stateRefreshing;
                refreshingListener.onFooterRefreshing();
            } else if (refreshListener != null) {
                layout.showRefreshing();
                footerState = stateRefreshing;
                refreshListener.onFooterRefresh();
            }
        }
    }

    /**
     * Runs unless both sides are already refreshing. setRefreshingInternal runs first, while the
     * states still hold their old values. Then each side that was not refreshing is set to 3,
     * which counts as refreshing, so a second call does nothing.
     */
    public final void setRefreshing(boolean showHeaderLoadingLayout) {
        boolean isHeaderRefreshing = isHeaderRefreshing();
        boolean isFooterRefreshing = isFooterRefreshing();
        if ((!isHeaderRefreshing) || (!isFooterRefreshing)) {
            Log.e("ONA", "setRefreshing");
            setRefreshingInternal(showHeaderLoadingLayout);
            if (!isHeaderRefreshing) {
                headerState = (stateReset + 3);
            }
            if (!isFooterRefreshing) {
                footerState = (stateReset + 3);
            }
        }
    }

    /**
     * Scrolls to the refresh position when asked, then turns any side in statePull into
     * stateRefreshing and shows its refreshing view. The footer is handled first, and in no-view
     * mode it is skipped. Each show method cancels the other side if that side is refreshing.
     */
    protected void setRefreshingInternal(boolean showHeaderLoadingLayout) {
        Log.e("ONA", "setRefreshingInternal");
        smoothScrollToRefreshPosition(showHeaderLoadingLayout);

        if ((footerState == statePull) && (footerMode != FOOTER_MODE_DISABLED_NO_VIEW)) {
            footerState = (stateReset + 2);
            showFooterRefreshing();
        }

        if (headerState == statePull) {
            headerState = (stateReset + 2);
            showHeaderRefreshing();
        }
    }

    /**
     * Changes state only when a header view exists. Without one, headerState stays as it was.
     */
    protected void showHeaderIdle() {
        if (headerLayout != null) {
            headerState = stateReset;
            headerLayout.setVisibility(View.VISIBLE);
            headerLayout.showPullLabel();
        }
    }

    protected void showHeaderReleaseLabel() {
        if (headerLayout != null) {
            headerState = statePull;
            headerLayout.showReleaseLabel();
        }
    }

    /**
     * In no-view mode the label still changes but footerState is left as is.
     */
    protected void showFooterIdle() {
        if (footerLayout != null) {
            if (FOOTER_MODE_DISABLED_NO_VIEW != footerMode) {
                footerState = stateReset;
            }

            footerLayout.showPullLabel();
        }
    }

    protected void showFooterReleaseLabel() {
        if ((footerLayout != null) && (FOOTER_MODE_DISABLED_NO_VIEW != footerMode)) {
            footerState = statePull;
            footerLayout.showReleaseLabel();
        }
    }

    /**
     * A footer refresh cancels a header refresh, which resets the header at once and notifies the
     * cancel listener.
     */
    protected void showFooterRefreshing() {
        if (footerLayout != null) {
            if (isHeaderRefreshing()) {
                cancelHeaderRefreshing();
            }

            footerLayout.showRefreshing();
        }
    }

    /**
     * The timestamp is recorded here so scheduleReset can hold the refreshing header for its
     * minimum time.
     */
    protected void showHeaderRefreshing() {
        if (headerLayout != null) {
            if (isFooterRefreshing()) {
                cancelFooterRefreshing();
            }

            lastRefreshTime = System.currentTimeMillis();
            headerLayout.showRefreshing();
        }
    }

    /**
     * Starts a footer refresh only from reset, so a footer that is pulling or refreshing is left
     * alone.
     */
    public void setFooterRefreshing() {
        if (footerState == stateReset) {
            Log.e("ONA", "setFooterRefreshing");

            footerState = stateRefreshing;
            showFooterRefreshing();
        }
    }

    protected void resetHeaderLayout() {
        if (headerLayout != null) {
            headerLayout.reset();
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook that the reset runnable calls only when the header was not already in reset. The base
     * version does nothing.
     */
    protected void onPullReset() {
    }

    /**
     * Clears the drag and removes any pending reset post before posting again, so repeated calls
     * leave one reset queued.
     */
    protected void scheduleReset(boolean immediately) {
        dragging = false;
        if (resetRunnable != null) {
            resetRunnable.cancel();
        }

        if (resetRunnable == null) {
            resetRunnable = new ScrollResetRunnable();
        }
        if (immediately) {
            handler.post(resetRunnable);
        } else {
            // keep the refreshing header visible for at least 200 ms
            long delay = 200L;
            // Counts down from the moment the header began refreshing. 50 ms elapsed gives a delay
            // of 150. 300 ms elapsed, or a lastRefreshTime still 0, gives 0. At 0 ms elapsed the
            // full 200 is kept.
            long remaining = 200L - (System.currentTimeMillis() - lastRefreshTime);
            if (remaining <= 0L) {
                delay = 0L;
            } else if (remaining < 200L) {
                delay = remaining;
            }

            handler.postDelayed(resetRunnable, delay > 0L ? delay : 0L);
        }
    }

    /**
     * Without success the footer shows the last-page view. With success but not hideAll it shows
     * retry. With success and hideAll it resets, except in no-view mode. The footer is made
     * visible in every case.
     */
    protected void updateFooterState(boolean success, boolean hideAll) {
        if (null != footerLayout) {
            if (!success) {
                footerLayout.showAtLastPage();
            } else if (!hideAll) {
                footerLayout.showRetry();
            } else {
                if (FOOTER_MODE_DISABLED_NO_VIEW != footerMode) {
                    footerLayout.reset();
                }

            }

            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scrolls back to 0 only if the footer was active and the header is not refreshing, so a
     * refreshing header keeps its position. Success returns the footer to reset, and failure
     * leaves it refreshing.
     */
    protected void setFooterRefreshingState(boolean success, boolean hideAll) {
        dragging = false;

        if ((footerState != stateReset) && (!isHeaderRefreshing())) {
            smoothScrollToWithoutCallback(0);
        }

        if (success) {
            footerState = stateReset;
        } else {
            footerState = stateRefreshing;
        }

        updateFooterState(success, hideAll);
    }

    protected void setFooterText(String text) {
        if (null != footerLayout) {
            footerLayout.setInternalText(text);
        }

        footerState = stateReset;
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        // Long-click handling moves to the content view, and this layout's own flag is left
        // unchanged.
        getRefreshableView().setLongClickable(longClickable);
    }

    public static abstract interface OnSmoothScrollFinishedListener {
        public abstract void onSmoothScrollFinished();
    }

    public static abstract interface OnRefreshListener {
        public abstract void handleBackPress();

        public abstract void onFooterRefresh();
    }

    public static abstract interface OnRefreshingListener {
        public abstract void handleBackPress();

        public abstract void onFooterRefreshing();
    }

    public static abstract interface OnRefreshCancelListener {
        public abstract void onHeaderRefreshCancel();

        public abstract void onFooterRefreshCancel();
    }

    /**
     * Animates one axis from fromValue to toValue over 200 ms with an accelerate-decelerate curve,
     * posting itself once per animation frame. Each step is clamped to half the layout's size on
     * that axis.
     */
    final class SmoothScrollRunnable
            implements Runnable {
        private final Interpolator interpolator;
        private final int toValue;
        private final int fromValue;
        private final Handler handler;
        private OnSmoothScrollFinishedListener finishedListener;
        private boolean running = true;

        private long startTime = -1L;
        private int currentValue = -1;

        public SmoothScrollRunnable(Handler _handler, int fromValue, int toValue,
                                    OnSmoothScrollFinishedListener finishedListener) {
            handler = _handler;
            this.fromValue = fromValue;
            this.toValue = toValue;
            interpolator = new AccelerateDecelerateInterpolator();
            this.finishedListener = finishedListener;
        }

        public void run() {
            // The first run only records the start time and makes no scroll step, so the animation
            // starts cleanly on the next frame.
            if (startTime == -1L) {
                startTime = System.currentTimeMillis();
            } else {
                // Turns elapsed time into a fraction in thousandths. For example, 100 ms gives 100
                // × 1000 / 200 = 500, a scale of 0.5. Going from -100 to 0, the curve gives 0.5 at
                // that point, so deltaValue is -50 and currentValue is -100 + 50 = -50.
                long newScrollValue = Math
                        .max(Math.min((System.currentTimeMillis() - startTime) * 1000L / 200L, 1000L), 0L);

                float scale = (float) newScrollValue / 1000.0F;
                float deltaValue = (fromValue - toValue) * interpolator.getInterpolation(scale);
                currentValue = (fromValue - Math.round(deltaValue));

                if (orientation == HEADER_MODE_PULL_DOWN) {
                    int xScrollRange = Math.round(getWidth() / 2.0F);
                    currentValue = Math.min(xScrollRange, Math.max(-xScrollRange, currentValue));
                    scrollTo(currentValue, 0);
                } else {
                    int yScrollRange = Math.round(getHeight() / 2.0F);
                    currentValue = Math.min(yScrollRange, Math.max(-yScrollRange, currentValue));
                    scrollTo(0, currentValue);
                }
            }

            // Reposts until the target is reached. After stop the runnable still runs its next
            // pending frame, takes one more step, and then calls the listener instead of
            // reposting.
            if ((running) && (toValue != currentValue)) {
                ViewCompat.postOnAnimation(PullToRefreshBase.this, this);
            } else if (finishedListener != null) {
                finishedListener.onSmoothScrollFinished();
            }
        }

        public void stop() {
            running = false;
        }
    }

    /**
     * Returns the header to rest. A header that is not in reset animates back to 0 and calls
     * onPullReset. Either way the header layout is reset and made visible, and headerState ends in
     * reset.
     */
    final class ScrollResetRunnable implements Runnable {
        ScrollResetRunnable() {
        }

        public void run() {
            if (headerState != stateReset) {
                smoothScrollToWithoutCallback(0);
                onPullReset();
            }

            resetHeaderLayout();
            headerState = stateReset;
        }

        public void cancel() {
            // Removes only pending posts of this runnable from the shared handler. It does not
            // stop an animation it has already started.
            handler.removeCallbacks(this);
        }
    }
}
