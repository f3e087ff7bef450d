/*
 * Every request gets the first entry of HttpConfig's connect and read timeouts when
 * newAsyncHttpRequest builds it, and the wrapping run method records that request in a per-thread
 * slot. When an attempt fails, the wrapped retry handler looks the request up in that slot and
 * moves it to the timeouts for the next attempt. In sync mode sendRequest runs the same wrapped
 * request on the calling thread. get and post turn an IllegalArgumentException raised while
 * sending into a failure on the handler and return null.
 */
package com.tencent.fifteen.publicLib.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;

/**
 * loopj's AsyncHttpClient with HttpConfig's user agent and its per-attempt timeouts (at most one
 * attempt per entry; which failures are retried is loopj's rule), and a sync mode that runs the
 * request and its callbacks on the calling thread.
 */
public class HttpClient2 extends AsyncHttpClient {
	// The request the current worker thread is running, so a retry can raise its timeouts.
	private static final ThreadLocal<HttpUriRequest> running = new ThreadLocal<HttpUriRequest>();
	/**
	 * Read on each send, so it can be changed between requests.
	 */
	private boolean syncMode;

	public HttpClient2() {
		setUserAgent(HttpConfig.userAgent);
		DefaultHttpClient client = (DefaultHttpClient) getHttpClient();
		// Keeps loopj's own handler, so its rule on which exceptions may be retried still applies.
		final HttpRequestRetryHandler retry = client.getHttpRequestRetryHandler();
		client.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
			@Override
			public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
				// Example with three timeout entries: the first failure (count 1) retries with
				// entry 1, the second with entry 2, and after the third, 3 < 3 is false, so at
				// most three attempts run.
				boolean again = executionCount < HttpConfig.connectTimeouts.length && retry.retryRequest(exception, executionCount, context);
				// The slot is empty when the retry happens on a thread not running the wrapped
				// request; the timeouts then stay as they were.
				if (again && running.get() != null) {
					setTimeouts(running.get(), executionCount);
				}
				return again;
			}
		});
	}

	private static void setTimeouts(HttpUriRequest request, int attempt) {
		// Both arrays share the attempt index, so readTimeouts must be at least as long as
		// connectTimeouts.
		HttpConnectionParams.setConnectionTimeout(request.getParams(), HttpConfig.connectTimeouts[attempt]);
		HttpConnectionParams.setSoTimeout(request.getParams(), HttpConfig.readTimeouts[attempt]);
	}

	public void setSyncMode(boolean sync) {
		this.syncMode = sync;
	}

	public RequestHandle get(Context context, String url, Header[] headers, RequestParams params, RequestBase handler) {
		try {
			return new RequestHandle(super.get(context, url, headers, params, handler));
		} catch (IllegalArgumentException e) {
			// null comes back here, so callers of get and post must check for it.
			return sendFailed(handler, e);
		}
	}

	public RequestHandle get(String url, RequestParams params, RequestBase handler) {
		// Sends without a Context or extra headers.
		return get(null, url, null, params, handler);
	}

	public RequestHandle post(Context context, String url, Header[] headers, RequestParams params, String contentType, RequestBase handler) {
		try {
			return new RequestHandle(super.post(context, url, headers, params, contentType, handler));
		} catch (IllegalArgumentException e) {
			return sendFailed(handler, e);
		}
	}

	// A request that could not be sent (bad URL, handler without a looper) ends as a failure.
	private RequestHandle sendFailed(RequestBase handler, IllegalArgumentException e) {
		handler.onSendException(e);
		handler.sendFailureMessage(0, null, null, e);
		return null;
	}

	@Override
	protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, final HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
		// Entry 0 is for the first attempt; the retry handler moves to later entries.
		setTimeouts(uriRequest, 0);
		return new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler) {
			@Override
			public void run() {
				// Lets the retry handler, which runs on this thread, find the request to adjust.
				running.set(uriRequest);
				try {
					super.run();
				} finally {
					// Cleared in finally so a pooled thread does not hand a finished request to a
					// later retry.
					running.remove();
				}
			}
		};
	}

	@Override
	protected com.loopj.android.http.RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
		if (!syncMode) {
			return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
		}
		// As loopj's SyncHttpClient: run here, callbacks on this thread.
		if (contentType != null) {
			// The content type is set on the request itself before it runs.
			uriRequest.addHeader("Content-Type", contentType);
		}
		// In synchronous mode the handler calls its callbacks directly on this thread instead of
		// posting them.
		responseHandler.setUseSynchronousMode(true);
		responseHandler.setRequestHeaders(uriRequest.getAllHeaders());
		responseHandler.setRequestURI(uriRequest.getURI());
		// Runs through newAsyncHttpRequest so the first-attempt timeouts and the per-thread slot
		// apply just as in async mode.
		newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context).run();
		// The request has already finished when this returns, so the handle wraps no request.
		return new com.loopj.android.http.RequestHandle(null);
	}
}
