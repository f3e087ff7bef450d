/*
 * Does for the plain texture view, display ID 4 and the default, what the hardware listener does
 * for ID 5. It sets or clears mTextureViewIsReady and notifies mViewCallBack of creation and
 * destruction only when this view is the selected one.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class TextureSurfaceListener implements TextureView.SurfaceTextureListener
{    
    final TVK_PlayerVideoView_Scroll mVideoView;
    
    TextureSurfaceListener(TVK_PlayerVideoView_Scroll videoView)
    {
        mVideoView = videoView;
    }
    
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height)
    {
        // Set before the callback, so a client calling getSurface from onSurfaceCreated gets a
        // Surface rather than null.
        mVideoView.mTextureViewIsReady = true;      
        
        LogUtil.printTag("TVK_PlayerVideoView_Scroll.java", 0, 40, "MediaPlayerMgr", (new StringBuilder())
                .append("TextureView surfaceCreate, dispView: ").append(mVideoView.mDispViewID).toString());
        if (mVideoView.mDispViewID == 4
                && mVideoView.mViewCallBack != null)
        {            
            mVideoView.mViewCallBack.onSurfaceCreated(null);
        }
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        mVideoView.mTextureViewIsReady = false;
        
        LogUtil.printTag("TVK_PlayerVideoView_Scroll.java", 0, 40, "MediaPlayerMgr", (new StringBuilder())
                .append("TextureView surfaceDestoryed, dispView: ").append(mVideoView.mDispViewID).toString());
        // When another ID is displayed, the flag still drops but no callback is made.
        if (mVideoView.mDispViewID == 4
                && mVideoView.mViewCallBack != null)
        {            
            mVideoView.mViewCallBack.onSurfaceDestory(null);
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    /**
     * Size changes are ignored here; setFixedSize sets the buffer size instead.
     */
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height)
    {

    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {

    }
    
}
