package com.tencent.qqlive.mediaplayer.bullet.imagecache;

/** One image cache: its name and how many images it keeps in memory and on disk. */
public class ImageCacheParameters {
    public final String mThumbnailCacheName;
    public final int mThumbnailCacheMemoryThreshold;
    public final int mThumbnailCachePersistanceThreshold;

    public ImageCacheParameters(String name, int memoryThreshold, int persistanceThreshold) {
        mThumbnailCacheName = name;
        mThumbnailCacheMemoryThreshold = memoryThreshold;
        mThumbnailCachePersistanceThreshold = persistanceThreshold;
    }
}
