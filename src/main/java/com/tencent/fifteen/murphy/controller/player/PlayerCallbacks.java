/*
 * Contract a player offers its callers: playing, preloading and showing episodes, showing tips,
 * hiding, releasing and resetting, plus key-code handling that returns a boolean.
 */
package com.tencent.fifteen.murphy.controller.player;

import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.tip.StatusInfo;

public interface PlayerCallbacks {
    void playEpisode(EpisodeInfo episode);

    void preloadEpisode(EpisodeInfo episode);

    void showTips(StatusInfo info);

    void showEpisode(EpisodeInfo episode);

    void hide();

    void release();

    void reset();

    boolean handleKeyCode(int keyCode);
}
