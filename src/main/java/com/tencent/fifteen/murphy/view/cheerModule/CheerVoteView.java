/*
 * A vote panel with a flower side and a bolt side that shows a total count, each side's percent
 * and a progress bar whose split point sits between the two icons. setVotes is the first bind: it
 * sets the bar without animating it and replays the intro animations; animateVotes updates the
 * figures with bar animation and shakes the icon named by its flag. Taps on either icon go to the
 * click action as 1 for flower and 2 for bolt. The bar's pixel range comes from the icons'
 * on-screen positions, so updates give a useful range only once layout has placed the icons.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;

public class CheerVoteView extends RelativeLayout implements View.OnClickListener, BindableItem {

	private TextView milkNumText;
	private Context context;

	ImageView boltIcon;
	ImageView flowerIcon;

	private TextView flowerText;
	private TextView boltText;
	
	private InterestProgressBar progressBar;

	private TextView leftVoteText;
	private TextView rightVoteText;

	private ImageView bgView;

	/**
	 * Pixel gap between the flower's right edge and the bolt's left edge, recomputed on every
	 * update.
	 */
	private int barOffset;

	/**
	 * On these device models the percent texts are set to the default bold typeface.
	 */
	private final static String[] DEVICE_MODELS = {"SM701", "Smartisan T1"};

	/**
	 * Built once by prepareRotateAnimations and reused; their listeners hold the icon passed on
	 * that first call.
	 */
	RotateAnimation flowerRotateIn;
	RotateAnimation flowerRotateOut;

	RelativeLayout topBgView;

	public CheerVoteView(Context context) {
		super(context);
		initViews(context);
	}

	public CheerVoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private boolean isSpecialDevice() {
		boolean result = false;
		for (String model : DEVICE_MODELS) {
			if (Build.MODEL.equals(model)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private void initViews(Context context) {
		this.context = context;
		View contentLayout = LayoutInflater.from(this.context).inflate(R.layout.cheer_vote_layout, this);
		progressBar = (InterestProgressBar)contentLayout.findViewById(R.id.vote_progress);

		milkNumText = (TextView)findViewById(R.id.milk_num);
		leftVoteText = (TextView)findViewById(R.id.left_vote);
		rightVoteText = (TextView)findViewById(R.id.right_vote);

		flowerIcon = (ImageView)findViewById(R.id.flower);
		boltIcon = (ImageView)findViewById(R.id.bolt);

		flowerText = (TextView)findViewById(R.id.flower_text);
		boltText = (TextView)findViewById(R.id.bolt_text);

		bgView = (ImageView)findViewById(R.id.bg_view);

		topBgView = (RelativeLayout)findViewById(R.id.top_bg_view);

		flowerIcon.setOnClickListener(this);
		boltIcon.setOnClickListener(this);
	}

	public void setVotes(int total, int like, int dislike){
		updateVotes(total, like, dislike, false);
		// Labels show the cost per vote: one cheer bottle for flower, two for bolt.
		flowerText.setText("1加油瓶/次");
		boltText.setText("2加油瓶/次");
		// Both icons have their animations cleared, but only the flower starts swinging.
		resetVoteIcon(flowerIcon);
		resetVoteIcon(boltIcon);

		//start scale animation
		playScaleAnimation();
	}

	private void updateVotes(int total, int like, int dislike, boolean doAnim){
		milkNumText.setText(CountFormatter.formatCount(total));

		float leftDisplayP;
		float rightDisplayP;

		int allVoteCount = like + dislike;
		// Float division, so zero votes gives NaN here instead of an exception; the zero branch
		// below never uses it.
		float likeP = like/(allVoteCount*1.0f);
		float dislikeP = dislike/(allVoteCount*1.0f);

		if(allVoteCount == 0){
			leftDisplayP = 0;
			rightDisplayP = 0;
		}else{
			// The left (flower) side shows the like share and the right (bolt) side the dislike
			// share. Adding 0.005 before the int cut rounds the percent, for example 2 of 3 gives
			// 0.6717, which shows as 67.
			leftDisplayP = (float) (likeP + 0.005);
			rightDisplayP= (float) (dislikeP + 0.005);
		}

		topBgView.setVisibility(VISIBLE);

		SpannableStringBuilder leftText = new SpannableStringBuilder();
		leftText.append(""+(int)(leftDisplayP*100));
		leftVoteText.setText(leftText);
		SpannableStringBuilder rightText = new SpannableStringBuilder();
		rightText.append(""+(int)(rightDisplayP*100));
		rightVoteText.setText(rightText);

		if(isSpecialDevice()){
			leftVoteText.setTypeface(Typeface.DEFAULT_BOLD,Typeface.NORMAL);
			rightVoteText.setTypeface(Typeface.DEFAULT_BOLD,Typeface.NORMAL);
		}

		Bitmap b = null;
		try {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_game_pingding);
			b = bitmapDrawable.getBitmap();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		if(b == null){
			barOffset = (((Activity)context).getWindowManager().getDefaultDisplay().getWidth() - barOffset)/2;
		}else{
			barOffset = b.getWidth();
		}

		// Example at density 3: flower at x 40 and 60 px wide minus 45 px gives 55; bolt at x 900
		// minus 15 px gives 885, so barOffset is 830.
		int flowerRight = getFlowerLocation().x + flowerIcon.getWidth() - DeviceInfoUtils.dipToPx(15);
		int thunderLeft = getThunderLocation().x - DeviceInfoUtils.dipToPx(5);
		barOffset = thunderLeft - flowerRight;

		// With no votes the bar sits at the middle. noVotes is cleared once votes arrive, so later
		// animated updates animate the bar.
		if(leftDisplayP==0 && rightDisplayP == 0){
			leftDisplayP = 0.5f;
			noVotes = true;
		}else{
			noVotes = false;
		}

		try{
			if(progressBar != null){
				// noVotes reflects the counts of this call, so an animated update with zero votes
				// resets the range at the midpoint instead of animating the bar.
				if(doAnim){
					if(noVotes){
						progressBar.setProgressRange(flowerRight, flowerRight+barOffset, leftDisplayP);
					}else{
						progressBar.updateProgress(leftDisplayP);
					}
				}else{
					progressBar.setProgressRange(flowerRight, flowerRight+barOffset, leftDisplayP);
				}
			}
		}catch (Exception e){
            e.printStackTrace();
		}
	}

    /**
     * Both rotations swing 90 degrees about the icon's bottom centre over 500 ms, one each way.
     */
    private void prepareRotateAnimations(ImageView icon){
        if(flowerRotateIn == null){
            flowerRotateIn = new RotateAnimation(-45.0f, 45.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1f);
            flowerRotateIn.setDuration(500);
            flowerRotateIn.setInterpolator(new AccelerateDecelerateInterpolator());
            flowerRotateIn.setAnimationListener(new VoteRotateInListener(this, icon));
        }

        if(flowerRotateOut == null){
            flowerRotateOut = new RotateAnimation(45.0f, -45.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1f);
            flowerRotateOut.setDuration(500);
            flowerRotateOut.setInterpolator(new AccelerateDecelerateInterpolator());
            flowerRotateOut.setAnimationListener(new VoteRotateOutListener(this, icon));
        }
    }

	/**
	 * The icon slides back from 5 dp right and 5 dp up over 300 ms, then wobbles a quarter of that
	 * distance for 5 runs of 100 ms in alternating direction, 800 ms in all; at density 3 that is
	 * 15 px, then 3 px after integer division.
	 */
	final void setVoteIconAnimation(ImageView icon){
        icon.clearAnimation();

		int delta = DeviceInfoUtils.dipToPx(5);
		final TranslateAnimation slideBack = new TranslateAnimation(delta, 0, -delta, 0);
		slideBack.setDuration( 300 );

		delta = delta/4;
		final TranslateAnimation wobble = new TranslateAnimation( delta, 0, -delta, 0 );
		wobble.setDuration( 100 );
		wobble.setStartOffset(300);
		wobble.setRepeatCount(4);
		wobble.setRepeatMode(Animation.REVERSE);

		AnimationSet as = new AnimationSet(true);
		as.addAnimation(slideBack);
		as.addAnimation(wobble);

		icon.startAnimation(as);
	}

	private void resetVoteIcon(ImageView icon){
		icon.clearAnimation();
        prepareRotateAnimations(icon);
        if (icon == flowerIcon)
            icon.startAnimation(flowerRotateIn);
	}

	/**
	 * Grows the top background from nothing about its bottom centre after a 500 ms delay, over 500
	 * ms.
	 */
	private void playScaleAnimation(){
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation.setDuration(500);
		scaleAnimation.setStartOffset(500);
		scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleAnimation.setAnimationListener(new CheerVoteViewAnimationListener(this));
		topBgView.startAnimation(scaleAnimation);
	}

	/**
	 * Set by every updateVotes call; true when both counts are zero.
	 */
	boolean noVotes = false;

	public void animateVotes(int flag, int total, int like, int dislike){
		updateVotes(total, like, dislike, true);

		// 256 shakes the flower icon, 257 the bolt icon
		if(flag == 256){
			setVoteIconAnimation(flowerIcon);
		}else if(flag == 257){
			setVoteIconAnimation(boltIcon);
		}
	}

    /**
     * updateVotes checks for null, so later updates skip the bar once it is released.
     */
    public void releaseProgressBar(){
    	progressBar = null;
    }

    /**
     * Screen coordinates of the icon's top-left corner, as used for the bar's range.
     */
    public Point getFlowerLocation(){
		int[] flowerLoc = new int[2];
		flowerIcon.getLocationOnScreen(flowerLoc);
		Point p = new Point();
		p.x = flowerLoc[0];
		p.y = flowerLoc[1];
		return p;
	}

	public Point getThunderLocation(){
		int[] thunderLoc = new int[2];
		boltIcon.getLocationOnScreen(thunderLoc);
		Point p = new Point();
		p.x = thunderLoc[0];
		p.y = thunderLoc[1];
		return p;
	}

	private OnItemClickListener clickAction;

	/**
	 * Does nothing: the figures arrive through setVotes and animateVotes instead.
	 */
	@Override
	public void setData(Object data) {
	}

	@Override
	public void setClickAction(OnItemClickListener action) {
		clickAction = action;
	}

    @Override
    public void onClick(View v) {
        // Taps before setClickAction are ignored; no view is passed, only the side code under
        // PersonalCheerCellType.CHEER_VOTE.
        switch (v.getId()){
            case R.id.flower:
                if(clickAction != null)
                    clickAction.onItemClick(PersonalCheerCellType.CHEER_VOTE, null, 1);
                break;
            case R.id.bolt:
                if(clickAction != null)
                    clickAction.onItemClick(PersonalCheerCellType.CHEER_VOTE, null, 2);
                break;
            default:
                break;
        }
    }
}
