package com.tencent.fifteen.murphy.controller.player;

import java.util.TimerTask;

class PlayerTimerTask extends TimerTask{
    final MilkBottleController owner;

    PlayerTimerTask(MilkBottleController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Skips the reward check when there is no player info or it is not playing.
        if(owner.playerInfo != null && owner.playerInfo.isPlaying()){
            owner.checkReward();
        }
    }
}
