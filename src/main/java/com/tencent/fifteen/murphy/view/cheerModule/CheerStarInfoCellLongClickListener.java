/*
 * Turns a long press on the cell's right icon into one cheer, after checking the bottle count.
 * With zero bottles it shows a toast and returns false, so the press is not consumed.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.view.View;

import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;

/**
 * CheerStarInfoCell  长按监听器
 *
 */
class CheerStarInfoCellLongClickListener implements View.OnLongClickListener {

    final CheerStarInfoCell cell;

    CheerStarInfoCellLongClickListener(CheerStarInfoCell cell) {
        this.cell = cell;
    }

    @Override
    public boolean onLongClick(View headInfo) {
        boolean ret = true;
        int milkBottleNum = MilkBottleManager.getInstance().getInfo().getBottleCount();
        if (milkBottleNum == 0) {

            DeviceInfoUtils.showToast(this.cell.context, "没有足够的能量瓶了");
            ret = false;

        } else {
            // Marks a press in progress. The touch listener clears this on release, which stops
            // the repeat below.
            this.cell.pendingAdd = true;
            this.cell.clickAction.onItemClick(EPopularityCheerCellType.STAR_INFO, this.cell, 1);
            // Counts adds made during this press. The touch listener sends them on release when
            // the count is above zero.
            this.cell.counter++;
            this.cell.animateAddToHead(this.cell.rightIcon, this.cell.starInfo.getStarId());
            // After 2 s, LongPressChecker calls performLongClick again if the icon is still
            // pressed. That re-enters this method, so holding adds one cheer every 2 s.
            this.cell.rightIcon.postDelayed(new LongPressChecker(this), 2000);
        }

        return ret;
    }

}
