/*
 * Bottom row of a vote that shows either a confirm button or, once the vote is over, a result area
 * with the join count. setData decides which through isVoteEnded. While the vote is open, it hooks
 * the button to VoteConfirmClickListener, which passes the task to clickAction.
 */
package com.tencent.fifteen.murphy.view.Community.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;

public class VoteConfirmView extends RelativeLayout implements BindableItem {
    OnItemClickListener clickAction;
    private Context context;
    private TextView confirmTextView;
    private TextView joinNumView;
    private RelativeLayout resultView;

    public VoteConfirmView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VoteConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.vote_confirm_view_layout, this);
        confirmTextView = (TextView) view.findViewById(R.id.confirm_text_view);
        joinNumView = (TextView) view.findViewById(R.id.jion_num);
        resultView = (RelativeLayout) view.findViewById(R.id.result_view);

    }

    @Override
    public void setData(Object obj) {
        if (obj != null && obj instanceof GuessVoteTaskInfo) {
            GuessVoteTaskInfo info = (GuessVoteTaskInfo) obj;
            if (isVoteEnded(info)) {
                confirmTextView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                // The vote_join_num format string is filled with info.getStatus().
                joinNumView.setText(String.format(
                        context.getResources().getString(R.string.vote_join_num), info.getStatus()));
            } else {
                confirmTextView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                // The listener is attached only while the vote is open; once it has ended, the
                // button is GONE and takes no taps.
                confirmTextView.setOnClickListener(new VoteConfirmClickListener(this, info));
            }
        }
    }


    /**
     * Ended when the current time, in epoch seconds, is past endTime or the task is marked
     * completed. Example: with endTime 1000, a current time of 1001 gives true, while exactly 1000
     * still counts as open.
     */
    private boolean isVoteEnded(GuessVoteTaskInfo info) {
        long startTime = info.getStartTime();
        long endTime = info.getEndTime();
        // Divided by 1000 so it matches endTime, which is compared as seconds.
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime > endTime || info.isCompleted()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setClickAction(OnItemClickListener clickAction) {
        this.clickAction = clickAction;
    }

}
