package com.tencent.fifteen.murphy.adapter;

import android.view.View;

import com.tencent.fifteen.murphy.view.videodetail.EDetailViewType;

/**
 * Reads the adapter's click action at click time, so a later setClickAction takes effect. A click
 * does nothing while no action is set.
 */
class CommentClickListener implements View.OnClickListener {
    final VideoDetailAdapter  adapter;
    private final Object data;

    CommentClickListener(VideoDetailAdapter  adapter, Object data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickAction != null)
            adapter.clickAction.onItemClick(EDetailViewType.COMMENT_ITEM, v, data);
    }
}
