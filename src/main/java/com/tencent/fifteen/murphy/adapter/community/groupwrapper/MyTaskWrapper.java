/*
 * Task row in the community list: setData shows an EventInfo's location as the title, its date as
 * an optional subtitle and an icon chosen by event type. A tap reports an MTA event named after
 * the type, with the event title as topicid, then opens the event's jump URL through JumpManager.
 * Only TYPE_NORMAL events pass an extra page title parameter. The bound event is kept in
 * eventInfo, so the click handler uses whatever was bound last.
 */
package com.tencent.fifteen.murphy.adapter.community.groupwrapper;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.community.EventInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.HashMap;
import java.util.Properties;

/**
 * 我的任务相关的UI封装
 */
public class MyTaskWrapper extends RelativeLayout implements View.OnClickListener, BindableItem {

    private View rootView;
    private ImageFetcherActivity activity;
    private ImageView leftIcon;
    private TextView titleText;
    private TextView subtitleText;

    private EventInfo eventInfo;

    public MyTaskWrapper(ImageFetcherActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    public void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.my_task_wrapper_layout, this);

        leftIcon = (ImageView) rootView.findViewById(R.id.left_icon);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        subtitleText = (TextView) rootView.findViewById(R.id.subtitle_text);

        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps before any EventInfo is bound do nothing.
        if (eventInfo != null) {
            // 进行MTA
            Properties props;
            // Event names per type: TYPE_NONE reports bo_fs_topic, TYPE_PENDING reports bo_fs_vote
            // and TYPE_NORMAL reports bo_fs_unlock; any other type reports nothing but still
            // navigates below.
            if (eventInfo.getType() == EventInfo.TYPE_NONE) {
                props = new Properties();
                props.put("topicid", eventInfo.getTitle());
                MtaReporter.reportEventWithProps("bo_fs_topic", props);
            } else if (eventInfo.getType() == EventInfo.TYPE_PENDING) {
                props = new Properties();
                props.put("topicid", eventInfo.getTitle());
                MtaReporter.reportEventWithProps("bo_fs_vote", props);
            } else if (eventInfo.getType() == EventInfo.TYPE_NORMAL) {
                props = new Properties();
                props.put("topicid", eventInfo.getTitle());
                MtaReporter.reportEventWithProps("bo_fs_unlock", props);
            }

            // TYPE_NORMAL pages open with h5_title set to the unlock_event string; every other
            // type opens the URL without parameters.
            if (eventInfo.getType() == EventInfo.TYPE_NORMAL) {
                HashMap<String, String> params = new HashMap<String, String>();
                String title = activity.getResources().getString(R.string.unlock_event);
                params.put("h5_title", title);

                JumpManager.getInstance().openPageWithParams(activity, eventInfo.getJumpUrl(), params);
            } else {
                JumpManager.getInstance().openPage(activity, eventInfo.getJumpUrl());
            }
        }
    }

    @Override
    public void setData(Object data) {
        // Data that is not an EventInfo, including null, is ignored and the row keeps its previous
        // content.
        if (data != null && data instanceof EventInfo) {
            eventInfo = (EventInfo)data;
            titleText.setText(eventInfo.getLocation());
            // An empty or null date hides the subtitle, so it takes no space in the layout.
            if (TextUtils.isEmpty(eventInfo.getDate())) {
                subtitleText.setVisibility(View.GONE);
            } else {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(eventInfo.getDate());
            }
            // Types other than the three handled here leave the icon from the previous bind.
            if (eventInfo.getType() == EventInfo.TYPE_NORMAL) {
                leftIcon.setImageResource(R.drawable.event_unlock_type);
            } else if (eventInfo.getType() == EventInfo.TYPE_NONE) {
                leftIcon.setImageResource(R.drawable.event_topic_type);
            } else if (eventInfo.getType() == EventInfo.TYPE_PENDING) {
                leftIcon.setImageResource(R.drawable.event_vote_type);
            }
        }
    }

    @Override
    public void setClickAction(OnItemClickListener action) {

    }
}
