/*
 * Shows a video or pause ad over the host player and reports its progress. loadAd takes the ad
 * either from the session's preloaded cache or from a request processor. Both paths post the
 * result to the main thread, where receive or fail update the state and tell the AdListener. The
 * player then calls attachTo to build the overlay and informAdPrepared to start the half-second
 * ticker that drives the countdown and exposure pings. informAdFinished or informAdSkipped records
 * the play and sends the monitor ping once. The flags prepared, done and ticking decide what each
 * tick and finish do.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ads.data.AdCacheEntry;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.service.AdCallback;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPlayRecord;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdRequestProcessor;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdSchedule;
import com.tencent.ads.service.AdService;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.UserSession;
import com.tencent.ads.utility.AdUtil;
import com.tencent.ads.utility.SLog;

import java.util.ArrayList;

public class AdView extends FrameLayout {

	private static final String TAG = "AdView";

	/** the ad's overlay refreshes its count down this often (ms) */
	private static final int TICK = 500;

	/**
	 * Why an ad was skipped; informAdSkipped only logs the cause, and every cause ends the ad the
	 * same way.
	 */
	public enum SkipCause {
		USER_SKIP, USER_RETURN, PLAY_FAILED, PLAY_STUCK, REQUEST_TIMEOUT, OTHER_REASON
	}

	/**
	 * Bound to the main looper; request callbacks are posted here so receive and fail run on the
	 * UI thread, and the ticker repeats here.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private AdListener adListener;
	private AdRequest adRequest;
	private AdResponse adResponse;
	/**
	 * The running request, kept so a later loadAd or close can cancel it; it stays null when the
	 * ad came from the cache.
	 */
	private AdRequestProcessor processor;
	private boolean miniView;
	/**
	 * Set once the player reports the ad playing; until then ticks send no exposure pings and
	 * finish records no play.
	 */
	private boolean prepared;
	/**
	 * Set by finish so the end path runs once per load; loadAd clears it again.
	 */
	private boolean done;
	private int totalDuration; // seconds, sum of the ad videos
	/**
	 * The in-app landing page while it is shown; a non-null value blocks opening another one.
	 */
	private View landingView;
	/**
	 * Countdown label; it is null when the config hides it or the overlay has been torn down, so
	 * onTick checks it.
	 */
	private TextView countView;
	/**
	 * True while the ticker should keep reposting itself.
	 */
	private boolean ticking;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			// Once ticking is cleared, a run that was already queued ends here without reposting.
			if (!ticking) {
				return;
			}
			onTick();
			// Reposting every TICK ms updates the countdown and the pings twice a second.
			handler.postDelayed(this, TICK);
		}
	};

	public AdView(Context context) {
		super(context);
		AdUtil.init(context);
	}

	/**
	 * Also hands the listener to the current request, so a listener set after loadAd still reaches
	 * it; loadAd copies it into each new request.
	 */
	public void setAdListener(AdListener listener) {
		this.adListener = listener;
		if (adRequest != null) {
			adRequest.setAdListener(listener);
		}
	}

	/**
	 * Stored in the AppAdConfig singleton, so it applies to every AdView in the process, not just
	 * this one.
	 */
	public void setAdServieHandler(AdServiceHandler handler) {
		AppAdConfig.getInstance().setAdServiceHandler(handler);
	}

	/**
	 * Rebuilds the overlay only while attached; otherwise attachTo builds it later in the new
	 * mode.
	 */
	public void setMiniView(boolean mini) {
		this.miniView = mini;
		if (getParent() != null) {
			buildOverlay();
		}
	}

	public void loadAd(AdRequest request) {
		if (request == null) {
			return;
		}
		// Cancels any request still running for an earlier load before the state is reset.
		if (processor != null) {
			processor.cancel();
			processor = null;
		}
		adRequest = request;
		adResponse = null;
		prepared = false;
		done = false;
		request.setAdListener(adListener);
		// Copies the request's user identity into the shared session before the ad is fetched.
		UserSession session = UserSession.getInstance();
		session.setUin(request.getUin());
		session.setLoginCookie(request.getLoginCookie());
		session.setMid(request.getMid());
		// The device comes from the listener, so without a listener the session keeps its earlier
		// value.
		if (adListener != null) {
			session.setDevice(adListener.getDevice());
		}
		AdSchedule.getInstance().start();

		// Both outcomes are posted to the main handler, so receive and fail run on the UI thread,
		// and a cached result below is still delivered only after loadAd returns.
		final AdCallback callback = new AdCallback() {
			@Override
			public void onFailed(final ErrorCode errorCode) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						fail(errorCode);
					}
				});
			}

			@Override
			public void onResponse(final AdResponse response) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						receive(response);
					}
				});
			}
		};

		AdCacheEntry cached = session.findAdData(request);
		// A cache entry counts only when it holds a response or an error; an entry with neither
		// falls through to a network request.
		if (cached != null && (cached.getAdResponse() != null || cached.getErrorCode() != null)) {
			// the ad preloaded for this video (AdService.preLoadAd) is used once
			session.setCurrentAdData(null);
			if (cached.getAdResponse() != null) {
				callback.onResponse(cached.getAdResponse());
			} else {
				callback.onFailed(cached.getErrorCode());
			}
			return;
		}
		// With no cached result, a new processor fetches the ad and reports through the same
		// callback.
		processor = new AdRequestProcessor(request);
		processor.setListener(callback);
		AdService.getInstance().doRequest(processor);
	}

	private void fail(ErrorCode errorCode) {
		SLog.d(TAG, "onFailed " + errorCode);
		// Records the error on the request's monitor before the listener hears of it.
		if (adRequest != null) {
			adRequest.getAdMonitor().setErrorCode(errorCode);
		}
		if (adListener != null) {
			adListener.onFailed(errorCode);
		}
	}

	private void receive(AdResponse response) {
		// Drops the response when no request is loaded or the response is null.
		if (adRequest == null || response == null) {
			return;
		}
		adResponse = response;
		adRequest.setAdResponse(response);
		AdItem[] items = response.getAdItems();
		int type = adRequest.getAdType();
		// Type 2 is the pause ad: it needs no video items, so the listener gets an empty array and
		// totalDuration is left unchanged.
		if (type == 2) {
			// pause ad: an image, shown when the player attaches the view
			if (adListener != null) {
				adListener.onReceiveAd(new AdVideoItem[0], type);
			}
			return;
		}
		// Only items that carry a video are kept, and their durations add up to totalDuration for
		// the countdown; for example, videos of 15 and 30 seconds give 45.
		ArrayList<AdVideoItem> videos = new ArrayList<AdVideoItem>();
		totalDuration = 0;
		if (items != null) {
			for (AdItem item : items) {
				if (item != null && item.getVideoItem() != null) {
					videos.add(item.getVideoItem());
					totalDuration += item.getVideoItem().getDuration();
				}
			}
		}
		// A response with no playable video is reported as failure code 101 instead of an empty
		// ad.
		if (videos.isEmpty()) {
			fail(new ErrorCode(101, "no ad for this vid."));
			return;
		}
		if (adListener != null) {
			adListener.onReceiveAd(videos.toArray(new AdVideoItem[videos.size()]), type);
		}
	}

	public void attachTo(ViewGroup parent) {
		if (parent == null) {
			return;
		}
		// The view is moved only when the parent changes, and it is removed from the old parent
		// first because a view can have only one parent.
		ViewParent old = getParent();
		if (old != parent) {
			if (old instanceof ViewGroup) {
				((ViewGroup) old).removeView(this);
			}
			parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setVisibility(View.VISIBLE);
		buildOverlay();
		// A pause ad with items sends its exposure pings here, each time attachTo is called.
		if (adRequest != null && adRequest.getAdType() == 2 && adResponse != null) {
			AdItem[] items = adResponse.getAdItems();
			if (items != null && items.length > 0) {
				AdReporter.sendExposurePings(adResponse, 0, 0, true, true);
			}
		}
	}

	private void buildOverlay() {
		// Starts from an empty view each time, so a second call from setMiniView or attachTo
		// replaces the controls instead of duplicating them.
		removeAllViews();
		countView = null;
		if (adRequest == null) {
			return;
		}
		AppAdConfig config = AppAdConfig.getInstance();
		AdItem item = firstItem();
		// Pause ad: the first item's thumbnail fills the view, tapping it opens the landing page,
		// and the corner button closes the whole ad view.
		if (adRequest.getAdType() == 2) {
			Bitmap image = item != null ? item.getThumbnail() : null;
			ImageView imageView = new ImageView(getContext());
			imageView.setImageBitmap(image);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openLanding();
				}
			});
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					Gravity.CENTER));
			addView(button("×", new OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			}), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
			return;
		}
		// A background-less view catches taps on the ad itself; it is added first, so the buttons
		// added later sit on top and take their own taps.
		View clickArea = new View(getContext());
		clickArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In mini view a tap opens the landing page only when the config allows fullscreen
				// clicks.
				if (AppAdConfig.getInstance().isSupportFullscreenClick() || !miniView) {
					openLanding();
				}
			}
		});
		addView(clickArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout top = new LinearLayout(getContext());
		top.setOrientation(LinearLayout.HORIZONTAL);
		if (config.isShowCountDown()) {
			countView = label("");
			top.addView(countView);
		}
		if (config.isShowSkip()) {
			String text = config.getSkipAdText();
			// An empty configured skip text falls back to the built-in label.
			top.addView(button(TextUtils.isEmpty(text) ? "跳过广告" : text, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adListener != null) {
						adListener.onSkipAdClicked();
					}
				}
			}));
		}
		addView(top, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));

		// The return button appears only in the full-size player.
		if (config.isShowReturn() && !miniView) {
			addView(button("返回", new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adListener != null) {
						adListener.onReturnClicked();
					}
				}
			}), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.LEFT));
		}

		LinearLayout bottom = new LinearLayout(getContext());
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		// The detail button needs one of the two config switches and a click URL on the first
		// item.
		if ((config.isShowDetail() || config.isShowAdDetailButton()) && item != null
				&& !TextUtils.isEmpty(item.getClickUrl())) {
			bottom.addView(button("了解详情", new OnClickListener() {
				@Override
				public void onClick(View v) {
					openLanding();
				}
			}));
		}
		// The full-screen button appears only in mini view, where it asks the listener to enlarge
		// the player.
		if (config.isShowFullScrn() && miniView) {
			bottom.addView(button("全屏", new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adListener != null) {
						adListener.onFullScreenClicked();
					}
				}
			}));
		}
		addView(bottom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		// Fills in the countdown at once instead of waiting for the next tick.
		onTick();
	}

	private TextView label(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		// Semi-transparent black, so the white text stays readable over any video frame.
		view.setBackgroundColor(0x80000000);
		// Padding is in raw pixels and is not scaled by screen density.
		view.setPadding(12, 6, 12, 6);
		return view;
	}

	private TextView button(String text, OnClickListener listener) {
		TextView view = label(text);
		view.setOnClickListener(listener);
		return view;
	}

	private AdItem firstItem() {
		if (adResponse == null || adResponse.getAdItems() == null || adResponse.getAdItems().length == 0) {
			return null;
		}
		return adResponse.getAdItems()[0];
	}

	/** index of the ad item playing at the given position (ms), by the items' durations */
	private int currentIndex(int positionMs) {
		AdItem[] items = adResponse != null ? adResponse.getAdItems() : null;
		if (items == null) {
			// -1 means there is no response; an empty item array also ends with -1 at the fallback
			// below.
			return -1;
		}
		// end is the running end time in ms. For durations of 5 and 10 s, the ends are 5000 and
		// 15000, so 7000 ms maps to index 1; 20000 ms passes both ends and falls back to the last
		// item.
		int end = 0;
		for (int i = 0; i < items.length; i++) {
			end += items[i].getDuration() * 1000;
			if (positionMs < end) {
				return i;
			}
		}
		return items.length - 1;
	}

	private void onTick() {
		int position = getAdPlayedDuration();
		if (countView != null) {
			// Countdown in whole seconds, never negative; for example, a total of 45 s at 12700 ms
			// gives 45 - 12 = 33.
			int left = Math.max(0, totalDuration - position / 1000);
			countView.setText(String.valueOf(left));
		}
		// Exposure pings go out only while the ad plays, that is after informAdPrepared and before
		// finish.
		if (prepared && !done && adResponse != null) {
			int index = currentIndex(position);
			if (index >= 0) {
				// start is where the current item began, so the ping gets the seconds into that
				// item; for durations of 5 and 10 s at 7400 ms, the index is 1, start is 5000 and
				// the ping gets 2 s.
				int start = 0;
				for (int i = 0; i < index; i++) {
					start += adResponse.getAdItems()[i].getDuration() * 1000;
				}
				AdReporter.sendExposurePings(adResponse, index, (position - start) / 1000, false, false);
			}
		}
	}

	private void openLanding() {
		AdItem[] items = adResponse != null ? adResponse.getAdItems() : null;
		// Uses the item playing now; a -1 from currentIndex falls back to the first item.
		AdItem item = items != null && items.length > 0 ? items[Math.max(0, currentIndex(getAdPlayedDuration()))]
				: null;
		// Nothing opens without a click URL or while a landing page is already shown.
		if (item == null || TextUtils.isEmpty(item.getClickUrl()) || landingView != null) {
			return;
		}
		String url = item.getClickUrl();
		// The click is reported before any page opens, even if the browser launch then fails.
		AdReporter.sendClickPings(item.getClickReports(), false);
		if (adListener != null) {
			adListener.onLandingViewWillPresent();
		}
		if (AppAdConfig.getInstance().getOpenLandingPageWay() == AppAdConfig.BROWSER) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK is required because the view's context need not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				getContext().startActivity(intent);
			} catch (Exception e) {
				SLog.e(TAG, "open landing page: " + e.getMessage());
			}
			// In browser mode nothing stays open in the app, so the listener is told the page
			// closed right after the launch attempt, whether or not it succeeded.
			if (adListener != null) {
				adListener.onLandingViewClosed();
			}
			return;
		}
		FrameLayout page = new FrameLayout(getContext());
		page.setBackgroundColor(Color.WHITE);
		WebView webView = new WebView(getContext());
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		page.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		page.addView(button("关闭", new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLandingView();
			}
		}), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		landingView = page;
		View root = getRootView();
		// The page goes on the root view so it covers the whole window rather than just the ad; if
		// the root is not a ViewGroup, this view hosts it.
		ViewGroup host = root instanceof ViewGroup ? (ViewGroup) root : this;
		host.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(url);
		if (adListener != null) {
			adListener.onLandingViewPresented();
		}
	}

	public boolean hasLandingView() {
		return landingView != null;
	}

	public void closeLandingView() {
		if (landingView == null) {
			return;
		}
		ViewParent parent = landingView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(landingView);
		}
		// The WebView is the page's first child because openLanding adds it first; destroying it
		// releases its resources.
		if (landingView instanceof ViewGroup && ((ViewGroup) landingView).getChildAt(0) instanceof WebView) {
			((WebView) ((ViewGroup) landingView).getChildAt(0)).destroy();
		}
		landingView = null;
		if (adListener != null) {
			adListener.onLandingViewClosed();
		}
	}

	public void close() {
		// Stops ticking and loading but leaves done and prepared alone, so no play is recorded
		// here.
		ticking = false;
		handler.removeCallbacks(ticker);
		if (processor != null) {
			processor.cancel();
			processor = null;
		}
		closeLandingView();
		removeAllViews();
		countView = null;
		ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(this);
		}
	}

	/** the ad video is prepared and starts playing */
	public void informAdPrepared() {
		prepared = true;
		if (adRequest != null) {
			// Start time on the monitor, which finish later closes with recordAdTotalTime.
			adRequest.getAdMonitor().setStartTime(System.currentTimeMillis());
		}
		AdItem item = firstItem();
		if (item != null && adResponse != null) {
			AdReporter.sendImpressionPing(adResponse, item);
		}
		// The guard keeps a second call from starting another ticker loop, which would double the
		// tick rate.
		if (!ticking) {
			ticking = true;
			handler.post(ticker);
		}
	}

	/** all ad videos played to the end */
	public void informAdFinished() {
		// An ad that already finished or was skipped is ignored, so the end pings and the monitor
		// ping go out once.
		if (done) {
			return;
		}
		if (adResponse != null && adResponse.getAdItems() != null) {
			// Each item gets a final exposure ping with its full duration as the played time.
			for (int i = 0; i < adResponse.getAdItems().length; i++) {
				AdReporter.sendExposurePings(adResponse, i, adResponse.getAdItems()[i].getDuration(), false, true);
			}
		}
		finish(false);
	}

	public void informAdSkipped(SkipCause cause) {
		SLog.d(TAG, "informAdSkipped " + cause);
		if (done) {
			return;
		}
		finish(true);
	}

	private void finish(boolean skipped) {
		// done is set and the ticker stopped even without a request, so later ticks send no pings
		// and later informs return early.
		done = true;
		ticking = false;
		handler.removeCallbacks(ticker);
		if (adRequest == null) {
			return;
		}
		// The play counts only if the ad actually started; an ad that ended before
		// informAdPrepared sends only the monitor ping.
		if (prepared && adResponse != null) {
			AdPlayRecord record = AdPlayRecord.getInstance();
			record.incrementPlayedAmount();
			record.updateLastPlayedTime();
			AdItem[] items = adResponse.getAdItems();
			if (items != null) {
				for (AdItem item : items) {
					// Every item's id is marked played, not only the one on screen.
					record.markAdPlayed(item.getOid());
				}
			}
			AdConfig.getInstance().recordAdPlayTime();
		}
		adRequest.getAdMonitor().setSkip(skipped);
		adRequest.getAdMonitor().recordAdTotalTime(System.currentTimeMillis());
		AdReporter.sendMonitorPing(adRequest.getAdMonitor());
	}

	/** the main video started */
	public void informVideoPlayed() {
		SLog.d(TAG, "informVideoPlayed");
	}

	/** the main video ended (post-roll ads follow) */
	public void informVideoFinished() {
		SLog.d(TAG, "informVideoFinished");
	}

	/** milliseconds of the ad played so far */
	public int getAdPlayedDuration() {
		// Returns 0 without a listener; currentIndex then points at the first item and the
		// countdown shows the full total.
		return adListener != null ? adListener.reportPlayPosition() : 0;
	}

	/** length of the main video (seconds) as the ad server gave it */
	public int getVideoDuration() {
		return adResponse != null ? adResponse.getVideoDuration() : 0;
	}

	/** the ad server marks no warning videos in the replies this SDK reads */
	public boolean isWarnerVideo() {
		return false;
	}

	/** touches on the player over an in-video ad: a tap inside the ad opens its page */
	public boolean onTouchEvent(View view, MotionEvent event) {
		// An overload that takes the player's view, not View.onTouchEvent; only a finger-up while
		// the ad is attached counts as a tap.
		if (getParent() == null || event == null || event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		openLanding();
		// True when an in-app landing page is now shown or already was; browser mode leaves
		// landingView null and so returns false.
		return landingView != null;
	}
}
