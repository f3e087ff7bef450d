package com.tencent.fifteen.publicLib.http;

// Handle of a request sent through HttpClient2; wraps loopj's handle.
public class RequestHandle {
	private final com.loopj.android.http.RequestHandle handle;

	RequestHandle(com.loopj.android.http.RequestHandle handle) {
		this.handle = handle;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return handle.cancel(mayInterruptIfRunning);
	}
}
