/*
 * Headline row: inflates its layout once, shows text and a count from the bound HeadlineInfo, and
 * on tap HeadlineClickListener opens the jump URL of the headline field, which it reads when
 * clicked.
 */
package com.tencent.fifteen.murphy.adapter.community.groupwrapper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.community.HeadlineInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;

/**
 * 头条的UI封装
 */
public class HeadlineWrapper extends RelativeLayout implements BindableItem{

    private View rootView;
    ImageFetcherActivity activity;
    private TextView contentView;
    private TextView moreCountView;
    HeadlineInfo headline;

    View.OnClickListener clickListener = new HeadlineClickListener(this);

    public HeadlineWrapper(ImageFetcherActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    public void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.town_headline_wrapper_layout, this);

        contentView = (TextView) rootView.findViewById(R.id.content_view);
        moreCountView = (TextView) rootView.findViewById(R.id.group_more);
        rootView.setOnClickListener(clickListener);
    }

    @Override
    public void setData(Object data) {
        // Anything other than a HeadlineInfo, including null, is ignored and the previous content
        // stays.
        if (data != null && data instanceof HeadlineInfo) {
            headline = (HeadlineInfo)data;
            contentView.setText(headline.getUrl());
            // The count label appears only for positive counts; 0 or a negative count hides it.
            if (headline.getCount() > 0) {
                moreCountView.setVisibility(View.VISIBLE);
                moreCountView.setText(headline.getCount() + "");
            } else {
                moreCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setClickAction(OnItemClickListener action) {

    }
}
