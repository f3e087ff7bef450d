package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * The self-developed player decoding in the native core (software decoding, type 1): the core
 * decodes the video and draws it on the view's surface; the audio goes as SelfMediaPlayerBase
 * plays it. NativeHWDecMediaPlayer is the same over the core's hardware decoders (types 2 and 3).
 */
public class SoftWareDecMediaPlayer extends SelfMediaPlayerBase {
    private final int mDecType;

    public SoftWareDecMediaPlayer(Context context, int id, IVideoViewBase view, ISelfMediaPlayerCallBack call,
            int videowidth, int videoheight) {
        this(context, id, view, call, videowidth, videoheight, 1);
    }

    SoftWareDecMediaPlayer(Context context, int id, IVideoViewBase view, ISelfMediaPlayerCallBack call,
            int videowidth, int videoheight, int decType) {
        super(context, id, call, videowidth, videoheight);
        mViewBase = view;
        mDecType = decType;
    }

    /** The decoder type on success; -7 without a view, -3 without its surface, -1 when the core refuses it. */
    @Override
    public int initDecoder() {
        if (null == mViewBase) {
            return -7;
        }
        Surface surface;
        try {
            surface = mViewBase.getSurface();
        } catch (Exception e) {
            LogUtil.e("MediaPlayerMgr", e);
            return -3;
        }
        int viewWidth = mViewBase.getViewWidth();
        int viewHeight = mViewBase.getViewHeight();
        if (-1 == mNativePlayer.setDecoderMode(mPlayerID, surface, new int[]{2, -1, 0, 0}, viewWidth, viewHeight,
                viewWidth, viewHeight, mDecType, VcSystemInfo.getOsVerInt())) {
            return -1;
        }
        super.initDecoder();
        return mDecType;
    }

    @Override
    public int getDecType() {
        return mDecType;
    }
}
