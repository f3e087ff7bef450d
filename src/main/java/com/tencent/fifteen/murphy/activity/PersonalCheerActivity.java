/*
 * Shows one star's cheer page: the star's rank, the user's milk count, a random speech bubble, an
 * animated picture and flower/thunder vote counts. onCreate needs a star_info jump parameter with
 * a non-empty star id, otherwise it finishes. It then builds hidden views and asks the controller
 * and protection view to load data. Results come back through the public callbacks (onVoteResult,
 * onVoteAction, onFlowerEvent, onStarChanged, onMilkUpdated), which all share personVoteData, the
 * dataReady and loaded flags and one Handler for posted runnables. The first successful result
 * starts the grass entry animation. Results after a star change reset the picture, reload it and
 * animate the votes instead.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.controller.DayRankResourceController;
import com.tencent.fifteen.murphy.controller.PersonalCheerController;
import com.tencent.fifteen.murphy.entity.CheerPersonVoteData;
import com.tencent.fifteen.murphy.entity.ValueHolder;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.entity.dailyRank.ResourceListItem;
import com.tencent.fifteen.murphy.view.FlowerSurfaceView;
import com.tencent.fifteen.murphy.view.cheerModule.CheerVoteView;
import com.tencent.fifteen.murphy.view.cheerModule.MyLikestView;
import com.tencent.fifteen.publicLib.dialog.DialogHelper;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.publicLib.view.PersonalGifView;
import com.tencent.fifteen.publicLib.view.ProtectionView;
import com.tencent.fifteen.publicLib.view.TitleBar;
import com.tencent.fifteen.system.FifteenApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PersonalCheerActivity extends ImageFetcherActivity implements View.OnClickListener {
	private TitleBar titleBar;
	ProtectionView protectView;
	PersonalGifView gifView;
	private TextView rateNum;
	private TextView personName;
	private TextView personProperty;
	TextView bubbleView;

	private TextView milkTotal;
	MyLikestView likestView;
	CheerVoteView cheerVoteView;
	ImageView grassView;
	RelativeLayout rightView;
	RelativeLayout topView;
	RelativeLayout bubbleLayout;
	FlowerSurfaceView flowerSurfaceView;
	CommonTipsView tipView;
	private StarInfo starInfo;
	CheerPersonVoteData personVoteData;
	private PersonalCheerController cheerController;
	Handler handler;

	/**
	 * False for the first load, so onVoteResult plays the grass entry animation; onStarChanged
	 * sets it true so later results take the reload path instead.
	 */
	private Boolean loaded = false;

	/**
	 * Index into the current word list; resetWord puts it back to 0.
	 */
	private int wordIndex = 0;
	/**
	 * Set true after a successful bind and cleared by showBubble, a failed result or a missing
	 * resource item; handleBackPress returns it and onStarChanged branches on it.
	 */
	boolean dataReady = false;
	private PicLoadTask picTask;
	/**
	 * Read by the flower runnables; onFlowerEvent puts both values back to their start state each
	 * time a flower sequence begins.
	 */
	int flowerDuration = 250;
	boolean flowerShown = false;

	Runnable flowerStartRunnable = new PersonalCheerFlowerRunnable(this);
	Runnable flowerHideRunnable = new PersonalCheerStopRunnable(this);

	/**
	 * showWordOf has no branch for RANK_WORD, so passing it leaves the bubble text unchanged; the
	 * value field is not read here.
	 */
	public static enum WordType {
		NORMAR_WORD(0), FLOWER_WORD(1), THUNDER_WORD(2), RANK_WORD(3);
		int value = 0;

		private WordType(int value) {
			this.value = value;
		}
	}

	public PersonalCheerActivity() {
		// Created in the constructor so it exists before any callback posts to it; onDestroy
		// drains it.
		handler = new Handler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_cheer_layout);
		// On an invalid intent cheerController stays null, and onDestroy uses that null to skip
		// releasing views that were never looked up.
		if (isValidIntent(getIntent())) {
			cheerController = new PersonalCheerController(this);
			initViews();
			loadData();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without a valid star the views were never set up.
		if (cheerController == null) {
			return;
		}
		gifView.release();
		gifView = null;
		protectView.release();
		cheerVoteView.releaseProgressBar();
		likestView.reset();
		flowerSurfaceView.clearFlowers();
		flowerSurfaceView = null;
		// A null token removes every pending runnable, so the delayed flower-hide and reset
		// runnables cannot run after the views are released.
		handler.removeCallbacksAndMessages(null);
		cancelPicTask();
	}

	private boolean isValidIntent(Intent intent) {
		// The jump params must parse first; the result is then narrowed to a StarInfo with a
		// non-empty star id.
		boolean result = super.parseJumpParams(intent);
		if (result) {
			starInfo = (StarInfo) getJumpParam("star_info");
			result = (starInfo != null && !TextUtils.isEmpty(starInfo.getStarId())) ? true : false;
		}
		return result;
	}

	private void initViews() {
		initTipView();
		gifView = (PersonalGifView) findViewById(R.id.person_gif_view);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleText("");
		titleBar.setBackClickListener(new PersonalCheerBackClickListener(this));

		protectView = (ProtectionView) findViewById(R.id.protect_view);
		protectView.setOnClickListener(this);

		rateNum = (TextView) findViewById(R.id.rate_num);
		personName = (TextView) findViewById(R.id.person_name);
		personProperty = (TextView) findViewById(R.id.person_property);
		bubbleView = (TextView) findViewById(R.id.bubble_view);

		milkTotal = (TextView) findViewById(R.id.milk_total);

		likestView = (MyLikestView) findViewById(R.id.likest_view);
		likestView.setClickAction(cheerController);
		cheerVoteView = (CheerVoteView) findViewById(R.id.cheer_vote_view);
		cheerVoteView.setClickAction(cheerController);

		grassView = (ImageView) findViewById(R.id.grass_view);
		rightView = (RelativeLayout) findViewById(R.id.right_view);
		topView = (RelativeLayout) findViewById(R.id.top_view);
		bubbleLayout = (RelativeLayout) findViewById(R.id.bubble_layout);
		flowerSurfaceView = (FlowerSurfaceView) findViewById(R.id.video_detail_surface);

		// Every animated part starts hidden so the entry animations can reveal it once data has
		// arrived.
		grassView.setVisibility(View.INVISIBLE);
		rightView.setVisibility(View.INVISIBLE);
		protectView.setVisibility(View.INVISIBLE);
		topView.setVisibility(View.INVISIBLE);
		gifView.setVisibility(View.INVISIBLE);
		cheerVoteView.setVisibility(View.INVISIBLE);
		bubbleView.setVisibility(View.INVISIBLE);
		likestView.setVisibility(View.INVISIBLE);
		bubbleLayout.setVisibility(View.INVISIBLE);
	}

	private void initTipView() {
		tipView = (CommonTipsView) findViewById(R.id.tip_view);
		// Stays in loading state until onVoteResult runs, whatever the result.
		tipView.setLoading(true);
		tipView.setOnClickListener(new PersonalCheerRefreshClickListener(this));
	}

	final void loadData() {
		// The star id doubles as the vote id, so star-specific calls made later by the controller
		// use the same star.
		cheerController.setVoteId(starInfo.getStarId());
		protectView.loadData(starInfo.getStarId(), "20", "1");
	}

	private void bindData() {
		bindRank();
		bindMilk();
		showWordOf(WordType.NORMAR_WORD);
		bindLikest();
	}

	/**
	 * Ranks 1, 2 and 3 get a 15dp medal icon on the left. Any other rank sets a null left
	 * drawable, which clears an icon left by an earlier bind. The top, right and bottom drawables
	 * are kept as they were. An OutOfMemoryError while loading the icon only drops the icon.
	 */
	private void bindRank() {
		int rank = personVoteData.getRank();
		Drawable leftDrawable = null;
		Drawable[] drawables = rateNum.getCompoundDrawables();

		try {
			if (rank == 1) {
				leftDrawable = getResources().getDrawable(R.drawable.ic_game_jin);
			} else if (rank == 2) {
				leftDrawable = getResources().getDrawable(R.drawable.ic_game_yin);
			} else if (rank == 3) {
				leftDrawable = getResources().getDrawable(R.drawable.ic_game_tong);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		if (leftDrawable != null) {
			leftDrawable.setBounds(0, 0, DeviceInfoUtils.dipToPx(15), DeviceInfoUtils.dipToPx(15));
		}

		rateNum.setCompoundDrawables(leftDrawable, drawables[1], drawables[2], drawables[3]);
		rateNum.setText(personVoteData.getRank() + "");
		rateNum.setCompoundDrawablePadding(DeviceInfoUtils.dipToPx(5));

		personName.setText(personVoteData.getStarInfo().getName());
		// Level and title are joined with no separator between them.
		personProperty.setText(personVoteData.getStarInfo().getLevel() + "" + personVoteData.getStarInfo().getTitle());
	}

	private void bindMilk() {
		milkTotal.setText(CountFormatter.formatCount(personVoteData.getMyMilkNum()));
	}

	/**
	 * A null or empty list falls back to resetWord. Otherwise the index is (random in 1..n) mod n,
	 * which is uniform over 0..n-1. For n = 3: nextInt gives 0..2, +1 gives 1..3, mod 3 gives 1,
	 * 2, 0. After the modulo the index is always in range, so the second check only catches the
	 * empty list.
	 */
	private void showRandomWord(List<String> wordList) {
		if (wordList == null) {
			resetWord();
		} else {
			int wordNum = wordList.size();
			if (wordNum > 0) {
				wordIndex = new Random().nextInt(wordNum) + 1;
				wordIndex %= wordNum;
			}
			if (wordNum <= 0 || wordIndex >= wordNum) {
				resetWord();
			} else {
				bubbleView.setText(wordList.get(wordIndex));
			}
		}
	}

	private void showWordOf(WordType type) {
		// Without a resource item there are no words at all, so no text is set and dataReady is
		// cleared.
		if (personVoteData.getResourceListItem() != null) {
			ResourceListItem r = personVoteData.getResourceListItem();
			if (type == WordType.NORMAR_WORD) {
				showRandomWord(r.getWordlist());
			} else if (type == WordType.FLOWER_WORD) {
				showRandomWord(r.getFlowerWordList());
			} else if (type == WordType.THUNDER_WORD) {
				showRandomWord(r.getThunderWordList());
			}
		} else {
			dataReady = false;
		}
	}

	private void bindLikest() {
		likestView.setSelectedPersonId(starInfo.getStarId());
		likestView.setData(personVoteData.getMyLikePersons());
	}

	final void refreshVote() {
		cheerVoteView.setVotes(personVoteData.getTotalNum(), personVoteData.getSupportNum(), personVoteData.getThunderNum());
	}

	private void cancelPicTask() {
		if (picTask != null) {
			picTask.cancel(true);
			picTask = null;
		}
	}

	/**
	 * With no resource item or an empty picture list, the gif view gets an empty default image.
	 * Otherwise any running load is cancelled before a new one starts, so only the latest task can
	 * deliver bitmaps.
	 */
	final void loadPictures() {
		if (personVoteData.getResourceListItem() != null) {
			List<String> pics = personVoteData.getResourceListItem().getPiclist();
			if (pics == null || pics.size() <= 0) {
				if (gifView != null) {
					gifView.setDefaultImage("");
				}
			} else {
				cancelPicTask();
				picTask = new PicLoadTask();
				picTask.execute();
			}
		} else {
			if (gifView != null) {
				gifView.setDefaultImage("");
			}
		}
	}

	/**
	 * Runs loadBitmaps off the UI thread and showBitmaps back on it. A task cancelled through
	 * cancelPicTask never reaches onPostExecute.
	 */
	class PicLoadTask extends AsyncTask<Void, Void, ArrayList> {
		@Override
		protected ArrayList doInBackground(Void... params) {
			return loadBitmaps(params);
		}

		@Override
		protected void onPostExecute(ArrayList result) {
			showBitmaps(result);
		}

		/**
		 * gifView is null after onDestroy, so a late result is dropped. A non-empty list becomes
		 * the animation frames. If no bitmap loaded, the first picture URL becomes the default
		 * image. A missing resource item gives an empty default. A present item with an empty list
		 * sets nothing.
		 */
		protected void showBitmaps(ArrayList bitmapList) {
			try {
				if (gifView != null) {
					if (bitmapList != null && bitmapList.size() > 0) {
						gifView.setImageBitmap(bitmapList);
					} else {
						if (personVoteData != null && personVoteData.getResourceListItem() != null) {
							List<String> pics = personVoteData.getResourceListItem().getPiclist();
							if (pics != null && pics.size() > 0) {
								gifView.setDefaultImage(pics.get(0));
							}
						} else {
							gifView.setDefaultImage("");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Loads each URL in order and skips URLs whose bitmap comes back null, so the list can be
		 * shorter than the picture list or empty.
		 */
		protected ArrayList loadBitmaps(Void... params) {
			ArrayList<BitmapDrawable> bitmapList = new ArrayList<BitmapDrawable>();
			if (personVoteData != null && personVoteData.getResourceListItem() != null) {
				List<String> pics = personVoteData.getResourceListItem().getPiclist();
				if (pics != null && pics.size() > 0) {
					for (int i = 0; i < pics.size(); i++) {
						Bitmap bitmap = DayRankResourceController.getInstance(FifteenApplication.getAppContext()).loadBitmap(pics.get(i));
						if (bitmap != null) {
							BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
							bitmapList.add(bitmapDrawable);
						}
					}
				}
			}
			return bitmapList;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a milk count changed on another screen is fetched again; the
		// new value arrives through onMilkUpdated.
		cheerController.loadMilkNum();
	}

	private void animateGrass() {
		// Slides the grass up from one of its own heights below its place to its place over 400ms;
		// the listener carries on the entry sequence.
		TranslateAnimation grassAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		grassAnim.setDuration(400);
		grassAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		grassAnim.setAnimationListener(new PersonalCheerSwitchAnimationListener(this));
		grassView.startAnimation(grassAnim);
	}

	/**
	 * The protection view slides in from 45dp to the left and the right panel from its own
	 * measured width to the right, both over 300ms with overshoot. Only the protection animation
	 * has a listener. setAnimation only attaches the animations, so they play when the views are
	 * next drawn.
	 */
	final void animateRight() {
		int delta = DeviceInfoUtils.dipToPx(45);
		TranslateAnimation protectionAnim = new TranslateAnimation(-1.0f * delta, 0, 0, 0);
		protectionAnim.setDuration(300);
		protectionAnim.setInterpolator(new OvershootInterpolator());

		int width = rightView.getMeasuredWidth();
		TranslateAnimation rankAnim = new TranslateAnimation(1.0f * width, 0, 0, 0);
		rankAnim.setDuration(300);
		rankAnim.setInterpolator(new OvershootInterpolator());

		protectionAnim.setAnimationListener(new PersonalCheerShowAnimationListener(this));
		protectView.setAnimation(protectionAnim);
		rightView.setAnimation(rankAnim);
	}

	final void animateLikest() {
		// The start offset is -0.1 × 60dp = -6dp, so the list drops in from 6dp above its place.
		TranslateAnimation likeAnim = new TranslateAnimation(0, 0, -0.1f * DeviceInfoUtils.dipToPx(60), 0);
		likeAnim.setDuration(300);
		likeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		likeAnim.setAnimationListener(new PersonalCheerChainAnimationListener(this));
		likestView.setAnimation(likeAnim);
	}

	final void animateTop() {
		// Grows the top view from zero size about its center, with a bounce.
		ScaleAnimation topAnim = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		topAnim.setDuration(300);
		topAnim.setInterpolator(new BounceInterpolator());
		topAnim.setAnimationListener(new PersonalCheerListAnimationListener(this));
		topView.startAnimation(topAnim);
	}

	/**
	 * Pivots at the bottom-left corner, so the bubble grows out of that corner after an 800ms
	 * delay. dataReady is cleared while it plays.
	 */
	final void showBubble() {
		bubbleLayout.setVisibility(View.VISIBLE);
		bubbleLayout.clearAnimation();
		ScaleAnimation bubbleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		bubbleAnim.setDuration(300);
		bubbleAnim.setInterpolator(new BounceInterpolator());
		bubbleAnim.setStartOffset(800);
		bubbleAnim.setAnimationListener(new PersonalCheerFadeAnimationListener(this));
		dataReady = false;
		bubbleLayout.startAnimation(bubbleAnim);
	}

	/**
	 * Posts the start runnable instead of running it inline, so it runs after the current bind
	 * call returns.
	 */
	private void resetWord() {
		wordIndex = 0;
		handler.post(new PersonalCheerStartRunnable(this));
	}

	/**
	 * Mirrors showBubble, shrinking into the same corner with no delay. The layout is made visible
	 * first, because an animation on a hidden view would not be seen.
	 */
	final void hideBubble() {
		bubbleLayout.setVisibility(View.VISIBLE);
		bubbleLayout.clearAnimation();
		ScaleAnimation bubbleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		bubbleAnim.setDuration(300);
		bubbleAnim.setInterpolator(new BounceInterpolator());
		bubbleAnim.setAnimationListener(new PersonalCheerAnimationListener(this));
		bubbleLayout.startAnimation(bubbleAnim);
	}

	/**
	 * errorCode 0 is success. A missing star info is filled from the intent's star, because
	 * bindRank reads its name, level and title. dataReady is set after bindData, which overrides a
	 * false from showWordOf. On the reload path showBubble clears it again. Vote counts animate
	 * with type -1 on reload.
	 */
	public void onVoteResult(CheerPersonVoteData rankMilkData, int errorCode) {
		tipView.setLoading(false);
		if (errorCode == 0) {
			personVoteData = rankMilkData;
			if (personVoteData.getStarInfo() == null) {
				personVoteData.setStarInfo(starInfo);
			}
			bindData();
			dataReady = true;
			if (loaded) {
				if (gifView != null) {
					gifView.reset();
				}
				loadPictures();
				showBubble();
				cheerVoteView.animateVotes(-1, personVoteData.getTotalNum(), personVoteData.getSupportNum(), personVoteData.getThunderNum());
			} else {
				animateGrass();
			}
		} else {
			dataReady = false;
			ToastUtil.showResToastQuietly(this, R.string.network_error_tips);
		}
	}

	public boolean handleBackPress() {
		// Returns the current dataReady value as the result.
		return dataReady;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.protect_view:
			HashMap<String, String> map = new HashMap<String, String>();
			// The target page gets the star id under the same "star_info" key that this activity
			// reads.
			map.put("star_info", starInfo.getStarId());
			JumpManager.getInstance().openPageWithParams(this, "uto://client/milk/guardsrank", map);
			break;
		}
	}

	/**
	 * Event 1 sizes the surface to the flower button's position plus 30dp and runs the hide
	 * runnable at once, removing any pending one, so a running flower sequence stops before the
	 * new one starts. The new sequence is then scheduled to hide after 2000ms. Event 2 replays the
	 * picture animation and posts a reset after 3000ms. Other values do nothing.
	 */
	public void onFlowerEvent(int event) {
		if (event == 1) {
			flowerDuration = 250;
			Point flowerPoint = cheerVoteView.getFlowerLocation();
			flowerSurfaceView.setSize(flowerPoint.x + DeviceInfoUtils.dipToPx(30), flowerPoint.y);
			flowerHideRunnable.run();
			handler.removeCallbacks(flowerHideRunnable);
			flowerSurfaceView.setVisibility(View.VISIBLE);
			flowerShown = false;
			flowerSurfaceView.addFlower(R.drawable.btn_game_flower, true);
			handler.post(flowerStartRunnable);
			handler.postDelayed(flowerHideRunnable, 2000);
		} else if (event == 2) {
			if (gifView != null) {
				gifView.clearAnimation();
				gifView.playAnimation();
			}
			handler.postDelayed(new PersonalCheerResetRunnable(this), 3000);
		}
	}

	/**
	 * Vote type 256 takes the flower path and 257 the thunder path, updating the local counts
	 * without a reload. Flower with total 10, support 4, milk 5 gives total 11, support 5, milk 4.
	 * Thunder with total 10, thunder 2, milk 5 gives total 9, thunder 3, milk 3. Any other type
	 * only refreshes and syncs the total.
	 */
	public void onVoteAction(int voteType) {
		personVoteData.getStarInfo().refresh();
		if (voteType == 256) {
			showWordOf(WordType.FLOWER_WORD);
			int totalNum = personVoteData.getTotalNum();
			int flowerNum = personVoteData.getSupportNum() + 1;
			totalNum++;

			personVoteData.setSupportNum(flowerNum);
			personVoteData.setTotalNum(totalNum);

			int milkNum = personVoteData.getMyMilkNum() - 1;
			personVoteData.setMyMilkNum(milkNum);

			cheerVoteView.animateVotes(voteType, totalNum, flowerNum, personVoteData.getThunderNum());
		} else if (voteType == 257) {
			showWordOf(WordType.THUNDER_WORD);
			int totalNum = personVoteData.getTotalNum();
			int thunderNum = personVoteData.getThunderNum() + 1;
			totalNum--;

			int milkNum = personVoteData.getMyMilkNum() - 2;
			personVoteData.setMyMilkNum(milkNum);

			personVoteData.setThunderNum(thunderNum);
			personVoteData.setTotalNum(totalNum);
			cheerVoteView.animateVotes(voteType, totalNum, personVoteData.getSupportNum(), thunderNum);
		}

		int newTotalNum = personVoteData.getTotalNum();
		// Copies the new total into the star info so it carries the same count as the vote data.
		personVoteData.getStarInfo().setTotalNum(newTotalNum);

		bindMilk();
	}

	public void onVoteError(int errorCode) {
		// Code 1003 opens a dialog saying the milk bottles are not enough; every other code is
		// shown as a toast of the bare number.
		if (errorCode == 1003) {
			DialogHelper.showTitleBodyDialog(this, "", "您的奶瓶数量不足，请充值后使用", "", "", new PersonalCheerBuyCallback(this));
		} else {
			ToastUtil.showToast(this, errorCode + "");
		}
	}

	/**
	 * While data is ready the new star is ignored and the likes list reselects the current star.
	 * Otherwise the new star replaces the current one and is loaded with loaded set, so its result
	 * takes the reload path. The loading tip is not turned back on.
	 */
	public void onStarChanged(StarInfo starInfo) {
		if (dataReady) {
			if (likestView != null && this.starInfo != null) {
				likestView.selectPerson(this.starInfo.getStarId());
			}
		} else {
			this.starInfo = starInfo;
			loaded = true;
			loadData();
		}
	}

	public void onMilkUpdated(ValueHolder holder) {
		// Milk can arrive before the first vote result, when there is nothing to update yet.
		if (personVoteData != null && holder != null) {
			personVoteData.setMyMilkNum(holder.getValue());
			bindMilk();
		}
	}
}
