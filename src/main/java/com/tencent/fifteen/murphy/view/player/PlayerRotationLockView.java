/*
 * A clickable view that shows a lock or unlock icon for a given rotation and toggles full screen
 * through PlayerOrientationController when tapped. Each showLockState call makes the view visible
 * and restarts a 2.5 second timer on its handler.
 */
package com.tencent.fifteen.murphy.view.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.controller.videodetail.PlayerOrientationController;

public class PlayerRotationLockView extends View implements View.OnClickListener{
    private PlayerOrientationController rotationController;
    Handler handler;

    public PlayerRotationLockView(Context context) {
        super(context);
        initialize(context);
    }

    public PlayerRotationLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PlayerRotationLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void setPlayerRotationController(PlayerOrientationController rotationController)
    {
        this.rotationController = rotationController;
    }


    private void initialize(Context context)
    {
        handler = new RotationLockHandler(this);
        setOnClickListener(this);
    }

    public void showLockState(int rotation)
    {
        setVisibility(VISIBLE);
        // Values 4 to 7 choose the unlock icons and 0 to 3 the lock icons. After 4 is subtracted
        // both use one mapping, where 2 gives the 270 image and 3 the 180 image. Any other value
        // leaves the background unchanged.
        if (rotation >= 4) {

            rotation -= 4;
            switch (rotation) {
                case 0:
                    setBackgroundResource(R.drawable.button_unlock0);
                    break;
                case 1:
                    setBackgroundResource(R.drawable.button_unlock90);
                    break;
                case 2:
                    setBackgroundResource(R.drawable.button_unlock270);
                    break;
                case 3:
                    setBackgroundResource(R.drawable.button_unlock180);
                    break;
            }
        } else {
            switch (rotation) {
                case 0:
                    setBackgroundResource(R.drawable.button_lock0);
                    break;
                case 1:
                    setBackgroundResource(R.drawable.button_lock90);
                    break;
                case 2:
                    setBackgroundResource(R.drawable.button_lock270);
                    break;
                case 3:
                    setBackgroundResource(R.drawable.button_lock180);
                    break;
            }
        }

        if (handler != null) {// 2.5秒后发送消息
            // Removing any pending message 1 first means repeated calls restart the delay instead
            // of stacking messages, so only the message from the last call is delivered.
            handler.removeMessages(1);
            handler.sendMessageDelayed(Message.obtain(handler, 1), 2500);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until setPlayerRotationController has been called.
        if (rotationController != null) {
            rotationController.toggleFullScreen();
        }
    }

}
