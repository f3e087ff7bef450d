package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/** The self-developed player over the native core's hardware decoders: OMX (type 2) or StageFright (3). */
public class NativeHWDecMediaPlayer extends SoftWareDecMediaPlayer {

    public NativeHWDecMediaPlayer(Context context, int id, IVideoViewBase view, ISelfMediaPlayerCallBack call,
            int videowidth, int videoheight, int fileType) {
        super(context, id, view, call, videowidth, videoheight, fileType);
    }
}
