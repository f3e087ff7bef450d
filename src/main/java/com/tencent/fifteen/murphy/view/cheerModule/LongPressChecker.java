/*
 * Delayed check for a held long press. It repeats the long click only while the cell still has a
 * pending add and its right icon is non-null and pressed; otherwise the repeat chain ends.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

/**
 * 处理长按效果：仍按住时再次触发长按
 */
class LongPressChecker implements Runnable {

    final CheerStarInfoCellLongClickListener parent;

    LongPressChecker(CheerStarInfoCellLongClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void run() {
        if (this.parent.cell.pendingAdd && this.parent.cell.rightIcon != null
                && this.parent.cell.rightIcon.isPressed()) {
            this.parent.cell.rightIcon.performLongClick();
        }
    }
}
