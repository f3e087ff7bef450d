/*
 * Runs HTTP GET requests for callers on a fixed pool of 10 threads and returns an id for each.
 * Each id maps to its task and the caller's listener. The manager itself receives each task's
 * completion, removes the entry and forwards the result, so each listener is called at most once.
 * As a network listener, it resets the shared ApiHttpClient when a connection comes up or the
 * connectivity changes.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.network.APN;
import com.tencent.qqlive.mediaplayer.network.NetworkMonitor;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpGetManager implements IHttpGetTaskListener,
		NetworkMonitor.ConnectivityChangeListener {

	private static HttpGetManager _instance;

	public static synchronized HttpGetManager getInstance() {
		if (_instance == null) {
			_instance = new HttpGetManager();
		}

		return _instance;
	}

	static final int MAX_RUNNING_THREAD = 10;

	private ApiHttpClient mHttpClient = new ApiHttpClient();

	protected ExecutorService mExecutors;

	protected ConcurrentHashMap mRequetMap; // <Integer, HttpGetRequest>

	private HttpGetManager() {
		mExecutors = Executors.newFixedThreadPool(MAX_RUNNING_THREAD);
		mRequetMap = new ConcurrentHashMap();

		NetworkMonitor.getInstance().register(this);
	}

	public int sendRequest(String url, IHttpGetTaskListener listener) {

		int requestId = -1;

		// An empty url or a null listener returns -1 without creating a task.
		if (TextUtils.isEmpty(url) || listener == null) {
			return requestId;
		}

		requestId = ProtocolManager.createRequestId();

		HttpGetRequest request = null;
		HttpGetTask task = createHttpGetTask(requestId, url);

		if (task != null) {
			request = new HttpGetRequest();
			request.mHttpGetTask = task;
			request.mListener = listener;

			// The entry is stored before the task is submitted, so an onFinish from a fast task
			// can always find it.
			mRequetMap.put(requestId, request);

			mExecutors.submit(task);
		} else {
			requestId = -1;
		}

		return requestId;
	}

	public void cancelRequest(int requestId) {
		// Removing the entry first means a later onFinish for this id finds nothing, and the
		// caller's listener is never called.
		HttpGetRequest request = (HttpGetRequest) mRequetMap.remove(requestId);

		if (request != null) {
			request.mHttpGetTask.cancelTask();
		}
	}

	@Override
	public void onConnected(APN apn) {
		mHttpClient.reset();
	}

	@Override
	public void onDisconnected(APN apn) {

	}

	@Override
	public void onConnectivityChanged(APN from, APN to) {
		mHttpClient.reset();
	}

	@Override
	public void onFinish(int requestId, int errCode, byte[] data) {
		HttpGetRequest request = (HttpGetRequest) mRequetMap.remove(requestId);
		if (request == null) {
			return;
		}

		IHttpGetTaskListener listener = request.mListener;
		if (listener != null) {
			listener.onFinish(requestId, errCode, data);
		}
	}

	private HttpGetTask createHttpGetTask(int requestId, String url) {
		HttpGetTask task = new HttpGetTask(mHttpClient.getHttpClient(), url,
				requestId);
		// The task reports to this manager, not to the caller, which is how onFinish can route the
		// result by id.
		task.setListener(this);

		task.setHttpHeaders(new HashMap());
		return task;
	}

	public class HttpGetRequest {

		public HttpGetTask mHttpGetTask;
		public IHttpGetTaskListener mListener;

	}

}
