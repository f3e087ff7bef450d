/*
 * Hosts three stacked TextureView children (plain, hardware and GL) and, once chooseDisplayView
 * has run, shows only the one picked by mDispViewID: 4, 5 or 6. Three listener objects set the
 * per-view ready flags and relay surface creation and loss to mViewCallBack. The surface and size
 * queries first check the selected view's flag and return null, 0 or nothing when it is clear.
 * Scale and axis settings go to all three children, while YUV frame drawing and render control
 * reach only the GL view.
 */
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.renderview.QQLiveGLTextureView;
import com.tencent.qqlive.mediaplayer.renderview.QQLiveTextureView;

public class TVK_PlayerVideoView_Scroll extends FrameLayout implements
    IVideoViewBase
{
    private Context           mContext           = null;
    private static final String TAG                = "MediaPlayerMgr";
    private static final String FILE_NAME          = "TVK_PlayerVideoView_Scroll.java";

    private QQLiveTextureView mTextureView    = null;
    private QQLiveTextureView mTextureView_HW = null;
    QQLiveGLTextureView       mGLTextureView   = null;

    IVideoViewCallBack        mViewCallBack      = null;

    /**
     * Each flag is true between its view's available and destroyed callbacks; none is cleared when
     * the display ID changes.
     */
    boolean                   mTextureViewIsReady = false;
    boolean                   mHWTextureViewIsReady = false;
    boolean                   mGLTextureViewIsReady = false;

    // 4: texture view, 5: hardware texture view, 6: GL texture view
    int                       mDispViewID     = 4;

    /**
     * Field initializers run before the constructor body, so the listeners already exist when
     * initView_AfterV4 attaches them.
     */
    private TextureView.SurfaceTextureListener mTextureListener   = new TextureSurfaceListener(TVK_PlayerVideoView_Scroll.this);

    private TextureView.SurfaceTextureListener mHWTextureListener = new HWTextureSurfaceListener(TVK_PlayerVideoView_Scroll.this);
    
    private TextureView.SurfaceTextureListener mGLTextureListener = new GLTextureSurfaceListener(TVK_PlayerVideoView_Scroll.this);

    public TVK_PlayerVideoView_Scroll(Context context)
    {
        super(context);
        mContext = context;

        // Below API 14 the child fields stay null, so methods that dereference them need API 14 or
        // higher.
        if (Build.VERSION.SDK_INT >= 14)
        {
            initView_AfterV4();
        }
    }

    public TVK_PlayerVideoView_Scroll(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;

        if (Build.VERSION.SDK_INT >= 14)
        {
            initView_AfterV4();
        }
    }

    public TVK_PlayerVideoView_Scroll(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Creates the three children, attaches each one to its own listener, and adds them centered
     * and full size; the GL view is added last, so it draws on top until chooseDisplayView hides
     * the others.
     */
    private void initView_AfterV4()
    {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        cp.gravity = Gravity.CENTER;

        setLayoutParams(params);

        mTextureView = new QQLiveTextureView(mContext);
        mTextureView.setSurfaceTextureListener(mTextureListener);

        mTextureView_HW = new QQLiveTextureView(mContext);
        mTextureView_HW.setSurfaceTextureListener(mHWTextureListener);
        
        mGLTextureView = new QQLiveGLTextureView(mContext);
        mGLTextureView.setSurfaceTextureListener(mGLTextureListener);
        mGLTextureView.setVisibility(View.VISIBLE);
        
        addView(mTextureView, cp);
        addView(mTextureView_HW, cp);
        addView(mGLTextureView, cp);
    }

    public void onPaused()
    {

    }

    public void onResume()
    {

    }

    public void setViewCallBack(IVideoViewCallBack call)
    {
        mViewCallBack = call;
    }

    /**
     * True only when the selected view's own surface is available. Example: mDispViewID 5 with
     * only mTextureViewIsReady set returns false.
     */
    public boolean isSurfaceReady()
    {
        if ((mDispViewID == 4) && (mTextureViewIsReady)
                || (mDispViewID == 5) && (mHWTextureViewIsReady)
                || (mDispViewID == 6) && (mGLTextureViewIsReady))
        {
            return true;
        }

        return false;
    }

    @Override
    public void chooseDisplayView(int displayViewID)
    {
        try
        {
            // The ID is stored before validation, so an unknown value such as 7 stays in
            // mDispViewID after the exception; isSurfaceReady is then false and the getters return
            // null or 0.
            mDispViewID = displayViewID;
            if (displayViewID == 4)
            {
                mTextureView.setVisibility(View.VISIBLE);
                // Each branch makes its view opaque and fully visible and hides the other two with
                // GONE; switching does not call mViewCallBack even if the new view's surface is
                // ready.
                mTextureView.setOpaque(true);
                mTextureView.setAlpha(1f);
                mTextureView_HW.setVisibility(View.GONE);
                mGLTextureView.setVisibility(View.GONE);
            } else if (displayViewID == 5)
            {
                mTextureView_HW.setVisibility(View.VISIBLE);
                mTextureView_HW.setOpaque(true);
                mTextureView_HW.setAlpha(1f);
                mTextureView.setVisibility(View.GONE);
                mGLTextureView.setVisibility(View.GONE);
            } else if (displayViewID == 6)
            {
                mGLTextureView.setVisibility(View.VISIBLE);
                mGLTextureView.setOpaque(true);
                mGLTextureView.setAlpha(1f);
                mTextureView_HW.setVisibility(View.GONE);
                mTextureView.setVisibility(View.GONE);
            }
            else
            {
                // This checked Exception is caught below and rethrown unchanged, so callers
                // receive it without a throws clause.
                throw new Exception("chooseView failed, not contain this view");
            }
        } catch (Throwable e)
        {
            // Written as a throw so the compiler sees the block end; rethrow itself never returns.
            throw rethrow(e);
        }
    }

    @Override
    public void setFixedSize(int width, int height)
    {
        // Does nothing unless the selected view's surface is ready. Example: ID 4, ready, 1280 by
        // 720 stores that video size on the view, requests a layout and sets the SurfaceTexture's
        // default buffer size to 1280 by 720; the GL branch skips the buffer size.
        if ((mDispViewID == 4) && (mTextureViewIsReady))
        {
            mTextureView.setVideoWidthAndHeight(width, height);
            mTextureView.requestLayout();
            mTextureView.getSurfaceTexture().setDefaultBufferSize(width, height);
        } else if ((mDispViewID == 5) && (mHWTextureViewIsReady))
        {
            mTextureView_HW.setVideoWidthAndHeight(width, height);
            mTextureView_HW.requestLayout();
            mTextureView_HW.getSurfaceTexture().setDefaultBufferSize(width, height);
        } else if ((mDispViewID == 6) && (mGLTextureViewIsReady))
        {
            mGLTextureView.setVideoWidthAndHeight(width, height);
            mGLTextureView.requestLayout();
        }
    }

    public SurfaceHolder getSurfaceHolder()
    {
        return null;
    }

    /**
     * Wraps the selected view's SurfaceTexture in a new Surface on each call, so two calls give
     * two distinct Surface objects; returns null when that surface is not ready or the ID is
     * unknown.
     */
    public Surface getSurface()
    {
        Surface surface = null;
        if ((mDispViewID == 4) && (mTextureViewIsReady))
        {            
            surface = new Surface(mTextureView.getSurfaceTexture());
        }
        else if ((mDispViewID == 5) && (mHWTextureViewIsReady))
        {            
            surface = new Surface(mTextureView_HW.getSurfaceTexture());
        } 
        else if ((mDispViewID == 6) && (mGLTextureViewIsReady))
        {            
            surface = new Surface(mGLTextureView.getSurfaceTexture());
        } 
        
        return surface;
    }

    /**
     * Returns 0 when the selected view's surface is not ready, even if the view has been laid out;
     * getViewHeight follows the same rule.
     */
    public int getViewWidth()
    {
        int viewWidth = 0;
        if ((mDispViewID == 4) && (mTextureViewIsReady))
        {            
            viewWidth = mTextureView.getWidth();            
        }
        else if ((mDispViewID == 5) && (mHWTextureViewIsReady))
        {            
            viewWidth = mTextureView_HW.getWidth();            
        } 
        else if ((mDispViewID == 6) && (mGLTextureViewIsReady))
        {            
            viewWidth = mGLTextureView.getWidth();            
        }
        
        return viewWidth;
    }

    public int getViewHeight()
    {
        int viewHeight = 0;
        if ((mDispViewID == 4) && (mTextureViewIsReady))
        {            
            viewHeight = mTextureView.getHeight();
        }
        else if ((mDispViewID == 5) && (mHWTextureViewIsReady))
        {            
            viewHeight = mTextureView_HW.getHeight();
        } 
        else if ((mDispViewID == 6) && (mGLTextureViewIsReady))
        {            
            viewHeight = mGLTextureView.getHeight();            
        }
        
        return viewHeight;
    }

    public int getViewGroupHeith()
    {
        return getHeight();
    }

    public int getViewGroupWidth()
    {
        return getWidth();
    }

    @Override
    public void resetView()
    {

    }

    @Override
    public void setXYaxis(int XYaxis)
    {
        // All three children get the value so a later switch keeps it; only the displayed one is
        // laid out again now.
        mTextureView.setXYaxis(XYaxis);
        mTextureView_HW.setXYaxis(XYaxis);
        mGLTextureView.setXYaxis(XYaxis);
        
        if (mDispViewID == 4)
        {
            mTextureView.requestLayout();
        } else if(mDispViewID == 5)
        {
            mTextureView_HW.requestLayout();
        }
        else if(mDispViewID == 6)
        {
            mGLTextureView.requestLayout();
        }
    }

    @Override
    public void setScaleParam(int aspectRatio, int scaleW, float rate)
    {
        // Stored on every child; no layout is requested here.
        mTextureView.setScaleParam(aspectRatio,scaleW,rate);
        mTextureView_HW.setScaleParam(aspectRatio,scaleW,rate);
        mGLTextureView.setScaleParam(aspectRatio,scaleW,rate);
    }

    @Override
    public void initDanma(IBulletManager mgr)
    {
        // The bullet view is added after the texture views, so FrameLayout draws it above
        // whichever one is visible; nothing is added when bullets are disabled or mgr is null.
        if ((PlayerStrategy.BULLET_ENABLE) && (mgr != null))
        {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            this.addView(mgr.getBulletView(), params);
        }
    }

    @Override
    public View getTextureView()
    {
        View  viewObject = null;
        
        // Returns the selected child whether or not its surface is ready, or null for an unknown
        // ID.
        if (mDispViewID == 4)
        {
            viewObject = mTextureView;
        } else if(mDispViewID == 5)
        {
            viewObject = mTextureView_HW;
        }
        else if(mDispViewID == 6)
        {
            viewObject = mGLTextureView;
        }
        
        return viewObject;
    }

    @Override
    public void prepareRender()
    {        
        // Only the GL view has render control here; IDs 4 and 5 do nothing.
        if (mDispViewID == 4)
        {            
        } else if(mDispViewID == 5)
        {            
        }
        else if(mDispViewID == 6)
        {
            mGLTextureView.prepareRender();
        }        
    }

    @Override
    public void stopRender()
    {        
        if (mDispViewID == 4)
        {            
        } else if(mDispViewID == 5)
        {            
        }
        else if(mDispViewID == 6)
        {
            mGLTextureView.stopRender();
        }        
    }

    @Override
    public void drawFrame(byte[] data_y, byte[] data_u, byte[] data_v, int width_y, int height_y, int width_uv, int height_uv, float timestamp, boolean complete)
    {
        // Y, U and V planes, each with its own width and height, are passed on only for ID 6; for
        // other IDs the frame is dropped.
        if (mDispViewID == 4)
        {            
        } else if(mDispViewID == 5)
        {            
        }
        else if(mDispViewID == 6)
        {
            mGLTextureView.DrawFrame(data_y, data_u, data_v, width_y, height_y, width_uv, height_uv, timestamp, complete);
        }                
    }    

    // Rethrows the given throwable unchanged, without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; T is
        // inferred as RuntimeException at the call site, which is why no checked exception has to
        // be declared.
        throw (T) thrown;
    }
}
