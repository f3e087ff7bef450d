// Stand-in for the player SDK's frame capture (grabs a frame of the playing stream in the native
// player core). Only the members MediaPlayerManager calls.
package com.tencent.qqlive.mediaplayer.screenshot;

import android.graphics.Bitmap;

public interface IPlayerImageCapture {

    interface CaptureMediaImageListener {
        void onCaptureSucceed(int id, long position, int width, int height, Bitmap bitmap, int duration);

        void onCaptureFailed(int id, int errCode);
    }

    int CaptureImageWithPosition(CaptureMediaImageListener listener, String url, int format, long position,
            int width, int height, int searchRange);

    void stopCaptureImage();
}
