/*
 * Callbacks for the life of one image request: start, then completion, cancellation or failure,
 * each receiving the request.
 */
package com.tencent.qqlive.mediaplayer.bullet.imagecache;

/** Hears the stages of an image request. */
public interface ImageCacheRequestListener {
    void thumbnailRequestStarted(ImageCacheRequest.Request request);

    void thumbnailRequestCompleted(ImageCacheRequest.Request request);

    void thumbnailRequestCancelled(ImageCacheRequest.Request request);

    void thumbnailRequestFailed(ImageCacheRequest.Request request);
}
