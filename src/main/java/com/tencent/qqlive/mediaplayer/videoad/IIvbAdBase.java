package com.tencent.qqlive.mediaplayer.videoad;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

/**
 * The IVB ad (shown over the playing video at its break times). Built by
 * VideoAdFactory.CreateVideoIvbAdBase, which returns null when the implementation class is absent
 * or its constructor fails.
 */
public interface IIvbAdBase {

    public interface VideoIvbAdListener {
        public void onReceivedAd();

        public void onGetAdError(int errorCode, boolean is3GAccessFailed);

        public void onAdCompletion();

        public void onLandingViewClosed();

        public void onLandingViewWillPresent();

        public void onPauseAdApplied();

        public void onResumeAdApplied();
    }

    public void setVideoIvbAdLisntener(VideoIvbAdListener adListener);

    public void loadAd(int playIndex, TVK_PlayerVideoInfo playerVideoInfo, String requestId, TVK_UserInfo userinfo);

    public void closeAd();

    public void release();

    public void setAdUiMin(boolean isMin);

    public boolean onTouchEvent(View view, MotionEvent event);

    public boolean isAdMidPagePresent();

    public void removeAdMidPage();
}
