package com.tencent.qqlive.mediaplayer.bullet.imagecache;

/** Told when memory runs short, to let go of cached images. */
public interface IMemoryWarningListener {
    void onMemoryWarning();
}
