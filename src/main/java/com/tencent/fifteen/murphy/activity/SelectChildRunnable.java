/*
 * Selects the given child of group 0 in the video detail expandable list.
 */
package com.tencent.fifteen.murphy.activity;

/**
 * 选中第一组中指定子项的任务
 *
 */
class SelectChildRunnable implements Runnable {
    final VideoDetailActivity activity;
    private final int position;

    SelectChildRunnable(VideoDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // The true argument asks the list to expand group 0 first if it is collapsed.
        this.activity.expandableListView.setSelectedChild(0, this.position, true);
    }
}
