/*
 * Drives playback on a DLNA renderer from one process-wide instance: requests become Handler
 * messages whose what code picks an action. handleMessage runs each action on the registry's
 * looper against a device through the shared MediaController. Each action reports its outcome to
 * registered StatusListeners through onActionResult, keyed by the id carried in arg1. Changes of
 * playback state go out through onStatusChanged. A successful play path starts a self-rescheduling
 * poll (message 10) that reads transport state, position and volume about every 800 ms and maps
 * the renderer's state strings onto the numeric status field. Repeated empty replies, or a
 * renderer that never starts playing, set status 8 and stop the device; if nothing played yet,
 * another device on the same host is tried.
 */
package com.tencent.fifteen.publicLib.dlna;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.fifteen.publicLib.imageUtil.ImageFileUtils;
import com.tencent.fifteen.util.Logger;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.qqlive.mediaplayer.dlna.DeviceWrapper;
import com.tencent.qqlive.mediaplayer.dlna.DlnaDeviceSearchModel;
import com.tencent.qqlive.mediaplayer.dlna.PolicyModel;
import com.tencent.qqlive.mediaplayer.live.IGetLiveInfo;
import com.tencent.qqlive.mediaplayer.live.LiveGetInfo_V5;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cybergarage.http.HTTP;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;

public class DlnaControl implements Handler.Callback {

	/**
	 * Matches times of the form H:MM:SS with one- or two-digit fields and an optional trailing
	 * separator plus three digits; parseTime reads only the first three groups, so the fraction is
	 * dropped.
	 */
	private static Pattern timePattern = Pattern
			.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})(.\\d{3})?");
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DlnaControl sInstance = null;
    private String title = "";
    boolean hls;
    private String extra;
    private volatile int vinfoDuration;
    /**
     * Set each time the renderer reports PLAYING; a STOPPED report within 3000 ms of it keeps the
     * previous status.
     */
    private volatile long lastPlayingTime;
    /**
     * Guarded by lock and advanced only through nextId.
     */
    private int idCounter;
    private DeviceWrapper activeDevice;
    private final IPlayListener playListener = new PlayListener(this);
    private final IGetLiveInfo.OnGetLiveInfoListener liveListener = new LiveInfoListener(this);
    private final Object lock = new Object();
    /**
     * Holds WeakReferences to StatusListener, so registration does not keep a listener alive;
     * every access synchronizes on the list itself.
     */
    private final List listeners = new ArrayList();
    private LiveGetInfo_V5 liveInfo;
    private volatile int maxRetries = 20;

	/**
	 * Bound to the registry's looper, so all device calls run on that thread in order, and the
	 * sleeps in the stop action delay every message queued behind it.
	 */
	final Handler handler;
	/**
	 * Cleared by messages 1 and 15 and read through isBusy.
	 */
	private boolean busy;
	private long lastActionTime;
	/**
	 * Start of the 16000 ms window in which a renderer that has not yet played is allowed to stay
	 * silent or not start; reset sets it to 0.
	 */
	private long lastLoadTime;
	private DownloadFacadeOnlyGetUrl downloadUrlFetcher ;

	/**
	 * Values set in this code: 0 after reset, 1 stopped, 2 paused, 3 playing, 4 transitioning, 5
	 * no media, 8 error; play also accepts 7.
	 */
	volatile int status;

	/**
	 * Position reports are ignored for 1500 ms after a successful seek.
	 */
	private volatile long lastSeekTime;
	private volatile boolean seekPending;
	/**
	 * -1 means no seek is waiting; otherwise the target in seconds, replayed when PLAYING is next
	 * seen.
	 */
	private volatile int pendingSeekPos = -1;
	boolean ready;
	/**
	 * Position and duration in seconds as last announced to listeners.
	 */
	private volatile int position, duration;
	private volatile int volume;
	/**
	 * Last values read from the renderer, used by queryPosition to detect change.
	 */
	private volatile int lastPosition, lastDuration;
	/**
	 * playRequested gates the polling chain; stopRequested, set by the stop action and cleared by
	 * play, keeps queryStatus from sending another stop when the renderer reports STOPPED.
	 */
	private volatile boolean playRequested, stopRequested;
	private volatile String lastError;
	/**
	 * Minimum and maximum from the renderer's volume dB range.
	 */
	private int [] volumeRange = new int[2];

	/**
	 * Reused output holders for the transport and position queries, touched only from the handler
	 * thread.
	 */
	private MediaController.TransportInfo transportInfo = new MediaController.TransportInfo();
	private MediaController.AVPosition positionInfo = new MediaController.AVPosition();

	String vid;
	String streamId;

    String cid;
    private String transportTag;

    /**
     * True once the renderer reached PLAYING after reset; it loosens the empty-reply limit and
     * turns off the device fallback.
     */
    private boolean played;
    /**
     * errorCount counts consecutive empty transport replies; statusErr and fetchErr keep the codes
     * passed to setErrorStatus.
     */
    int retries;
    private int errorCount;
    private int fetchErr;
    private int statusErr;

	// UDNs of devices already tried as a fallback renderer
	private final List udns;

	/**
	 * DlnaRegistry must already supply a looper, because the handler is built here on the first
	 * getInstance call.
	 */
	private DlnaControl() {
		this.udns = Collections.synchronizedList(new ArrayList());
		this.downloadUrlFetcher = new DownloadFacadeOnlyGetUrl();
		this.status = 0;
		this.lastPosition = 0;
		this.lastDuration = 0;
		this.retries = 0;
		this.errorCount = 0;
		this.fetchErr = 0;
        this.statusErr = 0;
		handler = new Handler(DlnaRegistry.getLooper(), this);
		// The URL fetcher and live-info requester report back through listener objects that hold
		// this instance.
		downloadUrlFetcher.setPlayListener(playListener);
		LiveGetInfo_V5 liveGetInfo = LiveGetInfo_V5.create();
		liveInfo = liveGetInfo;
		liveGetInfo.setOnGetLiveInfoListener(liveListener);
	}

    /**
     * onActionResult gets the request id and true on failure; onStatusChanged gets 1 for a status
     * change and 2 for a position or duration update.
     */
    public interface StatusListener {
        void onActionResult(int action, boolean err);

        void onStatusChanged(int status);
    }

	public static DlnaControl getInstance() {
		if (sInstance == null) {
			synchronized (DlnaControl.class) {
				if (sInstance == null) {
					sInstance = new DlnaControl();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Every path returns false, so the Handler's own handleMessage also runs. Except for stop, the
	 * target is whatever device is active when the message is handled, not when it was sent.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean err = true;
		int action;
        DeviceWrapper device;
		// a stop request carries its own target device
		if (msg.what == 4) {
			device = (DeviceWrapper) msg.obj;
		} else {
			device = activeDevice;
		}
		// With no device the action is reported failed; a poll message carries arg1 0 and is not
		// rescheduled, so polling ends here.
		if (device == null) {
			Logger.error("DLNAControl", String.format("handleMessage(what=%d) device=null)", new Object[] { Integer.valueOf(msg.what) }));
			notifyListenersAction(msg.arg1, true);
		} else {
			MediaController controller = DlnaRegistry.getMediaController();
			Device mDevice = device.getDevice();
			switch (msg.what) {
				case 1:
					this.busy = false;
					break;
				case 2:
					err = !play(controller, mDevice);
					notifyListenersAction(msg.arg1, err);
					break;
				case 3:
					action = msg.arg1;
					// Each device command is retried once, immediately, when the first attempt
					// fails.
					boolean r = controller.pause(mDevice);
					if (!r) {
						r = controller.pause(mDevice);
					}
					Logger.d("DLNAControl", String.format("handleMessage(PAUSE)=%b, renderer=%s, status=%d", new Object[] { Boolean.valueOf(r), mDevice, Integer.valueOf(this.status) }));
					if (r) {
						err = false;
					}
					notifyListenersAction(action, err);
					break;
				case 4:
					action = msg.arg1;
					this.stopRequested = true;
					long t = System.currentTimeMillis();
					boolean stopped = controller.stop(mDevice);
					// A second stop is sent only when the first reply came within 3000 ms, so a
					// slow renderer is not blocked on twice.
					if (!(stopped || System.currentTimeMillis() - t > 3000)) {
						stopped = controller.stop(mDevice);
					}
					Logger.d("DLNAControl", String.format("handleMessage(STOP)=%b, renderer=%s(%s), status=%d, SLEEP_AFTER_STOP=%d", new Object[] { Boolean.valueOf(stopped), mDevice, mDevice.getFriendlyName(), Integer.valueOf(this.status), Integer.valueOf(3000) }));
					if (stopped) {
						err = false;
					}
					notifyListenersAction(action, err);
					// The wait applies only to the active device; a stop sent for a device being
					// replaced is handled after activeDevice has changed, so it returns at once.
					if (stopped && device == this.activeDevice) {
						// wait until the renderer reports STOPPED, then give it some extra time
						t = System.currentTimeMillis();
						do {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								break;
							}
						} while (!"STOPPED".equals(controller.getTransportState(mDevice, null)) && System.currentTimeMillis() - t <= 3000);
						// The remaining pause is 1500 ms minus the time spent polling, e.g.
						// STOPPED after 400 ms leaves 1100 ms; after the 3000 ms polling limit the
						// value is negative and no extra sleep happens.
						long sleep = (3000 >> 1) - (System.currentTimeMillis() - t);
						if (sleep > 0 && sleep <= 3000 >> 1) {
							try {
								Thread.sleep(sleep);
							} catch (InterruptedException e) {
							}
						}
					}
					break;
				case 5:
					action = msg.arg1;
					// arg2 carries the target volume; the cached volume changes only when the
					// renderer accepts it.
					boolean volumeSet = controller.setVolume(mDevice, msg.arg2);
					if (!volumeSet) {
						volumeSet = controller.setVolume(mDevice, msg.arg2);
					}
					Logger.d("DLNAControl", String.format("handleMessage(SET_VOLUME, v=%d)=%b, renderer=%s, status=%d", new Object[] { Integer.valueOf(msg.arg2), Boolean.valueOf(volumeSet), mDevice, Integer.valueOf(this.status) }));
					if (volumeSet) {
						this.volume = msg.arg2;
						err = false;
					}
					notifyListenersAction(action, err);
					break;
				case 6:
					action = msg.arg1;
					String newVolume = queryVolume(controller, mDevice);
					// Any non-empty reply counts as success, even one that does not parse as a
					// number.
					if (!TextUtils.isEmpty(newVolume)) {
						err = false;
					}
					notifyListenersAction(action, err);
					break;
				case 7:
					action = msg.arg1;
					// arg2 is the target position in seconds.
					boolean ok = setPosition(msg.arg2, controller, mDevice);
					if (ok) {
						err = false;
					}
					notifyListenersAction(action, err);
					break;
				case 8:
					queryPosition(msg.arg1, controller, mDevice);
					break;
				case 9:
					queryStatus(msg.arg1, controller, mDevice, device);
					break;
				case 10:
					// periodic polling while playback is active
					long queryStart = System.currentTimeMillis();
					// Polls pass action id 0, so listeners receive onActionResult(0, ...) on every
					// cycle.
					String transState = queryStatus(0, controller, mDevice, device);
					if (!TextUtils.isEmpty(transState) && this.status == 3) {
						queryPosition(0, controller, mDevice);
						queryVolume(controller, mDevice);
					}
					// Polling continues only while play is requested and status is neither 0 nor
					// 8. stop and queryStatus end the chain.
					if (this.status != 8 && this.status != 0 && this.playRequested) {
						// The 800 ms period is measured from the start of this cycle, e.g. queries
						// taking 300 ms schedule the next poll in 500 ms; over 800 ms it is sent
						// immediately.
						long delay = 800 - (System.currentTimeMillis() - queryStart);
						if (delay > 0) {
							msg.getTarget().sendEmptyMessageDelayed(10, delay);
						} else {
							msg.getTarget().sendEmptyMessage(10);
						}
					}
					break;
				case 13:
					int i = msg.arg2;
					// A request tagged with a device that is no longer active falls through.
					// removeMessages drops other queued range requests, and retries come every 800
					// ms with arg2 counting attempts, so at most four queries (attempts 0 to 3).
					if (msg.obj != null && msg.obj == this.activeDevice) {
						msg.getTarget().removeMessages(13);
						if (!(queryVolumeRange(controller, mDevice) || i >= 3)) {
							msg.getTarget().sendMessageDelayed(msg.getTarget().obtainMessage(13, 0, i + 1, msg.obj), 800);
						}
						break;
					} else {
						return false;
					}
				case 14:
					IGetvinfoResult getvinfoResult = (IGetvinfoResult) msg.obj;
					break;
				case 15:
					// The action is reported failed only when no stream id is set.
					this.busy = false;
					if (TextUtils.isEmpty(this.streamId)) {
						notifyListenersAction(msg.arg1, true);
					}
					return false;
				case 16:
					// queryStatus reads this flag to set media type 1 on the device at first play.
					this.hls = true;
					LiveProgInfo liveProgInfo = (LiveProgInfo) msg.obj;
					break;
			}
		}
		return false;
	}

	/**
	 * Expects two space-separated values, e.g. "-80 0" gives a range of -80 to 0; a null reply or
	 * a different count of parts leaves the previous range and returns false.
	 */
	private boolean queryVolumeRange(MediaController controller, Device device) {
		boolean ok = false;
		String vr = controller.getVolumeDbRange(device);
		Logger.d("DLNAControl", String.format("doQueryVolumeRange()=%s status=%d", new Object[] { vr, Integer.valueOf(this.status) }));
		if (vr != null) {
			String[] r = vr.split(" ");
			if (r.length == 2) {
				this.volumeRange[0] = ImageFileUtils.parseIntOrZero(r[0]);
				this.volumeRange[1] = ImageFileUtils.parseIntOrZero(r[1]);
				ok = true;
			}
		}
		return ok;
	}

	private String queryVolume(MediaController controller, Device device) {
		String v = controller.getVolume(device);
		Logger.d("DLNAControl", String.format("doQueryVolume()=%s status=%d", new Object[] { v, Integer.valueOf(this.status) }));
		try {
			if (!TextUtils.isEmpty(v)) {
				// On a non-numeric reply the cached volume stays as it was.
				this.volume = Integer.parseInt(v);
			}
		} catch (NumberFormatException e) {
		}
		return v;
	}

	/**
	 * Seeks only while playing or paused, e.g. 3725 seconds becomes "01:02:05"; hours are not
	 * wrapped, so 360000 becomes "100:00:00".
	 */
	private boolean setPosition(int pos, MediaController controller, Device device) {
		boolean ok = false;
		// Clearing the flag re-enables position reads in queryPosition; reset leaves it set, so
		// positions are ignored until the first seek attempt.
		this.seekPending = false;
		String posStr;
		if (this.status == 3 || this.status == 2) {
			int s = pos % 60;
			int m = (pos / 60) % 60;
			int h = pos / 3600;
			posStr = String.format("%02d:%02d:%02d", new Object[] { Integer.valueOf(h), Integer.valueOf(m), Integer.valueOf(s) });
			ok = controller.seek(device, posStr);
			if (!ok) {
				ok = controller.seek(device, posStr);
			}
			if (ok) {
				this.pendingSeekPos = -1;
				this.lastSeekTime = System.currentTimeMillis();
			} else if (this.status == 2) {
				// retry the seek once playback resumes
				this.seekPending = true;
				this.pendingSeekPos = pos;
			} else {
				this.lastSeekTime = 0;
				this.pendingSeekPos = -1;
			}
		} else {
			posStr = "ignored=" + pos;
			this.lastSeekTime = 0;
			this.pendingSeekPos = -1;
			ok = false;
		}
		Logger.d("DLNAControl", String.format("doSetPosition(pos=%s)=%b status=%d", new Object[] { posStr, Boolean.valueOf(ok), Integer.valueOf(this.status) }));
		return ok;
	}

	/**
	 * Sends play only when paused or in status 7, then restarts the poll chain by dropping any
	 * queued poll and sending a fresh one. In other states it sends a stop instead and reports
	 * success.
	 */
	private boolean play(MediaController controller, Device device) {
		boolean ok = false;
		if (this.status == 2 || this.status == 7) {
			ok = controller.play(device);
			if (!ok) {
				ok = controller.play(device);
			}
			Logger.d("DLNAControl", String.format("doPlay()=%b, renderer=%s, status=%d", new Object[] { Boolean.valueOf(ok), device, Integer.valueOf(this.status) }));
			this.playRequested = true;
			this.handler.removeMessages(10);
			this.stopRequested = false;
			this.handler.sendEmptyMessage(10);
		} else {
			Logger.d("DLNAControl", String.format("doPlay() => stop + doReCast(), renderer=%s, status=%d", new Object[] { device, Integer.valueOf(this.status) }));
			ok = true;
			stop(false, true);
			hasDevice();
		}
		return ok;
	}

	/**
	 * Acts only while playing.
	 */
	private void queryPosition(int action, MediaController controller, Device device) {
		if (this.status != 3) {
			return;
		}
		int pos;
		int dur;
		boolean querySeek = false;
		boolean doCall = false;
		// Clearing the holder first keeps a failed reply from leaving the previous values behind.
		this.positionInfo.setCurrentPosition(null);
		this.positionInfo.setTrackDuration(null);
		boolean ok = controller.getPositionInfo(device, this.positionInfo);
		int i = action;
		Logger.d("DLNAControl", String.format("doQueryPosition()=%b newPos=%s newDuration=%s oldPos=%d oldDuration=%d vinfoDuration=%d lastPos=%d lastDur=%d status=%d dontUpdatePos=%b lastSetPosTime=%d", new Object[] { Boolean.valueOf(ok), this.positionInfo.getCurrentPosition(), this.positionInfo.getTrackDuration(), Integer.valueOf(
						this.position), Integer.valueOf(this.duration), Integer.valueOf(this.vinfoDuration), Integer.valueOf(this.lastPosition), Integer.valueOf(this.lastDuration), Integer.valueOf(this.status), Boolean.valueOf(this.seekPending), Long.valueOf(this.lastSeekTime) }));
		notifyListenersAction(i, !ok);
		if (!ok || this.status != 3) {
			return;
		}
		boolean durationChanged = false;
		dur = parseTime(this.positionInfo.getTrackDuration());

		// Falls back to the media duration only when the track gives none and no duration is known
		// yet.
		if (dur <= 0 && this.duration == 0) {
			dur = parseTime(controller.getMediaDuration(device));
		}
		if (dur <= 0 || dur == this.lastDuration) {
			durationChanged = false;
		} else {
			durationChanged = true;
		}

		// ignore the reported position shortly after a seek
		if (!this.seekPending && System.currentTimeMillis() - this.lastSeekTime > 1500) {
			pos = parseTime(this.positionInfo.getCurrentPosition());
		} else {
			pos = 0;
		}
		// A positive position is accepted when it moved, when the tracked values are unset or
		// inconsistent (last position not positive or past the last duration), or when the
		// duration changed; listeners get update 2 only if the announced position or duration
		// actually differs.
		if (pos <= 0) {
			querySeek = false;
		} else if (durationChanged || this.lastPosition <= 0 || this.lastPosition > this.lastDuration || pos != this.lastPosition) {
			querySeek = true;
		} else {
			querySeek = false;
		}

		if ((durationChanged || querySeek) && dur > 0) {
			this.lastDuration = dur;
			if (dur != this.duration) {
				this.duration = dur;
				doCall = true;
			}
		}
		boolean atEnd = false;
		if (querySeek) {
			this.lastPosition = pos;
			if (this.position != pos) {
				this.position = pos;
				doCall = true;
			}
			if (isAtEnd(this.position)) {
				atEnd = true;
			}
		}
		if (doCall) {
			notifyListeners(2);
		}
		if (atEnd) {
			onTrackEnded();
		}
	}

	private void onTrackEnded() {
	}

	/**
	 * Converts a matching time to seconds, e.g. "00:01:30" gives 90 and "1:02:03.500" gives 3723.
	 * Null, empty or non-matching text gives 0, and so does "100:00:00", because hours take at
	 * most two digits.
	 */
	private int parseTime(String s) {
		if (s == null) {
			return 0;
		}
		Matcher m = timePattern.matcher(s);
		if (m.matches()) {
			return (ImageFileUtils.parseIntOrZero(m.group(1)) * 60 * 60) + (ImageFileUtils.parseIntOrZero(m.group(2)) * 60) + ImageFileUtils.parseIntOrZero(m.group(3));
		} else {
			return 0;
		}
	}

	/**
	 * Callbacks run on the calling thread while the list lock is held; cleared references are
	 * skipped here and removed only by addListener.
	 */
	private void notifyListeners(int which) {
		int total = 0;
		int called = 0;
		synchronized (this.listeners) {
			total = this.listeners.size();
			if (total > 0) {
				Iterator it = this.listeners.iterator();
				while (it.hasNext()) {
					StatusListener listener = (StatusListener) ((WeakReference) it.next()).get();
					if (listener != null) {
						called++;
						listener.onStatusChanged(which);
					}
				}
			}
		}
		Logger.d("DLNAControl", String.format("callListeners(which=%d) listeners.size=%d called=%d status=%d statusErr=%d fetchErr=%d", new Object[] { Integer.valueOf(which), Integer.valueOf(total), Integer.valueOf(called), Integer.valueOf(this.status), Integer.valueOf(this.statusErr), Integer.valueOf(this.fetchErr) }));
	}

	/**
	 * r is true when the action failed.
	 */
	private void notifyListenersAction(int action, boolean r) {
		int total = 0;
		int called = 0;
		synchronized (this.listeners) {
			total = this.listeners.size();
			if (total > 0) {
				Iterator it = this.listeners.iterator();
				while (it.hasNext()) {
					StatusListener listener = (StatusListener) ((WeakReference) it.next()).get();
					if (listener != null) {
						called++;
						listener.onActionResult(action, r);
					}
				}
			}
		}
		Logger.d("DLNAControl", String.format("callListeners(action=%d, err=%b) listeners.size=%d called=%d", new Object[] { Integer.valueOf(action), Boolean.valueOf(r), Integer.valueOf(total), Integer.valueOf(called) }));
	}

	public boolean isBusy() {
		return this.busy;
	}

	/**
	 * Stores the codes, sets status 8 and announces it before stopping the device without reset;
	 * when nothing has played yet, the next candidate device on the same host is activated.
	 */
	private void setErrorStatus(int err, int fetchErr) {
		Logger.d("DLNAControl", String.format("setErrorStatus(err=%d, fetchErr=%d)", new Object[] { Integer.valueOf(err), Integer.valueOf(fetchErr) }));
		this.fetchErr = fetchErr;
		this.statusErr = err;
		this.status = 8;
		notifyListeners(1);
		boolean played = this.played;
		DeviceWrapper device = this.activeDevice;
		stop(false, false);
		if (!played) {
			selectAlternateDevice(device);
		}
	}

	/**
	 * Static entry to setErrorStatus for other classes in this package.
	 */
	static void notifyError(DlnaControl control, int err, int fetchErr) {
		control.setErrorStatus(err, fetchErr);
	}

	private void reportDeviceState(DeviceWrapper device, String state, boolean hls) {
		if (!(device == null || device.getDevice() == null)) {
			device.getDevice();
		}
	}

	private void reportDeviceError(DeviceWrapper device, boolean hls) {
		if (!(device == null || device.getDevice() == null)) {
			device.getDevice();
		}
	}

	private void reportDeviceStatus(DeviceWrapper device, String reason, boolean hls) {
		if (!(device == null || device.getDevice() == null)) {
			device.getDevice();
		}
	}

	/**
	 * Returns the transport state, an empty string for an empty reply that was tolerated, or null
	 * once polling should end. The outcome is reported to the action id before any state handling.
	 */
	private String queryStatus(int action, MediaController controller, Device device, DeviceWrapper dw) {
		boolean prepared = true;
		String transState = controller.getTransportState(device, this.transportInfo);
		Logger.d("DLNAControl", String.format("doQueryStatus(action=%d)=%s transStatus=%s transSpeed=%s status=%d cid=%s vid=%s streamId=%s hls=%b played=%b enableQueryStatus=%b position=%d duration=%d", new Object[] { Integer.valueOf(action), transState, this.transportInfo.status, this.transportInfo.speed, Integer.valueOf(this.status), this.cid, this.vid, this.streamId, Boolean.valueOf(this.hls), Boolean.valueOf(this.played), Boolean.valueOf(this.playRequested), Integer.valueOf(this.position), Integer.valueOf(this.duration) }));
		notifyListenersAction(action, TextUtils.isEmpty(transState));
		if (!this.playRequested) {
			return null;
		}
		// An error status ends the poll chain and announces status once more.
		if (this.status == 8) {
			this.playRequested = false;
			this.handler.removeMessages(10);
			notifyListeners(1);
			return null;
		}
		if (TextUtils.isEmpty(transState)) {
			// treat repeated empty replies as a lost connection
			this.errorCount++;
			if (this.status != 8) {
				boolean rrr = true;
				// After playback has started, the fourth empty reply in a row is fatal. Before
				// that, up to seven are tolerated within 16000 ms of lastLoadTime, and the eighth
				// or any later one is fatal.
				if (this.played ? this.errorCount < 4 : this.errorCount < 8 && System.currentTimeMillis() - this.lastLoadTime <= 16000) {
					rrr = false;
				}
				if (rrr) {
					reportDeviceState(this.activeDevice, "DISCONNECT", this.hls);
					setErrorStatus(2, 0);
				}
			}
			if (this.status == 8) {
				return null;
			}
			// An empty state matches none of the branches below, so status stays as it was.
			transState = "";
		} else {
			this.errorCount = 0;
		}
		// This local holds the status from before this reply, used to detect a change.
		int status = this.status;
		if (transState.equals("STOPPED")) {
			if (this.played) {
				this.status = 1;
				if (isAtEnd(this.position)) {
					onTrackEnded();
					return null;
				}
				// Only applies after playback has started: a STOPPED report within 3000 ms of the
				// last PLAYING one keeps the previous status.
				if (System.currentTimeMillis() - this.lastPlayingTime <= 3000) {
					this.status = status;
				}
			}
		} else if (transState.startsWith("PAUSED_")) {
			// Before first play, paused and stopped reports leave the status unchanged.
			if (this.played) {
				this.status = 2;
			}
		} else if (transState.equals("PLAYING")) {
			this.lastPlayingTime = System.currentTimeMillis();
			this.status = 3;
			if (this.played) {
				System.currentTimeMillis();
				if (this.pendingSeekPos >= 0) {
					int d = this.pendingSeekPos;
					this.pendingSeekPos = -1;
					setPosition(d, controller, device);
				}
			}
		} else if (transState.equals("TRANSITIONING")) {
			this.status = 4;
		} else if (transState.equals("NO_MEDIA_PRESENT")) {
			this.status = 5;
		}
		if (!this.played) {
			boolean err = true;
			// Before first play, it is an error when the renderer has no media, or when more than
			// 16000 ms passed since lastLoadTime and the state is neither TRANSITIONING nor
			// PLAYING.
			if (this.status != 5 && (System.currentTimeMillis() - this.lastLoadTime <= 16000 || transState.equals("TRANSITIONING") || transState.equals("PLAYING"))) {
				err = false;
			}
			if (err) {
				reportDeviceStatus(this.activeDevice, this.status == 5 ? "STOP" : "TIMEOUT", this.hls);
				setErrorStatus(3, 0);
				prepared = false;
			}
		}
		// Only a change of status is announced. An error in this call was already announced by
		// setErrorStatus.
		if (status != this.status && prepared) {
			if (this.status == 3) {
				// The first PLAYING after reset marks the item as played; for HLS the device is
				// switched to media type 1.
				if (!this.played) {
					this.played = true;
					DeviceWrapper active = this.activeDevice;
					reportDeviceError(active, this.hls);
					if (this.hls) {
						active.setMediaType(1);
					}
				}
			} else if (this.status == 1 && this.played && !this.stopRequested) {
				stop(false, false);
				reportDeviceState(this.activeDevice, "STOP", this.hls);
			}
			notifyListeners(1);
		}
		return transState;
	}

	/**
	 * Prunes cleared references and skips a listener already present by identity. Only a weak
	 * reference is stored, so the caller must keep its own reference or callbacks stop.
	 */
	public void addListener(StatusListener listener) {
		if (listener != null) {
			synchronized (this.listeners) {
				boolean exists = false;
				Iterator it = this.listeners.iterator();
				while (it.hasNext()) {
					StatusListener l = (StatusListener) ((WeakReference) it.next()).get();
					if (l == null) {
						it.remove();
					} else if (l == listener) {
						exists = true;
					}
				}
				if (!exists) {
					this.listeners.add(new WeakReference(listener));
				}
			}
		}
	}

	/**
	 * Called only through stop with reset true; clearing lastLoadTime to 0 means the 16000 ms
	 * start-up window has already passed.
	 */
	private void reset() {
		this.status = 0;
		this.position = 0;
		this.vinfoDuration = this.position;
		this.duration = this.position;
		this.statusErr = 0;
		this.retries = 0;
		this.transportTag = "";
		this.cid = "";
		this.vid = "";
		this.title = "";
		this.streamId = "";
		this.extra = "";
		this.errorCount = 0;
		this.played = false;
		this.lastActionTime = 0;
		this.lastLoadTime = this.lastActionTime;
		this.pendingSeekPos = -1;
		this.seekPending = true;
		this.lastError = null;
		this.ready = false;
	}

	public int getStatus() {
		return this.status;
	}

    private boolean hasDevice() {
        return this.activeDevice != null;
    }

    /**
     * Removes entries on other hosts from the list returned by getDeviceList, walking backwards so
     * removals do not skip entries. After sorting, it activates the first device whose udn was not
     * tried before and records it; udns is not cleared here, so each device is picked at most
     * once. The failed device is itself on that host and can be the pick. Returns true only when a
     * different udn became active.
     */
    private boolean selectAlternateDevice(DeviceWrapper fullDevice) {
        DeviceWrapper current = fullDevice;
        DeviceWrapper nd = null;
        List devices = DlnaDeviceSearchModel.getInstance().getDeviceList();
        if (devices != null && devices.size() > 0) {
            // keep only devices on the same host as the failed one
            String host = HTTP.getHost(fullDevice.getDevice().getLocation());
            for (int i = devices.size() - 1; i >= 0; i--) {
                DeviceWrapper dw = (DeviceWrapper) devices.get(i);
                if (dw.getDevice() == null || !host.equals(HTTP.getHost(dw.getDevice().getLocation()))) {
                    devices.remove(i);
                }
            }
            if (devices.size() > 0) {
                PolicyModel.sortDeviceList(devices);
                synchronized (this.udns) {
                    int count = devices.size();
                    for (int i = 0; i < count; i++) {
                        DeviceWrapper d = (DeviceWrapper) devices.get(i);
                        if (this.udns.indexOf(d.udn) < 0) {
                            this.udns.add(d.udn);
                            nd = d;
                            break;
                        }
                    }
                }
                if (nd != null) {
                    current = nd;
                }
            }
        }
        setActiveDevice(current);
        return !fullDevice.udn.equals(current.udn);
    }

    private void setActiveDevice(DeviceWrapper device) {
        Logger.d("DLNAControl", String.format("setActiveDevice(device=%s(%s)) activeDevice=%s cid=%s vid=%s streamId=%s hls=%b status=%d", new Object[]{device, device != null ? device.getDeviceFriendlyName() : "", this.activeDevice, this.cid, this.vid, this.streamId, Boolean.valueOf(this.hls), Integer.valueOf(this.status)}));
        // Ignores null, the same object and a device with the same udn. The stop message captures
        // the old device before the swap, and the volume-range request is tagged with the new one.
        if (device != null && device != this.activeDevice && (this.activeDevice == null || !TextUtils.equals(this.activeDevice.udn, device.udn))) {
            stop(false, true);
            this.activeDevice = device;
            requestVolumeRange();
            hasDevice();
        }
    }

	/**
	 * Ids start at 1 and skip 0 on wraparound, because 0 is stop's "nothing sent" value. Example:
	 * after overflow the ids run negative, and -1 is followed by 1.
	 */
	private int nextId() {
		int i;
		// The counter is shared across threads, hence the lock.
		synchronized (this.lock) {
			this.idCounter++;
			if (this.idCounter == 0) {
				this.idCounter++;
			}
			i = this.idCounter;
		}
		return i;
	}

	private int requestVolumeRange() {
		Logger.d("DLNAControl", String.format("queryVolumeRange() cid=%s vid=%s streamId=%s hls=%b status=%d", new Object[] { this.cid, this.vid, this.streamId, Boolean.valueOf(this.hls), Integer.valueOf(this.status) }));
		int id = nextId();
		// arg1 is the id and arg2 the attempt count, starting at 0.
		this.handler.obtainMessage(13, id, 0, this.activeDevice).sendToTarget();
		return id;
	}

	private boolean isAtEnd(int pos) {
        return false;
	}

	/**
	 * Always ends polling. Returns 0 when no device command is sent; the message captures the
	 * device active now, so the stop reaches it even after a switch.
	 */
	private int stop(boolean reset, boolean stopDevice) {
		this.playRequested = false;
		this.handler.removeMessages(10);
		Logger.d("DLNAControl", String.format("stop(reset=%b, stopDevice=%b) status=%d cid=%s vid=%s streamId=%s hls=%b", new Object[] { Boolean.valueOf(reset), Boolean.valueOf(stopDevice), Integer.valueOf(this.status), this.cid, this.vid, this.streamId, Boolean.valueOf(this.hls) }));
		if (reset) {
			reset();
		}
		int id = 0;
		if (stopDevice) {
			id = nextId();
			this.handler.obtainMessage(4, id, 0, this.activeDevice).sendToTarget();
		}
		return id;
	}

}
