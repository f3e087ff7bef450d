/*
 * Row view for the daily rank list. The constructor inflates the layout. setRankInfo then supplies
 * the list-wide maximum vote count, the rank number and the image options, and setData binds one
 * item. setData loads the avatar, scales the progress bar against the maximum and fills the texts.
 * A tap on any registered part of the row opens the person-cheer page for the bound item.
 */
package com.tencent.fifteen.murphy.view.dayrank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankListItem;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.view.CircularImageView;

import java.util.HashMap;

public class DayRankListItemView extends RelativeLayout implements View.OnClickListener, BindableItem {

    private DailyRankListItem item;
    private Context context;
    private OnItemClickListener clickAction;
    protected ImageView avatar;
    protected TextView seqText;
    protected TextView nameText;
    protected TextView voteText;
    private ProgressBar percentBar;
    private DisplayImageOptions imageOptions;
    private int seq;
    private int maxVotes;

    public DayRankListItemView(Context context) {
        this(context, null);
        this.context = context;
    }

    public DayRankListItemView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
    }

    public DayRankListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    protected void initViews(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.today_rank_list_item_layout, this, true);
        avatar = (CircularImageView) findViewById(R.id.user_img);
        seqText = (TextView) findViewById(R.id.seq);
        nameText = (TextView) findViewById(R.id.name);
        voteText = (TextView) findViewById(R.id.vote_num);
        percentBar = (ProgressBar)findViewById(R.id.percent);

        avatar.setOnClickListener(this);
        percentBar.setOnClickListener(this);
        findViewById(R.id.right_layout).setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
    }

    /**
     * Call this before setData, which reads maxVotes, seq and imageOptions. A maxVotes of zero
     * tells setData to use the item's own heat as the maximum.
     */
    public void setRankInfo(int maxVotes, int seq, DisplayImageOptions imageOptions) {
        this.maxVotes = maxVotes;
        this.seq = seq;
        this.imageOptions = imageOptions;
    }

    @Override
    public void setData(Object data) {
        item = (DailyRankListItem) data;
        String avatarURL = item.getTag();
        ImageLoader.getInstance().displayImage(avatarURL, avatar, imageOptions);
        int heat = 0;
        int votePercent = 0 ;
        // Heat arrives as a string, so a null or non-numeric value makes parseInt throw
        // NumberFormatException.
        heat = Integer.parseInt(item.getHeat());
        // With no maximum supplied, this item's heat becomes the maximum and stays in the field.
        // Later setData calls on the same view then scale against it.
        if(maxVotes == 0) {
            maxVotes = heat;
        }
        // Integer percent of the maximum: heat 45 with maxVotes 60 gives 4500 / 60 = 75. A maximum
        // still at zero (heat 0) shows a full bar.
        votePercent = ((maxVotes != 0) ? (Integer.parseInt(item.getHeat()) * 100) / maxVotes : 100);
        percentBar.setProgress(votePercent);
        // The name text is filled from getHeadPic and the avatar URL from getTag, since the item's
        // getters are arranged that way.
        nameText.setText(item.getHeadPic());
        voteText.setText(item.getHeat());
        seqText.setText(seq + "");
    }

    @Override
    public void setClickAction(OnItemClickListener actions) {
        this.clickAction = actions;
    }

    @Override
    public void onClick(View v) {
        //去个人加油台
        HashMap<String, Object> dataAndExtras = new HashMap<String, Object>();
        // Every registered child routes here, so all parts of the row open the same page. setData
        // must have run first; before that, item is null and this throws.
        dataAndExtras.put("star_info", item.toStarInfo());
        JumpManager.getInstance().openPageWithParams(context, "uto://client/milk/personcheer", dataAndExtras);



    }
}
