package com.tencent.fifteen.murphy.view.cheerModule;

import android.view.MotionEvent;
import android.view.View;

/**
 * CheerStarInfoCell touch监听器
 *
 */
class CheerStarInfoCellTouchListener implements View.OnTouchListener {

    final CheerStarInfoCell cell;

    CheerStarInfoCellTouchListener(CheerStarInfoCell cell) {
        this.cell = cell;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        boolean ret = false;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // On release or cancel, pending adds are sent and pendingAdd is cleared, which stops
        // LongPressChecker from repeating.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (cell.counter > 0) {
                cell.sendLongClickAdd();
            }
            if (cell.pendingAdd) {
                cell.pendingAdd = false;
            }

        }

        // Returning false leaves the event to the view's own click and long-click handling.
        return ret;
    }
}
