// Stand-in for the player SDK's built-in control UI (its own play/pause/seek overlay). The app
// draws its own controls, so no such UI is made here; only the members MediaPlayerManager calls.
package com.tencent.qqlive.mediaplayer.uicontroller.api;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public interface IUIController {
    void attachTo(ViewGroup parent, TVK_IMediaPlayer player);

    void initController(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String def,
            long startPosition, long skipEndPosition);

    void informJustStart(boolean justStart);

    void informPreLoad();

    void dealMiniWindow(boolean mini);

    boolean getIsRecommand();

    void onSurfaceCreated();

    void onSurfaceDestoryed();

    void resetUI();

    void setOnControllerClickListener(TVK_IMediaPlayer.OnControllerClickListener listener);

    void showAdView();
}
