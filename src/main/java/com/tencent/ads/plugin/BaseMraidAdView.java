/*
 * Base FrameLayout for an MRAID rich media ad view, and every lifecycle hook here does nothing.
 * MraidAdViewFactory builds a concrete subclass by reflection, and callers drive it through these
 * hooks. mRichMediaAdView keeps the host that the view calls back into.
 */
package com.tencent.ads.plugin;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseMraidAdView extends FrameLayout {
    
    protected RichMediaAdView mRichMediaAdView;

    public BaseMraidAdView(Context context) {
        // The host may be null here and attached later with setRichMediaAdView.
        this(context, null);
    }
    
    public BaseMraidAdView(Context context, RichMediaAdView richMediaAdView) {
        super(context);
        mRichMediaAdView = richMediaAdView;
    }
    
    public void setRichMediaAdView(RichMediaAdView richMediaAdView) {
        mRichMediaAdView = richMediaAdView;
    }
    
    public void loadRichAdUrl(String url) {
    }
    
    public void injectJavaScript(String script) {
        
    }
    
    public void destroy() {
        
    }
    
    public void onVideoDurationChanged(int currentPosition) {
        
    }
    
    public void onVideoClosed() {
        
    }
    
    public void onLandingPageClosed() {
        
    }
    
    public enum ActiveType {
        BACKGROUND, SCREEN_LOCK, SCREEN_LIGTH, LANDING_PAGE;
    }

    /**
     * Takes a plain Enum; ActiveType lists values such as BACKGROUND or SCREEN_LOCK for it.
     */
    public void onApplicationResignActive(Enum type) {
        
    }

    public void onApplicationBecomeActive(Enum type) {
        
    }

}
