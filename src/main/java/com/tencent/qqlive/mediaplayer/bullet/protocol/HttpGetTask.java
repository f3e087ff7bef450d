/*
 * Runs one HTTP GET through an HttpClient supplied by the caller and reports the result to a
 * listener as the task id, a code and the body bytes. Before sending, it checks its parameters,
 * the cancel flag and network state, and each failed check ends the run with its own negative
 * code. During the request it holds a partial wake lock and maps each exception type to a code.
 * The finally block releases the lock and consumes any entity. Headers and listener must be set
 * before run; cancelTask can stop delivery and abort a request in flight.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.network.NetworkUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

public class HttpGetTask implements Runnable {

	private int mTaskId = 0;
	private String mGetUrl = null;
	private HttpClient mHttpClient = null;
	private HttpGet mHttpGet = null;
	/**
	 * Raw map whose keys and values addHttpHeader casts to String; null means no extra headers.
	 */
	private HashMap mHttpHeaders = null;
	private IHttpGetTaskListener mListener = null;
	/**
	 * Checked only once, before the request is built; after that, cancellation works through
	 * aborting mHttpGet.
	 */
	private boolean mIsCanceled = false;

	public HttpGetTask(HttpClient httpClient, String url, int taskId) {
		mTaskId = taskId;
		mHttpClient = httpClient;
		mGetUrl = url;
		mIsCanceled = false;
	}

	@Override
	public void run() {
		HttpEntity entity = null;

		// A missing client or a null or empty URL gives HTTPGET_ERRCODE_PARMER with no exception
		// attached.
		if (null == mHttpClient || TextUtils.isEmpty(mGetUrl)) {
			onFinish(HTTPGET_ERRCODE_PARMER, null, null);
			return;
		}

		// cancelTask also clears the listener, so this code reaches no one unless setListener was
		// called again after the cancel.
		if (mIsCanceled) {
			onFinish(HTTPGET_ERRCODE_CANCELED, null, null);
			return;
		}

		if (false == NetworkUtil.isNetworkActive()) {
			onFinish(HTTPGET_ERRCODE_NET, null, null);
			return;
		}
		// Kept in a field so cancelTask can abort the request while execute blocks on it.
		mHttpGet = new HttpGet(mGetUrl);
		addHttpHeader(mHttpGet, mHttpHeaders);
		PowerManager.WakeLock wakeLock = null;
		try {
			wakeLock = ((PowerManager) (TencentVideo.getApplicationContext().getSystemService(Context.POWER_SERVICE)))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getSimpleName());
			// Not reference counted, so the single release in finally frees the lock however many
			// times acquire ran.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();

			HttpResponse resp = mHttpClient.execute(mHttpGet);
			if (null != resp) {
				// Only status 200 counts as success; any other status is passed on as the code
				// itself, e.g. 404 reaches the listener as 404, a positive value distinct from the
				// negative local codes.
				if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode())// HTTP/1.1
																				// 200
																				// OK
																				// is
																				// correct.
				{
					entity = resp.getEntity();
					if (entity != null) {
						// The whole body is read into memory before the listener sees it.
						onFinish(HTTPGET_ERRCODE_SUCESS, null,
								EntityUtils.toByteArray(entity));
					} else {
						onFinish(HTTPGET_ERRCODE_EMPTY_DATA, null, null);
					}
				} else {
					// The entity is kept even though it is not read, so the finally block can
					// consume it.
					entity = resp.getEntity();
					onFinish(resp.getStatusLine().getStatusCode(), null, null);
				}
			} else {
				onFinish(HTTPGET_ERRCODE_EMPTY_RESPONSE, null, null);
			}
		} catch (MalformedURLException e) {
			onFinish(HTTPGET_ERRCODE_URLFORMAT, e, null);
		} catch (ClientProtocolException e) {
			onFinish(HTTPGET_ERRCODE_CLIENT, e, null);
		} catch (ConnectTimeoutException e) {
			onFinish(HTTPGET_ERRCODE_CONNECTTIMEOUT, e, null);
		} catch (ConnectException e) {
			onFinish(HTTPGET_ERRCODE_CONNECT, e, null);
		} catch (SocketTimeoutException e) {
			onFinish(HTTPGET_ERRCODE_READTIMEOUT, e, null);
		} catch (SocketException e) {
			onFinish(HTTPGET_ERRCODE_SOCKET, e, null);
		} catch (IOException e) {
			onFinish(HTTPGET_ERRCODE_IO, e, null);
		} catch (Exception e) {
			onFinish(HTTPGET_ERRCODE_UNKNOWN, e, null);
		} catch (Throwable e) {
			// onFinish accepts only Exception, so an Error or other Throwable is wrapped in a
			// RuntimeException.
			e.printStackTrace();
			onFinish(HTTPGET_ERRCODE_UNKNOWN, new RuntimeException(e), null);
		} finally {
			// Runs on every path, including when a listener call throws.
			if (null != wakeLock && wakeLock.isHeld()) {
				wakeLock.release();
			}
			if (null != entity) {
				try {
					// Drains what is left of the body so HttpClient can reuse or free the
					// connection.
					entity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Clearing the listener first means a run that is still going delivers nothing after this
	 * call. If run has not yet built mHttpGet, the flag stops it at its cancel check instead.
	 */
	public void cancelTask() {
		mIsCanceled = true;
		mListener = null;

		if (null != mHttpGet) {
			mHttpGet.abort();
			mHttpGet = null;
		}
	}

	/**
	 * A null request or map is a no-op; each key and value must be a non-null String, or the cast
	 * or toString throws.
	 */
	private void addHttpHeader(HttpGet get, HashMap headers) {
		if (get == null || headers == null) {
			return;
		}
		Iterator iter = headers.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			get.addHeader(key.toString(), val.toString());
		}
	}

	/**
	 * The exception is not forwarded; the listener gets only the id, code and data, and with no
	 * listener the result is dropped.
	 */
	protected void onFinish(int errCode, Exception e, byte[] data) {
		if (null != mListener) {
			mListener.onFinish(mTaskId, errCode, data);
		}
	}

	public void setHttpHeaders(HashMap mHttpHeaders) {
		this.mHttpHeaders = mHttpHeaders;
	}

	public void setListener(IHttpGetTaskListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * 返回错误码
	 * */
	public static final int HTTPGET_ERRCODE_PARMER = -802;
	public static final int HTTPGET_ERRCODE_UNKNOWN = -827;// Unknow Error
	public static final int HTTPGET_ERRCODE_CANCELED = -801;// Request canceled
	public static final int HTTPGET_ERRCODE_NET = -800;// Net work error
	public static final int HTTPGET_ERRCODE_URLFORMAT = -820;// Url format
																// error
	public static final int HTTPGET_ERRCODE_CLIENT = -821;// HTTP protocol error
	public static final int HTTPGET_ERRCODE_CONNECTTIMEOUT = -822;// Connect
																	// timeout
	public static final int HTTPGET_ERRCODE_READTIMEOUT = -823;// Read timeout
	public static final int HTTPGET_ERRCODE_SOCKET = -825;// Socket error
	public static final int HTTPGET_ERRCODE_CONNECT = -824;// Connection to
															// server has failed.
	public static final int HTTPGET_ERRCODE_IO = -826;// An I/O error occurs.
	/**
	 * Used when execute returns null; EMPTY_DATA below is for a 200 response with no entity.
	 */
	public static final int HTTPGET_ERRCODE_EMPTY_RESPONSE = -841;
	public static final int HTTPGET_ERRCODE_EMPTY_DATA = -840;
	/**
	 * Zero cannot collide with an HTTP status or with the negative local codes.
	 */
	public static final int HTTPGET_ERRCODE_SUCESS = 0;
}
