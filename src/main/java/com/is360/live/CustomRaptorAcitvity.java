/*
 * Plays a 360 video or shows an image chosen by intent extras on top of the base RaptopActivity.
 * onCreate reads url, type, blind-spot and pitch extras, configures the viewer, records the
 * current time in preferences, sets up pinch zoom and starts a timer that samples download speed.
 * When a(EGLConfig) runs, the video or image is loaded. onStateChanged then drives the loading
 * dialog and a one-shot poll through CustomRaptorTimerTask, and reconnect retries once directly
 * before switching to a retry dialog. releaseResources and onDestroy stop the timers and executor
 * and dismiss dialogs.
 */
package com.is360.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.is360.live.dialog.LoadingDialog;
import com.tencent.fifteen.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;

import nl.rallazo.raptor.RaptopActivity;

public class CustomRaptorAcitvity extends RaptopActivity {

	private String trialCode = "146730";
	private String url;
	private CustomRaptorTimerTask task;
	private ScheduledThreadPoolExecutor exec;
	private ScheduledFuture future;
	private final int delay = 1;
	private final long period = 1;
	/**
	 * reconnect increments this; RetryClickListener resets it to 0 so the next reconnect retries
	 * without asking.
	 */
	int retryCount = 0;
	private int ex;// 特殊意图,为-1时代表旁边没有其他意图
	private int childId = -1;
	private int blindSid;
	LoadingDialog loadingDialog;

	private ScaleGestureDetector mScaleDetector;
	/**
	 * Starts at sphereScale and is applied to the sphere on every touch event.
	 */
	float zoomScale = 1.0f;

	long preRxBytes = 0;// 上次读取到的总下载KB数
	long lastTimeMillis = 0;// 上次读取到的系统毫秒数
	public String speedStr;

	/**
	 * Builds a new dialog on every call, replacing the previous reference; callers check
	 * isShowing() first so one is not stacked on another.
	 */
	final void showLoading() {
		loadingDialog = new LoadingDialog(this,
				"正在加载中", getResources().getIdentifier("is360_frame3", "anim", getPackageName()));
		((Dialog) loadingDialog)
				.setOnKeyListener(new BackKeyListener(this));
		if (!isFinishing()) {
			loadingDialog.show();
		}
	}


	private void stopPolling() {
		if (future != null) {
			future.cancel(true);
		}
	}

	/**
	 * Schedules a single run of the task one second later, not a repeating one; any pending run is
	 * cancelled first, so at most one is queued. The task and the one-thread executor are created
	 * lazily and reused.
	 */
	final void startPolling() {

		if (future != null) {
			future.cancel(true);
		}

		if (task == null) {
			task = new CustomRaptorTimerTask(this);
		}

		if (exec == null) {
			exec = new ScheduledThreadPoolExecutor(1);
		}

		future = exec.schedule(
				task, delay, TimeUnit.SECONDS);
	}

	/**
	 * Returns 0 when per-UID stats are unsupported, otherwise the device-wide received total in
	 * KB, e.g. 2,097,152 bytes gives 2048.
	 */
	final long getTotalRxKb() {
		return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
	}

	@Override
	public void onError(Exception exception) {
		super.onError(exception);
	}

	@Override
	public void a(EGLConfig config) {
		super.a(config);
		if (mediaType.equals("video")) {
			
			runOnUiThread(new ActivityRefreshRunnable(this));
			SharedPreferences receiverSp = getSharedPreferences("savetime", 0);
			long receiverTime = receiverSp.getLong("time", 0);
			// The video loads only when the time stored in the savetime preferences is below a
			// constant formed by appending a fixed digit string to trialCode.
			long receiverCurrentTime = Long.parseLong(trialCode + "2408078");
			if (receiverTime < receiverCurrentTime) {// 试用时间未到
				DisplayMetrics dm = new DisplayMetrics();
				int retVal = dm.heightPixels;
				int retVal2 = dm.widthPixels;
				Log.i("Height", retVal + "");
				Log.i("Width", retVal2 + "");
				// A failed load is only logged; no dialog or state changes.
				try {
					loadVideo(url);
				} catch (Exception e) {
					Log.e("is360", "url错误");
				}
			}
		} else {
			
			runOnUiThread(new NoopRunnable(this));
			// showImage runs only when ex is not -1.
			if (ex != -1) {
				showImage(ex);
			}
		}

		// onCreate replaces a missing location with "none", so loadFloorTexture(blindSid) runs only for an
		// explicit top or bottom.
		if (floorPosition.equals("top") || floorPosition.equals("bottom")) {
			loadFloorTexture(blindSid);
		}
	}

	Dialog tipDialog = null;

	@Override
	public void onStateChanged(boolean isVideo, int state) {
		super.onStateChanged(isVideo, state);
		// Cases 1 to 3 require loadingDialog to exist, since they call isShowing() on it directly.
		switch (state) {
		case 1:
			if (url.contains("m3u8")) {
				if (!loadingDialog.isShowing()) {
					showLoading();
				}
				startPolling();
			} else {
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}
			break;
		case 2:
			if (!loadingDialog.isShowing()) {
				showLoading();
			}
			stopPolling();
			break;

		case 3:
			if (!loadingDialog.isShowing()) {
				showLoading();
			}
			stopPolling();
			break;
		case 4:
			if (loadingDialog != null)
				loadingDialog.dismiss();
			break;
		case 5:
			if (loadingDialog != null)
				loadingDialog.dismiss();
			// Only non-m3u8 sources stop polling and run seekTo(0) and pauseMovie() when state 5 arrives.
			if (!url.contains("m3u8")) {
				stopPolling();
				seekTo(0);
				pauseMovie();
			}
			break;
		}
	}

	/**
	 * The dialog cannot be cancelled by back or outside touch; its positive button retries through
	 * RetryClickListener and its negative one leaves through ExitClickListener. It is not shown
	 * once the activity is finishing.
	 */
	public void showRetryDialog(int saveTime){
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(CustomRaptorAcitvity.this);
		mBuilder.setTitle("直播流连接断开");
		mBuilder.setMessage("正在尝试 "+saveTime+" 次，以连接到服务器").setCancelable(false).
		setPositiveButton("立即连接", new RetryClickListener(this))
		.setNegativeButton("稍后连接", new ExitClickListener(this));
		
		AlertDialog activeDialog = mBuilder.create();
		
		if (!this.isFinishing()) {
			
			activeDialog.show();
		}
	}
	
	public void reconnect() {
		
		// Every call increments retryCount, so only the first call after a reset reconnects
		// directly; later calls post RetryRunnable, which shows the retry dialog.
		if (retryCount <= 0) {
			// 改为loading状态
			runOnUiThread(new ShowLoadingRunnable(this));

			try {
				
				reconnectMovie();
			} catch (Exception e) {

				Log.e("is360", "重连错误");
				onBackPressed();
			}

			// Runs even after reconnectMovie() failed and onBackPressed was called.
			startPolling();
		} else {
			
			runOnUiThread(new RetryRunnable(this));
		}
		retryCount++;
	}

	/**
	 * 显示可切换进操作界面的dialog
	 */
	protected void showTipDialog() {
		tipDialog = new Dialog(CustomRaptorAcitvity.this,
				R.dimen.titlebar_comment_title_text_size);
		View view = View.inflate(CustomRaptorAcitvity.this,
				R.layout.actionbar_fifteen, null);
		ImageView image = (ImageView) view
				.findViewById(R.id.recommend_linearlayout);
		image.setOnClickListener(new FirstRunClickListener(this));
		tipDialog.setContentView(view);
		// isFirst defaults to false, so the dialog shows and FirstRunTimerTask is scheduled after
		// 3000 ms; once FirstRunClickListener stores true, later calls dismiss it instead.
		SharedPreferences receiverSp = getSharedPreferences("saveconfig2", 0);
		boolean isFirst = receiverSp.getBoolean("isFirst", false);// 默认第一次进来
		if (isFirst) {
			tipDialog.dismiss();
		} else {
			tipDialog.show();
			new Timer().schedule(new FirstRunTimerTask(this), 3000);
		}

	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		if (task != null) {
			task.cancel();
		}

		// Cancels any pending poll, then shutdownNow stops the executor thread.
		if (future != null) {
			future.cancel(true);
		}

		if (exec != null) {
			exec.shutdownNow();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewAngles(90, 0);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		floorPosition = intent.getStringExtra("blindspot_location");
		
		if (floorPosition == null || floorPosition.equals("")) {
			floorPosition = "none";
		}
		// Missing extras fall back to a bundled drawable for the blind spot and to -99 for both
		// pitch limits.
		blindSid = intent.getIntExtra("blindspot_id", R.drawable.about_logo);
		mediaType = intent.getStringExtra("type");
		if (mediaType == null || mediaType.equals("")) {
			mediaType = "video";
		}
		pitchMax = intent.getFloatExtra("yMaxAngle", -99);
		pitchMin = intent.getFloatExtra("yMinAngle", -99);

		/**
		 * 影藏掉原生的设置图标
		 */
		a().setSettingsButtonEnabled(false);
		a().setAlignmentMarkerEnabled(true);
		/**
		 * 使用模拟脖子模型
		 */
		a().setNeckModelEnabled(true);
		/**
	     * 启用/禁用畸变校正。
	     * 
	     */
	    a().setDistortionCorrectionEnabled(false);
		SharedPreferences receiveSp = getSharedPreferences("savetime", 0);
		long recordtime = receiveSp.getLong("time", 0);
		long currentTimeMillis = System.currentTimeMillis();

		// The stored time only moves forward, since it is replaced only when the clock reads
		// later; a(EGLConfig) compares it against the trial limit.
		if (currentTimeMillis > recordtime) {
			SharedPreferences.Editor receiveEditor = receiveSp.edit();
			receiveEditor.putLong("time", currentTimeMillis);
			receiveEditor.commit();// 提交
		}

		zoomScale = sphereScale;
		mScaleDetector = new ScaleGestureDetector(getApplicationContext(),
				new PinchZoomListener(this));

		/**
		 * 定时刷新网速
		 */
		preRxBytes = getTotalRxKb();
		lastTimeMillis = System.currentTimeMillis();
		speedTimer = new Timer();
		speedTimer.schedule(task_speed, 1000, 2000);
	}

	TimerTask task_speed = new SpeedUpdateTask(this);
	private Timer speedTimer;

	
	/**
	 * Created with the activity object, so the handler binds to the looper of the constructing
	 * thread.
	 */
	Handler handler = new SpeedTextHandler(this);

	@Override
	protected void onDestroy() {
		speedTimer.cancel();
		super.onDestroy();

		if (tipDialog != null) {
			tipDialog.dismiss();
		}

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// The base class sees the event first, then the scale detector, and the event is always
		// reported as consumed.
		mScaleDetector.onTouchEvent(event);
		setSphereScale(zoomScale);
		return true;
	}



}
