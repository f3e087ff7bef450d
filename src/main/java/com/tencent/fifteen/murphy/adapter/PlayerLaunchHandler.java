/*
 * Handles messages on the Looper it was built with. For code 2001, posted by LocationMessageTask,
 * it starts PlayerActivity with the URL and the blind-spot extras.
 */
package com.tencent.fifteen.murphy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.PlayerActivity;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;

class PlayerLaunchHandler extends Handler {
    final LivePagePresenter outer;

    PlayerLaunchHandler(LivePagePresenter presenter) {
        this.outer = presenter;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 2001:
                String url = message.getData().getString("location");
                Intent intent = new Intent();
                intent.setClass(this.outer.context, PlayerActivity.class);
                intent.putExtra("url", url);
                // SHOT_DOWN gives "top"; any other direction, including null, gives "bottom".
                if (this.outer.shotDirection == LiveProgInfo.SHOT_DIRECTION.SHOT_DOWN) {
                    intent.putExtra("blindspot_location", "top");
                } else {
                    intent.putExtra("blindspot_location", "bottom");
                }

                // The presenter's context must be an Activity for the launch below.
                intent.putExtra("blindspot_id", R.drawable.blindspot);
                ((Activity) this.outer.context).startActivity(intent);
            default:
        }
    }
}
