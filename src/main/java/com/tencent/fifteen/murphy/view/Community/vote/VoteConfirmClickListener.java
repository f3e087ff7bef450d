/*
 * Forwards a tap on the confirm button to the confirm view's click action, with the vote task
 * attached.
 */
package com.tencent.fifteen.murphy.view.Community.vote;

import android.view.View;

import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;

class VoteConfirmClickListener implements View.OnClickListener {
    final VoteConfirmView confirmView;
    private final GuessVoteTaskInfo info;

    VoteConfirmClickListener(VoteConfirmView confirmView, GuessVoteTaskInfo info) {
        this.confirmView = confirmView;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The action is read at click time; with none set, the tap does nothing.
        if (confirmView.clickAction != null) {
            confirmView.clickAction.onItemClick(EVoteViewType.VOTECOMPLETEVIEW, v, info);
        }
    }
}
