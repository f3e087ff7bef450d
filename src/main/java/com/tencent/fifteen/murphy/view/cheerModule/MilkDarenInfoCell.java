/*
 * Row view that inflates milk_daren_info into itself. It fills the title from the nickname and the
 * content from getAvatarUrl of a PopularityCheerPageData, and it ignores click actions.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.cheerModule.PopularityCheerPageData;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;

public class MilkDarenInfoCell extends RelativeLayout implements BindableItem {

    private TextView titleView;
    private TextView contentView;

    public MilkDarenInfoCell(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.milk_daren_info, this);

        titleView = (TextView) v.findViewById(R.id.title);
        contentView = (TextView) v.findViewById(R.id.content);

    }

    @Override
    public void setData(Object obj) {
        // The cast accepts only PopularityCheerPageData: any other object throws
        // ClassCastException, and null fails on the first getter.
        PopularityCheerPageData  data = (PopularityCheerPageData)obj;
        titleView.setText(data.getNickname());
        contentView.setText(data.getAvatarUrl());
    }

    @Override
    public void setClickAction(OnItemClickListener listener) {

    }
}
