/*
 * Keeps mHWTextureViewIsReady in step with the hardware texture view's SurfaceTexture. It tells
 * mViewCallBack about creation and destruction only while display ID 5 is selected. Unlike the GL
 * listener, it forwards nothing to the child view and ignores size changes and frame updates.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class HWTextureSurfaceListener implements TextureView.SurfaceTextureListener
{    
    final TVK_PlayerVideoView_Scroll mVideoView;
    
    HWTextureSurfaceListener(TVK_PlayerVideoView_Scroll videoView)
    {
        mVideoView = videoView;
    }
    
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height)
    {
        mVideoView.mHWTextureViewIsReady = true;
        
        LogUtil.printTag("TVK_PlayerVideoView_Scroll.java", 0, 40, "MediaPlayerMgr", (new StringBuilder())
                .append("HWTextureView surfaceCreate, dispView: ").append(mVideoView.mDispViewID).toString());
        // If another view is displayed, only the flag changes; a later chooseDisplayView(5)
        // produces no created callback, so callers see the surface only through isSurfaceReady.
        if (mVideoView.mDispViewID == 5
                && mVideoView.mViewCallBack != null)
        {            
            mVideoView.mViewCallBack.onSurfaceCreated(null);
        }
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        // Cleared first, so the surface getters return null or 0 from here on, even when no
        // callback follows.
        mVideoView.mHWTextureViewIsReady = false;
        
        LogUtil.printTag("TVK_PlayerVideoView_Scroll.java", 0, 40, "MediaPlayerMgr", (new StringBuilder())
                .append("HWTextureView surfaceDestoryed, dispView: ").append(mVideoView.mDispViewID).toString());
        if (mVideoView.mDispViewID == 5
                && mVideoView.mViewCallBack != null)
        {            
            mVideoView.mViewCallBack.onSurfaceDestory(null);
        }
        
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height)
    {

    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {

    }
    
}
