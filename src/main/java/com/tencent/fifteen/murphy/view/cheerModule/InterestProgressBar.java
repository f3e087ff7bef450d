/*
 * Draws a two-part horizontal bar: a left bitmap from the origin to a split point and a right
 * bitmap from the split to the end, both cropped from their bitmaps and drawn 20 dp high.
 * setProgressRange fixes the pixel ends and the first split, and updateProgress moves the split.
 * Both store targets and call animateProgress, which runs a 500 ms ObjectAnimator on
 * "voteprogress" from 0 to 1. setVoteprogress turns each fraction into leftDrawEnd and
 * rightDrawStart, which onDraw reads. The view stays invisible until an animation starts.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.tencent.fifteen.AppStyleables;
import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;

/**
 * 由左右两段位图组成的投票进度条
 *
 */
public class InterestProgressBar extends View {

    private static final String TAG = InterestProgressBar.class.getSimpleName();

    private Paint paint = new Paint();

    private int circleStrokeWidth = 10;

    private int styleValue = 17;

    /**
     * Last animation fraction seen by setVoteprogress; the setter does nothing while a new value
     * equals it.
     */
    private float progress = 0.3f;

    private int progressColor;

    private ObjectAnimator voteAnimator;

    /**
     * Source rectangle cropped from leftBitmap, as rightRect crops rightBitmap; both use the bar's
     * pixel coordinates as bitmap coordinates.
     */
    private Rect leftRect;

    /**
     * leftOrigin and rightOrigin are the bar's fixed pixel ends. leftEdge is the target split
     * point, and leftPrevEdge is set to match it after each update.
     */
    private int leftOrigin = 0;

    private int leftPrevEdge = 0;

    private int leftEdge = 0;

    private int rightOrigin = 0;

    private Rect rightRect;

    /**
     * Animated ends actually drawn: the left bitmap reaches up to leftDrawEnd and the right one
     * starts at rightDrawStart.
     */
    private int leftDrawEnd = 0;

    private int rightDrawStart = 0;

    //1:left;2:right;-1,default
    private int direction = -1;

    /**
     * Pixel distance the split moves during the current updateProgress animation.
     */
    private int travelDelta = 0;

    /**
     * Pixel length between begin and voteRange; percentages are scaled by it.
     */
    private float span = 0.0f;

    private Context context;

    private Handler handler = new Handler();

    private float barHeight;


    private Bitmap leftBitmap;

    private Bitmap rightBitmap;

    public InterestProgressBar(Context context) {
        this(context, null);
        this.context = context;
    }

    public InterestProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.circularProgressBarStyle);
        this.context = context;
    }

    public InterestProgressBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        // Only attribute index 0 is read, into styleValue with default 17. The bitmaps and the 20
        // dp height come from fixed resources.
        TypedArray a = context.obtainStyledAttributes(attributeSet, AppStyleables.StyleableAttrs.InterestProgressBar, defStyle, 0);
        if (a != null) {
            try {

                leftBitmap = loadBitmap(R.drawable.red_game);

                rightBitmap = loadBitmap(R.drawable.green_game);

                barHeight = DeviceInfoUtils.dipToPx(20);

                styleValue = a.getInt(0, 17);

                // Hidden until the first animation starts, when
                // InterestProgressBarAnimatorListener makes it visible.
                this.setVisibility(View.INVISIBLE);

            } finally {
                // release TypedArray so that its data can be reused later
                a.recycle();
            }
        }
    }


    /**
     * A BitmapDrawable gives its own bitmap. A NinePatchDrawable is rendered at its intrinsic size
     * into a new bitmap, RGB_565 if opaque and ARGB_8888 otherwise. Any other drawable type yields
     * null.
     */
    public Bitmap loadBitmap(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }


    /**
     * Set the initial progress range and progress
     *
     * @param begin     int value which is the beginning value of the bar
     * @param voteRange int value which is the end value of the bar
     * @param percent   float value which ranges between 0.0f and 1.0f
     */
    public void setProgressRange(int begin, int voteRange, float percent) {

        // Percentages above 1 are capped at 1; no lower bound is applied.
        float _percent = percent;

        if (percent > 1)
            _percent = 1;

        span = voteRange - begin;

        leftOrigin = begin;

        // Example: begin 0, voteRange 100 and percent 0.3 give span 100 and leftEdge 30, so the
        // left part ends at 30 and the right part starts there.
        leftEdge = (int) (span * _percent) + leftOrigin;

        rightOrigin = voteRange;

        leftPrevEdge = leftEdge;

        // Drawing starts from the two outer ends. The animation grows the left part rightward from
        // leftOrigin and the right part leftward from voteRange until they meet at leftEdge.
        leftDrawEnd = leftOrigin;

        rightDrawStart = voteRange;

        leftRect = new Rect(leftOrigin, 0, leftEdge, (int) barHeight);

        rightRect = new Rect(leftPrevEdge, 0, rightOrigin, (int) barHeight);

        animateProgress(null);
    }

    /**
     * Moves the split to a new percentage of the same span and animates from the old split. A new
     * split left of the current one sets direction 1; otherwise, equal included, it sets 2.
     * Example: with leftEdge 30 and span 100, percent 0.5 gives leftTmp 50, direction 2 and
     * travelDelta 20, and both drawn ends start at 30.
     */
    public void updateProgress(float percent) {

        float _percent = percent;

        if (percent > 1)
            _percent = 1;

        int leftTmp = (int) (span * _percent) + leftOrigin;

        if (leftTmp < leftEdge) {

            direction = 1;

        } else {

            direction = 2;

        }

        // Both drawn ends restart from the old split, which only works because leftEdge and
        // leftPrevEdge still hold the old value until the lines below overwrite them.
        leftDrawEnd = leftEdge;

        rightDrawStart = leftPrevEdge;

        travelDelta = Math.abs(leftTmp - leftEdge);

        leftEdge = leftTmp;

        leftPrevEdge = leftEdge;

        leftRect = new Rect(leftOrigin, 0, (leftDrawEnd), (int) barHeight);

        rightRect = new Rect(rightDrawStart, 0, rightOrigin, (int) barHeight);

        animateProgress(null);

    }

    public interface AnimationEndListener {
        void onFinished(Animator animation);
    }

    /**
     * Start animation
     *
     * @param animationEndListener AnimationEndListener listener which will be invoked after the animation has finished
     */
    public void animateProgress(AnimationEndListener animationEndListener) {
        // Cancelling first keeps one animator writing the drawn ends when updates arrive faster
        // than 500 ms.
        if ((voteAnimator != null)) {
            voteAnimator.cancel();
        }
        startAnimation(this, 500, animationEndListener);
    }

    /**
     * Starts the reveal animation
     *
     * @param view             View the animation should be applied to
     * @param voteDuration     int value which is the voteDuration of the animation
     * @param animationEndListener AnimationEndListener listener which will be invoked after the animation has finished
     */
    @SuppressLint("NewApi")
    private void startAnimation(final InterestProgressBar view, int voteDuration, final AnimationEndListener animationEndListener) {
        // ObjectAnimator resolves "voteprogress" to setVoteprogress, so each frame passes an
        // accelerating fraction from 0 to 1 to that setter. VoteProgressUpdater is attached as
        // well.
        voteAnimator = ObjectAnimator.ofFloat(view, "voteprogress", 0, 1);
        voteAnimator.setDuration(voteDuration);
        voteAnimator.setInterpolator(new AccelerateInterpolator());
        voteAnimator.addListener(new InterestProgressBarAnimatorListener(this, animationEndListener));
        voteAnimator.addUpdateListener(new VoteProgressUpdater(this, view));
        voteAnimator.start();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The cropped source rectangles are scaled into destination rectangles that span the
        // current drawn ends at barHeight, so the parts widen as leftDrawEnd and rightDrawStart
        // move.
        Rect rect = new Rect(leftOrigin, 0, leftDrawEnd, (int) barHeight);
        canvas.drawBitmap(leftBitmap, leftRect, rect, null);

        rect = new Rect(rightDrawStart, 0, rightOrigin, (int) barHeight);
        canvas.drawBitmap(rightBitmap, rightRect, rect, null);

        canvas.save();
        canvas.restore();
    }

    /**
     * Get the stroke width of the circle
     *
     * @return int stroke value value
     */
    public int getCircleStrokeWidth() {
        return circleStrokeWidth;
    }

    /**
     * Get the progress
     *
     * @return float current progress
     */
    public float getProgress() {
        return progress;
    }

    /**
     * Get the progress color
     *
     * @return Color current color
     */
    public int getProgressColor() {
        return progressColor;
    }


    /**
     * Set the progress
     *
     * @param voteProgress float value
     */
    public void setVoteprogress(float voteProgress) {

        // Maps the fraction onto the drawn ends by direction, clamps them at the target split, and
        // schedules a redraw 10 ms later.
        if (voteProgress != this.progress) {

            this.progress = voteProgress;

            if (direction == -1) {

                // Default path, taken while no updateProgress has run. With origin 0, edge 30, end
                // 100 and fraction 0.5, leftDrawEnd is 15 and rightDrawStart is 65; at 1, both
                // reach 30.
                leftDrawEnd = (int) (leftOrigin + (leftEdge - leftOrigin) * progress);
                rightDrawStart = (int) (rightOrigin - (rightOrigin - leftPrevEdge) * progress);

                if (leftDrawEnd > leftEdge) {
                    leftDrawEnd = leftEdge;
                }

                if (rightDrawStart < leftPrevEdge) {
                    rightDrawStart = leftPrevEdge;
                }

            } else if (direction == 1) {

                // leftDrawEnd drops by a share of travelDelta on each frame, and these drops add
                // up across frames; the clamp below stops it at the new leftEdge.
                leftDrawEnd -= (int) (travelDelta * progress);
                rightDrawStart = (int) (leftPrevEdge - travelDelta * progress);

                if (leftDrawEnd < leftEdge) {
                    leftDrawEnd = leftEdge;
                }

                if (rightDrawStart < leftPrevEdge) {
                    rightDrawStart = leftPrevEdge;
                }

            } else if (direction == 2) {

                // Mirrors the shrinking case: increments add up across frames and are capped at
                // leftEdge, while rightDrawStart is capped at leftPrevEdge.
                leftDrawEnd += (int) (travelDelta * progress);
                rightDrawStart = (int) (leftPrevEdge + travelDelta * progress);

                if (leftDrawEnd > leftEdge) {
                    leftDrawEnd = leftEdge;
                }

                if (rightDrawStart > leftPrevEdge) {
                    rightDrawStart = leftPrevEdge;
                }

            }

            postInvalidateDelayed(10);
        }
    }
}
