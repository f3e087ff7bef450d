/*
 * Listener for ImageFetcher that adds no members of its own.
 */
package com.tencent.fifteen.publicLib.imageUtil;

class EmptyFetcherListener implements ImageFetcher.ImageFetcherListener {
}
