/*
 * Toggles a not-yet-voted option's selection on tap and reports the new state to the item view's
 * click action.
 */
package com.tencent.fifteen.murphy.view.Community.vote;

import android.view.View;

import com.tencent.fifteen.R;

class GuessVoteClickListener implements View.OnClickListener {
    final GuessVoteItemView itemView;

    GuessVoteClickListener(GuessVoteItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        Boolean selected = false;
        // 未投票状态可根据item点击事件select UI
        if (itemView.item.isSelected()) {
            itemView.checkBox.setImageResource(R.drawable.vote_unchecked);
            itemView.item.setSelected(false);
        } else {
            itemView.checkBox.setImageResource(R.drawable.vote_checked);
            itemView.item.setSelected(true);
            selected = true;
        }
        if (itemView.clickAction != null) {
            // The option data is placed on the clicked view's tag so the receiver can tell which
            // option changed; the third argument is true only when the option became selected.
            v.setTag(itemView.item);
            itemView.clickAction.onItemClick(EVoteViewType.VOTECONTENT, v,
                    selected);
        }
    }
}
