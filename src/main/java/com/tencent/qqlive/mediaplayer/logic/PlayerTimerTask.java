package com.tencent.qqlive.mediaplayer.logic;

import java.util.TimerTask;

/**
 * The manager's statistics tick (scheduled every 400 ms by startStatTimer): buffering and network
 * speed checks and the near-end preload hint. A task set invisible does nothing.
 */
class PlayerTimerTask extends TimerTask {
    private final MediaPlayerManager manager;
    private volatile boolean visible = false;

    PlayerTimerTask(MediaPlayerManager manager) {
        this.manager = manager;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void run() {
        if (!visible) {
            return;
        }
        manager.checkBuffing();
        manager.checkNetworkSpeed();
        manager.dealPreLoad();
    }
}
