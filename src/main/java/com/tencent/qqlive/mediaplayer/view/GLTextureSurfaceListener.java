/*
 * Tracks the lifecycle of the GL texture view's SurfaceTexture for the shared
 * TVK_PlayerVideoView_Scroll. Each event updates mGLTextureViewIsReady and is forwarded to
 * mGLTextureView. Creation and destruction also reach mViewCallBack, but only while display ID 6
 * is selected. isSurfaceReady and the surface getters read that flag, so it is set before any
 * forwarding or callback.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class GLTextureSurfaceListener implements TextureView.SurfaceTextureListener
{    
    final TVK_PlayerVideoView_Scroll mVideoView;
    
    GLTextureSurfaceListener(TVK_PlayerVideoView_Scroll videoView)
    {
        mVideoView = videoView;
    }
    
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height)
    {
        mVideoView.mGLTextureViewIsReady = true;
        
        LogUtil.printTag("TVK_PlayerVideoView_Scroll.java", 0, 40, "MediaPlayerMgr", (new StringBuilder())
                .append("GLTextureView surfaceCreated, dispView: ").append(mVideoView.mDispViewID).toString());
        
        mVideoView.mGLTextureView.onSurfaceTextureAvailable(surface, width, height);
        
        // A surface that appears while another view is shown only sets the flag; a later switch to
        // 6 raises no created callback.
        if (mVideoView.mDispViewID == 6
                && mVideoView.mViewCallBack != null)
        {            
            mVideoView.mViewCallBack.onSurfaceCreated(null);
        }
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        boolean  ret = false;
        
        mVideoView.mGLTextureViewIsReady = false;
        
        LogUtil.printTag("TVK_PlayerVideoView_Scroll.java", 0, 40, "MediaPlayerMgr", (new StringBuilder())
                .append("GLTextureView surfaceDestoryed, dispView: ").append(mVideoView.mDispViewID).toString());
        // For any other ID the method returns false, so TextureView does not release the
        // SurfaceTexture after this call.
        if (mVideoView.mDispViewID != 6)
        {            
            mVideoView.mGLTextureView.onSurfaceTextureDestroyed(surface);
            
        } 
        else
        {
            if (mVideoView.mViewCallBack != null)
            {
                // The callback hears of the loss before the GL view handles it.
                mVideoView.mViewCallBack.onSurfaceDestory(null);
            }
            
            mVideoView.mGLTextureView.onSurfaceTextureDestroyed(surface);
            
            ret = true;
        }
        
        return ret;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height)
    {
        // Size changes go straight to the GL view, whatever ID is selected.
        mVideoView.mGLTextureView.onSurfaceTextureSizeChanged(surface, width, height);
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
        
    }
    
}
