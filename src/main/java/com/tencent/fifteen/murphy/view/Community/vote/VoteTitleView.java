/*
 * Title row of a vote that shows a type icon and a label from a GuessVoteTaskInfo.TaskDetail. It
 * must be built from an ImageFetcherActivity, whose image fetcher it keeps.
 */
package com.tencent.fifteen.murphy.view.Community.vote;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.community.EventInfo;
import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;

public class VoteTitleView extends RelativeLayout implements BindableItem {
    private ImageView iconView;
    private TextView titleView;
    private ImageFetcher imageFetcher;
    private ImageFetcherActivity activity;

    public VoteTitleView(ImageFetcherActivity activity) {
        super(activity);
        imageFetcher = activity.getImageFetcher();
        this.activity = activity;
        initView();

    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.vote_title_layout, this);
        iconView = (ImageView) view.findViewById(R.id.left_icon_view);
        titleView = (TextView) view.findViewById(R.id.title_name);
    }

    @Override
    public void setData(Object obj) {
        // Data of any other type is ignored, leaving the previous icon and title in place.
        if (obj != null && obj instanceof GuessVoteTaskInfo.TaskDetail) {
            GuessVoteTaskInfo.TaskDetail detail = (GuessVoteTaskInfo.TaskDetail) obj;
            // The icon is picked by comparing detail.count with three EventInfo type constants:
            // TYPE_NORMAL gives the unlock icon, TYPE_NONE the topic icon and TYPE_PENDING the
            // vote icon.
            if (detail.count == EventInfo.TYPE_NORMAL) {
                iconView.setImageResource(R.drawable.event_unlock_type);
            } else if (detail.count == EventInfo.TYPE_NONE) {
                iconView.setImageResource(R.drawable.event_topic_type);
            } else if (detail.count == EventInfo.TYPE_PENDING) {
                iconView.setImageResource(R.drawable.event_vote_type);
            }
            // A count matching none of the three leaves the icon as it was, so a reused row keeps
            // its earlier icon; the label is set in every case.
            titleView.setText(detail.label);

        }
    }

    @Override
    public void setClickAction(OnItemClickListener clickAction) {

    }

}
