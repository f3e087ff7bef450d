/*
 * Shows a short toast with the submission-success string when it receives message 1, using the
 * controller's context, and ignores every other code.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.ToastUtil;

class ErrorTipsHandler extends Handler{

    final ErrorTipsController controller;

    /**
     * Uses Handler's no-argument constructor, so it binds to the looper of the thread that builds
     * ErrorTipsController, and that thread must have one.
     */
    ErrorTipsHandler(ErrorTipsController controller){
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        switch (msg.what){
            case 1:
                ToastUtil.showToastInternal(controller.context, controller.context.getString(R.string.ip_submitted_succ), Toast.LENGTH_SHORT);
                break;

            default:
                break;
        }
    }



}
