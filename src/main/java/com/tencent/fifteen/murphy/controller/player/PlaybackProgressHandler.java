/*
 * Runs a once-per-second progress loop for a PlayerController. Each message with what 1 copies the
 * current position into playerInfo's selected index, taking it from the cast session when one is
 * ready and from the local player otherwise. It then refreshes the rate text, forwards event 200
 * once the duration is non-zero, and posts the next tick.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.ona.player.event.Event;

class PlaybackProgressHandler extends Handler {

    final PlayerController owner;

    PlaybackProgressHandler(final PlayerController owner, final Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1: {
                if (DlnaManager.getInstance().isCastReady()) {
                    owner.playerInfo.setSelectedIndex((int) FifteenApplication.dlnaManager
                            .getCurrentPostion());
                } else {
                    owner.playerInfo.setSelectedIndex((int) owner.player
                            .getCurrentPostion());
                }
                owner.updateSpeed();


                if (owner.player.getDuration() != 0) {
                    owner.forwardEvent(Event.obtainWithData(200, owner.playerInfo));
                }
                // Re-posting here keeps the chain running; PlayerController removes message 1
                // before posting its own, so only one chain stays pending.
                owner.handler.sendMessageDelayed(Message.obtain(owner.handler, 1), 1000);

                break;
            }

        }
    }
}
