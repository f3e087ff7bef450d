/*
 * Drives a reward overlay on the player. handleEvent takes player and bottle info, starts a
 * 10-second poll once bottle info is present, and cancels that poll on other ids. checkReward adds
 * play time to values kept by OrientationUtils. When a level's threshold is reached, it starts a
 * 10-second countdown that shows the timer, and a tap on the cover then requires login and plays
 * the plug animation. The Timer thread reaches the views only through handler.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.MilkBottleInfo;
import com.tencent.fifteen.murphy.model.ticket.FreeTicketManager;
import com.tencent.fifteen.murphy.view.player.PlayerInfo;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;
import com.tencent.fifteen.publicLib.task.TaskScheduler;
import com.tencent.fifteen.publicLib.utils.OrientationUtils;
import com.tencent.fifteen.stat.MtaReporter;
import com.tencent.ona.player.event.Event;

import java.util.Timer;

public class MilkBottleController extends PlayerEventHandler implements View.OnClickListener {
	private String tag = "MilkBottleViewController";

	private View rootView;
	private ImageView coverView;
	private TextView timerView;
	private TextView plugView;

	private ImageFetcher imageFetcher;

	private MilkBottleInfo milkBottleInfo;
	boolean imageLoaded = false;
	int countdownSeconds = 10;
	private Timer countdownTimer;

	private String pollingId;
	Context context;
	PlayerInfo playerInfo;

	/**
	 * Created during field initialisation, so it posts to the looper of the thread that constructs
	 * this controller, and the Timer thread's ticks reach the views through it.
	 */
	Handler handler = new MilkBottleHandler(this);

	public MilkBottleController(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;
		initViews();
	}

	private void initViews() {
		if (context instanceof ImageFetcherActivity) {
			imageFetcher = ((ImageFetcherActivity) context).getImageFetcher();
		}

		coverView = (ImageView) rootView.findViewById(R.id.milk_bottle_cover);
		timerView = (TextView) rootView.findViewById(R.id.milk_bottle_timer);
		plugView = (TextView) rootView.findViewById(R.id.milk_bottle_plug);

		coverView.setOnClickListener(this);
	}

	private void setBottleInfo(MilkBottleInfo milkBottleInfo) {
		this.milkBottleInfo = milkBottleInfo;
		loadCover();
	}

	/**
	 * Does nothing until both bottle info and an image fetcher exist, and the fetcher is only set
	 * when the context is an ImageFetcherActivity.
	 */
	final void loadCover() {
		if (milkBottleInfo == null || imageFetcher == null) {
			return;
		}
		ImageWorker.LoadOptions options = new ImageWorker.LoadOptions();
		options.scaleType = ImageView.ScaleType.FIT_XY;
		imageFetcher.loadImage(milkBottleInfo.getImageUrl(),
				new ImageLoadCallback(this), coverView,
				options);
	}

	void showTimer(String value) {
		rootView.setVisibility(View.VISIBLE);
		timerView.setVisibility(View.VISIBLE);
		timerView.setText(value);
		plugView.setVisibility(View.GONE);
		coverView.setClickable(true);

	}

	final void hide() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		rootView.setVisibility(View.GONE);
		coverView.setClickable(false);
	}

	/**
	 * Cancels the countdown before the plug replaces the timer, so no further tick is scheduled
	 * during the 1.1 s, 120-pixel upward move.
	 */
	private void playPlugAnimation() {
		FreeTicketManager.getInstance().sendShareSign();
		stopCountdown();
		timerView.setVisibility(View.GONE);
		plugView.setVisibility(View.VISIBLE);
		coverView.setClickable(false);

		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -120);
		animation.setAnimationListener(new PlugAnimationListener(this));

		animation.setDuration(1100);
		plugView.startAnimation(animation);
	}

	/**
	 * Cancels any running timer before resetting to 10, so repeated rewards never run two
	 * countdowns; the first tick fires at once.
	 */
	private void startCountdown() {
		countdownSeconds = 10;
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTask(this), 0, 1000);
	}

	final void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	private void unregisterPoll() {
		TaskScheduler.getInstance().cancel(pollingId);
	}

	/**
	 * Polls every 10 s, starting at once. Each call first cancels the task stored last, so only
	 * one poll runs at a time.
	 */
	private void registerPoll() {
		if (pollingId != null) {
			unregisterPoll();
		}
		pollingId = TaskScheduler.getInstance().schedule(new PlayerTimerTask(this),
				0L, 10000L, false);
	}

	/**
	 * Without bottle info or a loaded cover, it asks the handler to retry loadCover and counts
	 * nothing.
	 */
	final void checkReward() {
		if (milkBottleInfo == null || !imageLoaded) {
			handler.sendEmptyMessage(102);
			return;
		}

		long lastRewardTime = OrientationUtils.getLastRewardTime();
		long timePassedAfterLastReward = System.currentTimeMillis()
				- lastRewardTime;
		// A stored time of 0, or more than 24 hours since the last reset, restarts at level 0.
		// lastRewardTime is written only by resetReward, so levels clear a day after the reset,
		// not after the last reward.
		if (lastRewardTime == 0 || timePassedAfterLastReward > 86400000L) {
			resetReward();
		} else {
			// Each call adds 10 s, the same as the poll interval.
			long playTime = OrientationUtils.getPlayTime() + 10000L;
			OrientationUtils.setPlayTime(playTime);

			int level = OrientationUtils.getLevel();

			// the required play time grows geometrically with each reward level
			long needPlayTime = (long)Math.pow(milkBottleInfo.getTotalNum(), level)
					* milkBottleInfo.getMilkNum() * 60 * 1000;
			// With getTotalNum 2, getMilkNum 3 and level 1, the need is 2 * 3 * 60000 = 360000 ms,
			// which is 36 calls; level 0 needs getMilkNum minutes. Play time is kept after a
			// reward and counts toward the next level.
			if (playTime >= needPlayTime) {
				startCountdown();
				OrientationUtils.setLevel(level + 1);
			}
		}
	}

	private void resetReward() {
		OrientationUtils.setLevel(0);
		OrientationUtils.setPlayTime(0L);
		OrientationUtils.setLastRewardTime(System
				.currentTimeMillis());
	}

	@Override
	public boolean handleEvent(Event event) {
		boolean ret = false;
		// Returns true only for 20010, which supplies the bottle info.
		switch (event.getId()) {
		case 10:
		case 11:
		case 102:
			unregisterPoll();
			break;
		case 1:
			playerInfo = (PlayerInfo) event.getMessage();
			break;
		case 20010:
			setBottleInfo((MilkBottleInfo) event.getMessage());
			ret = true;
			break;
		case 101:
			if (milkBottleInfo != null) {
				registerPoll();
			}
			break;
		default:
			break;

		}
		return ret;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.milk_bottle_cover:
			requireLoginThenPlay();
			MtaReporter.reportEvent("bo_live_milklist");
			break;
		}
	}

	/**
	 * When neither login type is active, it registers a PlayerLoginCallback and starts the login
	 * check instead of playing the animation.
	 */
	private void requireLoginThenPlay() {
		if(!LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ) &&
				!LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN)) {
			LoginActivity.addListener(new PlayerLoginCallback(this));
			LoginManager.getInstance().checkLoginState(context);
		} else {
			playPlugAnimation();
		}
	}
}
