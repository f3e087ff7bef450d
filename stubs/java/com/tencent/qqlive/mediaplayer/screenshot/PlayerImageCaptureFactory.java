// Stand-in for the player SDK's frame-capture factory, which builds a capturer over the native
// player core. The native core is not here, so no capturer is made: the caller then reports the
// device as unsupported.
package com.tencent.qqlive.mediaplayer.screenshot;

import android.content.Context;

public class PlayerImageCaptureFactory {
    public static IPlayerImageCapture CreatePlayerImageCaptrue(Context context) {
        return null;
    }
}
