/*
 * Animates a bottle count between a count label and a bottom badge. animateCountToBadge flies a
 * copy of the label's text from the label down to a spot just above the badge while fading it out,
 * and BadgeAnimationListener then reveals the badge with a grow-and-fade-in. updateBadge runs the
 * reverse: it shrinks the badge away, refreshes the badge image and count from MilkBottleManager,
 * and scales the label back in. The floating copy is built once and reused. The shared show and
 * hide sets are cancelled or reset before each reuse so that one never keeps driving the badge
 * while the other starts.
 */
package com.tencent.fifteen.murphy.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

public class AnimatedMilkBadge implements AbsListView.OnScrollListener {

    protected View anchorView;
    /**
     * Created on the first animateCountToBadge call and added to container once. It is
     * package-private so BadgeAnimationListener can hide it when the flight ends.
     */
    TextView floatingCountView;
    /**
     * Started on anchorView by BadgeAnimationListener, while hideAnimation is started by
     * updateBadge. Each start first cancels the other set and resets its own, so a half-run set
     * does not keep animating the badge.
     */
    AnimationSet showAnimation;
    AnimationSet hideAnimation;
    private Context context;
    private ScaleAnimation scaleInAnimation;
    private boolean scrolling = false;
    /**
     * Guards the one-time creation of floatingCountView. Once it is true, later calls only change
     * the copy's text and keep the position worked out from the first count view.
     */
    private boolean floatingViewAdded = false;
    private ImageView milkBottleImage = null;
    private TextView countTextView = null;
    private RelativeLayout container;


    /**
     * Builds the animations, then hides the anchor so the badge stays GONE until a count reaches
     * it. The two lookups may yield null, and updateBadge skips those views when they do.
     */
    public AnimatedMilkBadge(Context c, RelativeLayout layout, View anchorView) {
        context = c;
        this.initAnimations();
        container = layout;
        this.anchorView = anchorView;
        this.anchorView.setVisibility(View.GONE);
        milkBottleImage = (ImageView) this.anchorView.findViewById(R.id.bottom_milk_bottle);
        countTextView = (TextView) this.anchorView.findViewById(R.id.bottom_milk_count_textview);

    }

    private void initAnimations() {
        // Widens the label from zero to full width while keeping its height, pivoting on its
        // bottom-right corner, so it appears to grow leftward out of its right edge over 200 ms.
        this.scaleInAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 1.00f);
        this.scaleInAnimation.setDuration(200);
        this.showAnimation = new AnimationSet(true);
        this.showAnimation.setDuration(200);
        // Show grows both axes from zero about the bottom-centre while fading in.
        // AnimationSet(true) makes the parts share the set's interpolator and its 200 ms duration.
        ScaleAnimation showScale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1.00f);
        AlphaAnimation showAlpha = new AlphaAnimation(0.0f, 1.0f);
        this.showAnimation.addAnimation(showScale);
        this.showAnimation.addAnimation(showAlpha);
        this.hideAnimation = new AnimationSet(true);
        this.hideAnimation.setDuration(200);
        ScaleAnimation hideScale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1.00f);
        AlphaAnimation hideAlpha = new AlphaAnimation(1.0f, 0.0f);
        // Hide adds a downward slide of twice the view's own height on top of the shrink and fade,
        // so the badge drops away as it vanishes.
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 2f);
        this.hideAnimation.addAnimation(hideScale);
        this.hideAnimation.addAnimation(hideAlpha);
        this.hideAnimation.addAnimation(translate);
    }

    /**
     * Returns the count to the label. If the label is already visible, only the badge is hidden.
     * Otherwise the badge plays its hide animation, the floating copy is hidden, the badge image
     * and count are refreshed from MilkBottleManager, and the label scales back in. A negative
     * bottle count leaves the label GONE.
     */
    protected final void updateBadge(TextView countView) {
        if (countView.getVisibility() == View.VISIBLE) {
            this.anchorView.setVisibility(View.GONE);
        } else {
            // Stops a show that BadgeAnimationListener may still be running, and rewinds hide so
            // it replays from the start.
            this.showAnimation.cancel();
            this.hideAnimation.reset();
            this.anchorView.startAnimation(this.hideAnimation);
            this.anchorView.setVisibility(View.GONE);
            if (this.floatingCountView != null) {
                this.floatingCountView.clearAnimation();
                this.floatingCountView.setVisibility(View.INVISIBLE);
            }
            if (milkBottleImage != null) {
                // A non-empty link URL in the shared bottle info is loaded as the badge image
                // through ImageLoader; otherwise the bundled bottle drawable is shown.
                if (!TextUtils.isEmpty(MilkBottleManager.getInstance().getInfo().getLinkUrl())) {
                    ImageLoader.getInstance().displayImage(MilkBottleManager.getInstance().getInfo().getLinkUrl(), this.milkBottleImage, ImageUtils.getDisplayOptions());
                } else {
                    this.milkBottleImage.setImageResource(R.drawable.ic_bottom_milk_bottle);
                }
            }
            if (countTextView != null) {
                // Passing false updates only the text, hiding it for a negative count, without
                // forcing it visible.
                MilkBottleManager.showCount(countTextView, MilkBottleManager.getInstance().getInfo().getBottleCount(), false);
            }
            countView.startAnimation(this.scaleInAnimation);
            countView.setVisibility(View.VISIBLE);

            if (countView != null && MilkBottleManager.getInstance().getInfo().getBottleCount() < 0) {
                countView.setVisibility(View.GONE);
            }
            if (countView.getVisibility() == View.VISIBLE) {
                this.anchorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the label's count to the badge. When the badge is already showing, the label is simply
     * hidden. Otherwise the label is hidden and the floating copy, carrying the same text, slides
     * from the label's vertical screen position to its own place above the badge while fading out
     * over 300 ms. BadgeAnimationListener then reveals the badge.
     */
    protected final void animateCountToBadge(final TextView countView) {
        if (this.anchorView.getVisibility() == View.VISIBLE) {
            countView.setVisibility(View.GONE);
        } else {
            int[] countLoc = new int[2];
            // The label's screen position is read before it is hidden, because it sets both the
            // copy's right margin and the slide's start offset.
            countView.getLocationOnScreen(countLoc);
            if (!this.floatingViewAdded) {
                // The copy takes the label's text size, default text colour, padding and
                // background, so the flight looks like the label itself moving.
                this.floatingCountView = new TextView(this.context);
                this.floatingCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countView.getTextSize());
                this.floatingCountView
                        .setTextColor(countView.getTextColors().getDefaultColor());
                this.floatingCountView.setPadding(countView.getPaddingLeft(), countView.getPaddingTop(),
                        countView.getPaddingRight(), countView.getPaddingBottom());
                this.floatingCountView.setBackgroundDrawable(countView.getBackground());
                RelativeLayout.LayoutParams fcountParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                fcountParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                fcountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Lines the copy's right edge up with the label's: on a 1080 px screen, a label at
                // x=900 that is 60 px wide gives 1080-900-60 = 120.
                fcountParams.rightMargin = DisplayUtils.getScreenWidth(context) - countLoc[0] - countView.getWidth();
                // Places the copy just above the badge. The margin is the badge's height, measured
                // unconstrained when the badge has not been laid out yet (height 0), plus the
                // badge's own bottom margin. The badge's layout params must be MarginLayoutParams
                // or the cast throws.
                int bottomMargin = anchorView.getHeight();
                if (bottomMargin == 0) {
                    anchorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    bottomMargin = anchorView.getMeasuredHeight();
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) anchorView.getLayoutParams();
                bottomMargin += params.bottomMargin;

                fcountParams.bottomMargin = bottomMargin;


                this.container.addView(this.floatingCountView, fcountParams);

                this.floatingViewAdded = true;
            }
            this.floatingCountView.setText(countView.getText());
            countView.setVisibility(View.GONE);
            int[] fcountLoc = new int[2];
            this.floatingCountView.getLocationOnScreen(fcountLoc);
            // Right after addView the copy has no layout, so its screen y is estimated as
            // container top plus container height, minus bottom padding, its bottom margin and its
            // measured height. For a container at y=200 that is 1600 px tall with no padding, a
            // 150 px margin and a 50 px copy, this gives 200+1600-150-50 = 1600.
            if (this.floatingCountView.getHeight() == 0) {
                this.container.getLocationOnScreen(fcountLoc);
                this.floatingCountView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                ViewGroup.MarginLayoutParams fparams = (ViewGroup.MarginLayoutParams) this.floatingCountView.getLayoutParams();
                fcountLoc[1] += this.container.getHeight() - this.container.getPaddingBottom() - fparams.bottomMargin
                        - this.floatingCountView.getMeasuredHeight();
            }
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setFillAfter(true);
            // Starts the copy offset by the label's y minus its own y and ends at zero offset. A
            // label at y=900 and a copy at y=1700 start it 800 px higher, then slide it down onto
            // the badge.
            TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, countLoc[1] - fcountLoc[1],
                    0.0f);
            set.setDuration(300);
            set.addAnimation(alphaAnimation);
            set.addAnimation(translate);
            set.setAnimationListener(new BadgeAnimationListener(this, countView));
            this.floatingCountView.startAnimation(set);
            this.floatingCountView.setVisibility(View.VISIBLE);

        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }
}
