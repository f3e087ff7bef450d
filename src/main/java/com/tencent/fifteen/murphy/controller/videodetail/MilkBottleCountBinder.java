/*
 * Keeps a TextView in step with the bottle count by registering with the MilkBottleManager
 * singleton and rewriting the text on each change callback, either as a bare number or through
 * MilkBottleManager.showCount.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import android.view.View;
import android.widget.TextView;

import com.tencent.fifteen.murphy.entity.MilkBottleInfo;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;

public class MilkBottleCountBinder implements MilkBottleManager.MilkBottleListener {

    private TextView countView;
    private boolean plainText = false;

    public MilkBottleCountBinder(TextView countView) {
        this.countView = countView;
        // The manager holds a reference to this binder from construction onward.
        MilkBottleManager.getInstance().addListener(this);
    }

    public MilkBottleCountBinder(TextView countView, boolean plainText) {
        this(countView);
        this.plainText = plainText;
    }

    @Override
    public void onMilkBottleChanged(MilkBottleInfo info) {
        if(plainText) {
            countView.setText(info.getBottleCount() + "");
            // A negative count still has its text set but hides the view; a later non-negative
            // count does not make it visible again here.
            if(info.getBottleCount() < 0) {
                countView.setVisibility(View.GONE);
            }
        } else {
            MilkBottleManager.showCount(countView, info.getBottleCount(), false);
        }
    }
}
