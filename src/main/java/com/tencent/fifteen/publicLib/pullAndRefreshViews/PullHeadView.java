/*
 * Sizes the header through its layout height and flips the left view's arrow when the height
 * crosses the refresh threshold. It animates between heights in time-based steps. animateToHeight
 * records the start height, target and start time in fields that each updateHeader reads, so an
 * animation runs entirely off that shared state.
 */
package com.tencent.fifteen.publicLib.pullAndRefreshViews;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-down header whose height follows the pull; past the refresh height it is ready to refresh.
 * Animations step once per posted HeadViewUpdater; when the header closes, the listener is told.
 */
public class PullHeadView extends LinearLayout {

    public interface HeadResetListener {
        void onHeadReset();
    }

    /**
     * Every height animation lasts this many milliseconds, whatever the distance.
     */
    private static final int ANIMATION_DURATION = 200;
    private final HeaderLeftView leftView;
    private final TextView timeView;
    private final int refreshHeight;
    private final HeadResetListener resetListener;
    private int headerHeight;
    private boolean ready;
    private int animFrom;
    private int animTo;
    private long animStart;

    public PullHeadView(Context context, HeadResetListener listener) {
        super(context);
        resetListener = listener;
        setGravity(Gravity.CENTER);
        leftView = new HeaderLeftView(context);
        addView(leftView);
        timeView = new TextView(context);
        addView(timeView);
        // This is 60 dp in pixels; at density 3 it is 180 px.
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // Height 0, so the header starts closed.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setHeaderHeight(int height) {
        // Negative heights, from pulling back past the start, clamp to 0.
        headerHeight = Math.max(0, height);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = headerHeight;
        setLayoutParams(params);
        boolean nowReady = headerHeight >= refreshHeight;
        // The arrow changes only when the threshold is crossed, not on every height change.
        if (nowReady != ready) {
            ready = nowReady;
            if (ready) {
                leftView.flipArrowUp();
            } else {
                leftView.showArrow();
            }
        }
    }

    public boolean isReadyToRefresh() {
        return ready;
    }

    public void showRefreshing() {
        leftView.showLoading();
        animateToHeight(refreshHeight, true);
    }

    public void startRefreshing() {
        showRefreshing();
    }

    public void animateToHeight(int height, boolean refreshing) {
        animFrom = headerHeight;
        animTo = height;
        animStart = SystemClock.uptimeMillis();
        post(new HeadViewUpdater(this));
    }

    void updateHeader() {
        // This is the fraction of the animation elapsed, capped at 1. For example, 100 ms into a 0
        // to 180 px animation gives t 0.5 and height 90.
        float t = Math.min(1f, (SystemClock.uptimeMillis() - animStart) / (float) ANIMATION_DURATION);
        setHeaderHeight(animFrom + Math.round((animTo - animFrom) * t));
        if (t < 1f) {
            post(new HeadViewUpdater(this));
        } else if (animTo == 0) {
            leftView.showArrow();
            if (resetListener != null) {
                resetListener.onHeadReset();
            }
        }
    }

    public void setTimeTag(String timeTag) {
        timeView.setText(timeTag);
    }
}
