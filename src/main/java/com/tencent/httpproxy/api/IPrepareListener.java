package com.tencent.httpproxy.api;

/**
 * Listener of a facade's prepare request (prepareMP4 / prepareHLS).
 */
public interface IPrepareListener {
}
