/*
 * Runs on the processor's parser thread to hand one response body to a loader and, when asked,
 * store it in the file cache afterwards.
 */
package com.tencent.fifteen.publicLib.dataLoaderBase;

class CacheWriteTask implements Runnable {
    private final boolean fromCache;
    final LoadRequestProcessor processor;
    private final BaseDataLoader loader;
    private final boolean shouldCache;
    private final String cacheKey;
    private final String data;
    private final String url;

    CacheWriteTask(LoadRequestProcessor loadRequestProcessor, BaseDataLoader loader, String url, boolean fromCache, String data, boolean shouldCache, String cacheKey) {
        this.processor = loadRequestProcessor;
        this.loader = loader;
        this.url = url;
        this.fromCache = fromCache;
        this.data = data;
        this.shouldCache = shouldCache;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        if (this.loader != null) {
            try {
                boolean success = this.loader.dispatchSuccessResult(this.url, this.fromCache, this.data);
                // The body is written only if caching was requested and the loader accepted the
                // data. Cache hits arrive with shouldCache false, so they are not rewritten.
                if (this.shouldCache && success) {
                    FileCache.getInstance().put(this.cacheKey, this.data);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }
}
