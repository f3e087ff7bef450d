/*
 * Draws the left part of a refresh header: an arrow that can rotate about its centre, and a
 * progress bar that replaces it while loading. Each constructor runs initView, which inflates the
 * layout, looks up both children, prebuilds two half-turn rotations and paints the background, so
 * the public methods rely on those fields being set.
 */
package com.tencent.fifteen.publicLib.pullAndRefreshViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.fifteen.R;
import com.tencent.fifteen.system.FifteenApplication;

public class HeaderLeftView extends RelativeLayout {
    private static final String LOG_TAG = HeaderLeftView.class.getSimpleName();
    private ImageView arrowView;
    private ProgressBar progressBar;

    /**
     * Length in milliseconds of each arrow rotation.
     */
    private final int animationDuration = 180;
    private Animation arrowFlipUp;
    private Animation arrowFlipDown;

    public HeaderLeftView(Context context) {
        super(context);
        initView(context);
    }

    public HeaderLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderLeftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the layout's views children of this
        // RelativeLayout, which is why findViewById below finds them.
        inflater.inflate(R.layout.refresh_header_left_view_layout, this, true);

        arrowView = (ImageView) findViewById(R.id.header_arrow);
        arrowView.setVisibility(VISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.header_progressbar);

        // Both rotations pivot on the arrow's own centre, and fillAfter keeps the arrow at its end
        // angle once the animation finishes.
        arrowFlipUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrowFlipUp.setDuration(animationDuration);
        arrowFlipUp.setFillAfter(true);
        arrowFlipDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrowFlipDown.setDuration(animationDuration);
        arrowFlipDown.setFillAfter(true);

        applyBackgroundColor();
    }

    public void showLoading() {
        // Clearing the animation drops any kept rotation, so a later showArrow shows the arrow at
        // its drawn angle.
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showArrow() {
        arrowView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void flipArrowUp() {
        // Clearing first restarts the flip from 0 degrees even if an earlier flip is still
        // running.
        arrowView.clearAnimation();
        arrowView.startAnimation(arrowFlipUp);
    }

    public void applyBackgroundColor() {
        // The colour comes from the application singleton's resources, not from the Context given
        // to the constructor.
        setBackgroundColor(FifteenApplication.getInstance().getResources().getColor(R.color.timeline_home_bg_color));
    }
}
